package jp.wellavio.fidata.feature.main.rendererselect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import h.a.j0.a
import h.a.o_2
import jp.wellavio.fidata.feature.main.AppTheme

internal class AppThemeViewModel(
  private val settingRepository: SettingRepository,
  private val contextualAppThemeRepository: MainSelectionStore,
  private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeSource {

  private val disposables = h.a.b0.a()

  /**
   * Built once, on first access, so every observer shares this single LiveData and its upstream.
   */
  override val themeLiveData: LiveData<AppTheme> by lazy {
    MutableLiveData<AppTheme>().apply {
      o_2.n(
        settingRepository.observeUseArtworkColor(),
        settingRepository.observeAppTheme(),
        contextualAppThemeRepository.selectionChanges()
      ) { useArtworkColor, fidataAppTheme, contextualAppTheme ->
        Option.of(
          if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) contextualAppTheme
          else fidataAppTheme
        )
      }.q0(schedulerProvider.io2()).K { fidataAppTheme ->
        fidataAppTheme.valueOrNull()?.let { o_2.W(it) } ?: o_2.G()
      }.Z(schedulerProvider.mainThread2())
        .l0 { appTheme ->
          value = appTheme
        }.a(disposables)
    }
  }

  /**
   * Read straight from settings without the artwork-colour rule, so it can differ from the latest
   * themeLiveData value.
   */
  override val currentAppTheme: AppTheme
    get() = settingRepository.getAppTheme()

  override fun onCleared() {
    disposables.d()
    super.onCleared()
  }
}
