/*
 * Supplies the current screen theme as a pair of AppTheme and an Int, either once on request or as
 * LiveData. The LiveData merges three streams: the use-artwork-color setting, the app theme
 * setting and selection changes from MainSelectionStore. combineThemes picks one pair from them,
 * and the result is posted on the main thread. The subscription is kept in disposables and
 * disposed in onCleared, so it lives only as long as the view model.
 */
package jp.wellavio.fidata.feature.main.fileoperation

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

class AppThemeViewModel(
    private val app: Application,
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(app), FileOperationState {

    private val disposables = CompositeDisposable()

    /**
     * Built on first access only. combineLatest emits nothing until each of the three sources has
     * emitted once, and after that it emits again whenever any one of them changes. toObservable
     * drops empty Options before the value reaches the LiveData.
     */
    private val themeLiveData: LiveData<Pair<AppTheme, Int>> by lazy {
        MutableLiveData<Pair<AppTheme, Int>>().also { mutableLiveData ->
            Observable.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()) { useArtworkColor: Boolean, fidataAppTheme: AppTheme, contextualAppTheme: AppTheme ->
                combineThemes(useArtworkColor, fidataAppTheme, contextualAppTheme)
           }.subscribeOn(schedulerProvider.io())
            .flatMap {toObservable(it)}
            .observeOn(schedulerProvider.mainThread())
            .subscribe { theme ->
                mutableLiveData.value = theme
            }.addTo(disposables)
        }
    }

    /**
     * With artwork color on and a nonzero selectedIndex, the contextual theme is paired with that
     * index. Otherwise the app theme is paired with its background color, resolved through
     * app.getColor. selectedIndex is read from the store at call time, not taken from the stream.
     * Every branch returns a filled Option.
     */
    private fun combineThemes(
        useArtworkColor: Boolean,
        fidataAppTheme: AppTheme,
        contextualAppTheme: AppTheme
    ): Option<Pair<AppTheme, Int>> {
        return if (useArtworkColor) {
            if (contextualAppThemeRepository.selectedIndex != 0) {
                Option.of(contextualAppTheme to contextualAppThemeRepository.selectedIndex)
            } else {
                Option.of(
                    fidataAppTheme to app.getColor(fidataAppTheme.backgroundColor)
                )
            }
        } else {
            Option.of(fidataAppTheme to app.getColor(fidataAppTheme.backgroundColor))
        }
    }

    /**
     * A filled Option becomes a single emission and an empty one becomes an empty Observable, so
     * flatMap simply skips it.
     */
    private fun toObservable(option: Option<Pair<AppTheme, Int>>): Observable<Pair<AppTheme, Int>> =
        option.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty()

    /**
     * Disposing stops the combined subscription, so no further LiveData updates arrive after the
     * view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * When the store has no selection, this falls back to the app theme setting with 0 as the Int.
     */
    override fun getThemeAndIndex(): Pair<AppTheme, Int> {
        return contextualAppThemeRepository.selected
            ?: (settingRepository.getAppTheme() to 0)
    }

    override fun getThemeAndIndexLiveData(): LiveData<Pair<AppTheme, Int>> {
        return themeLiveData
    }
}
