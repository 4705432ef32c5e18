package jp.wellavio.fidata.feature.main.serverselect

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import h.a.b0.a
import h.a.o_2
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModelImpl(
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeViewModel {

    /**
     * Receives the subscription made in appThemeLiveData and is handled in onCleared.
     */
    private val disposables = a()

    /**
     * Built on first read, so the three setting streams are only subscribed once something
     * observes the theme.
     */
    override val appThemeLiveData: LiveData<AppTheme> by lazy {
        MutableLiveData<AppTheme>().also { mutableLiveData ->
            o_2.n(
                settingRepository.useArtworkColorChanges(),
                settingRepository.appThemeChanges(),
                contextualAppThemeRepository.selectionChanges()
            ) { useArtworkColor: Boolean, fidataAppTheme: AppTheme, contextualAppTheme: AppTheme ->
                // The contextual theme applies only when artwork colours are enabled and selectedIndex is non-zero
                if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
                    // selectedIndex is read when this lambda runs, not carried by any of the three
                    // streams.
                    Option.of(contextualAppTheme)
                } else {
                    Option.of(fidataAppTheme)
                }
            }
                .q0(schedulerProvider.io2())
                // Empty options emit nothing
                .K { fidataAppTheme -> fidataAppTheme.valueOrNull()?.let { o_2.W(it) } ?: o_2.G<AppTheme>() }
                .Z(schedulerProvider.mainThread2())
                .l0 { mutableLiveData.value = it }
                .also { h.a.j0.a.a(it, disposables) }
        }
    }

    /**
     * Always the plain app theme setting, ignoring artwork colours and the contextual selection
     * that appThemeLiveData applies.
     */
    override val currentAppTheme: AppTheme get() = settingRepository.getAppTheme()
    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }
}
