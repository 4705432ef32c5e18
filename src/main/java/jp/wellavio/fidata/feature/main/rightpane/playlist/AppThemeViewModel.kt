/*
 * Supplies the playlist pane's theme, choosing between the user's app theme setting and a
 * contextual theme from the selection store. The first read of themeLiveData builds the stream.
 * combineLatest merges the artwork-color flag, the app theme and the selection changes,
 * combineTheme picks one, toThemeObservable drops an empty Option, and updateLiveData sets the
 * value on the main thread. The subscription is kept in disposables until onCleared. The theme
 * property reads the setting directly and does not use the stream.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

internal class AppThemeViewModel(
        app: Application,
        private val settingRepository: SettingRepository,
        private val contextualAppThemeRepository: MainSelectionStore,
        private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(app), PlaylistThemeSource {
    private val disposables = CompositeDisposable()

    /**
     * Nothing subscribes until themeLiveData is first read, and the lazy block runs once, so each
     * ViewModel holds at most one subscription.
     */
    private val themeLiveDataLazy = lazy {
        MutableLiveData<AppTheme>().also { liveData ->
            Observable.combineLatest(settingRepository.observeUseArtworkColor(),
                    settingRepository.observeAppTheme(), contextualAppThemeRepository.selectionChanges(),
                    this::combineTheme)
                    .subscribeOn(schedulerProvider.io())
                    .flatMap(this::toThemeObservable)
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ updateLiveData(liveData, it) })
                    .addTo(disposables)
        }
    }

    override fun onCleared() {
        // Disposing stops the combined stream, so no further values reach the LiveData after the
        // ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }

    override val themeLiveData: LiveData<AppTheme>
        get() = themeLiveDataLazy.value

    /**
     * This returns only the stored setting, so it can differ from themeLiveData while a contextual
     * theme is shown.
     */
    override val theme: AppTheme get() = settingRepository.getAppTheme()

    // The contextual theme applies only when artwork colors are enabled and the selection is not the first entry
    private fun combineTheme(useArtworkColor: Boolean,
            fidataAppTheme: AppTheme,
            contextualAppTheme: AppTheme
    ): Option<AppTheme> =
            if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
                Option.of(contextualAppTheme)
            } else {
                Option.of(fidataAppTheme)
            }

    /**
     * An Option with no value turns into an empty Observable, so flatMap emits nothing and the
     * LiveData keeps its last value.
     */
    private fun toThemeObservable(fidataAppTheme: Option<AppTheme>): Observable<AppTheme> =
            fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty()

    private fun updateLiveData(mutableLiveData: MutableLiveData<AppTheme>, appTheme: AppTheme) {
        mutableLiveData.value = appTheme
    }
}
