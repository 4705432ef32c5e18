/*
 * Combines three theme streams into one LiveData of AppTheme for the shortcut pane. It merges the
 * settings' artwork-colour flag and app theme with the selection store's contextual theme.
 * combineTheme picks one of them, toObservable drops empty options, and the pick is set on the
 * main thread. The Rx subscription starts on the first read of themeLiveData and stays in
 * disposables until onCleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

class ShortcutViewModel @Inject constructor(
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ThemeProvider {

    private val disposables = CompositeDisposable()

    /**
     * Lazy, so nothing subscribes until a caller first reads the property. combineLatest emits
     * only after each of the three sources has emitted once, then again on any change.
     */
    override val themeLiveData : LiveData<AppTheme> by lazy {
        MutableLiveData<AppTheme>().also { appThemeLiveData ->
            Observables.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()
            ) { useArtworkColor, fidataAppTheme, contextualAppTheme ->
                combineTheme(useArtworkColor, fidataAppTheme, contextualAppTheme)
            }.subscribeOn(schedulerProvider.io())
                    .flatMap { toObservable(it) }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { postTheme(appThemeLiveData, it) }
                    .addTo(disposables)
        }
    }

    override fun getCurrentTheme(): AppTheme = settingRepository.getAppTheme()

    // The artwork colour is only used while a contextual theme is selected.
    private fun combineTheme(useArtworkColor: Boolean,
                             fidataAppTheme: AppTheme,
                             contextualAppTheme: AppTheme) : Option<AppTheme> =
        if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
            // selectedIndex is read from the store when each combination runs, not taken from a
            // stream. For example, flag true and index 2 pick the contextual theme, while index 0
            // falls back to the app setting.
            Option.of(contextualAppTheme)
        } else {
            Option.of(fidataAppTheme)
        }

    /**
     * An empty Option becomes an empty Observable, so flatMap posts nothing for that emission
     * instead of posting null.
     */
    private fun toObservable(fidataAppTheme: Option<AppTheme>) : Observable<AppTheme> =
            fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty()

    private fun postTheme(appThemeLiveData: MutableLiveData<AppTheme>,
                          appTheme: AppTheme) {
        // setValue must run on the main thread, which the observeOn before subscribe provides.
        appThemeLiveData.value = appTheme
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
