/*
 * Works out which theme the screen should use and publishes it as LiveData. The artwork-color
 * flag, the stored app theme and the selection store's theme are combined on the io scheduler, and
 * the result is written into a MutableLiveData on the main thread. The subscription is held in a
 * CompositeDisposable that onCleared empties.
 */
package jp.wellavio.fidata.feature.main.rendererselect

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

internal class AppThemeViewModel @Inject constructor(
  private val settingRepository: SettingRepository,
  private val contextualAppThemeRepository: MainSelectionStore,
  private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeSource {

  private val disposables = CompositeDisposable()

  /**
   * Built on first read, so the Rx subscription starts only when a caller first asks for the
   * stream.
   */
  override val themeLiveData: LiveData<AppTheme> by lazy {
    MutableLiveData<AppTheme>().apply {
      Observable.combineLatest(
        settingRepository.observeUseArtworkColor(),
        settingRepository.observeAppTheme(),
        contextualAppThemeRepository.selectionChanges()
      ) { useArtworkColor, fidataAppTheme, contextualAppTheme ->
        Option.of(
          if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) contextualAppTheme
          else fidataAppTheme
        )
      }.subscribeOn(schedulerProvider.io()).flatMap { fidataAppTheme ->
        fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty()
      }.observeOn(schedulerProvider.mainThread())
        .subscribe { appTheme ->
          value = appTheme
        }.addTo(disposables)
    }
  }

  /**
   * Reads the stored theme directly and ignores the artwork-color rule applied in themeLiveData.
   */
  override val currentAppTheme: AppTheme
    get() = settingRepository.getAppTheme()

  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }
}
