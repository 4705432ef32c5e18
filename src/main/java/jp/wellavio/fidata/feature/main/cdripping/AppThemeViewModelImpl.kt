/*
 * Derives a theme plus an integer from the artwork-color setting, the app theme setting and the
 * contextual selection, and offers it both as a one-off read and as LiveData. The first
 * observeThemeColor call builds that LiveData and starts one Rx chain. The chain combines the
 * three sources on the io scheduler, drops empty results and posts the rest on the main thread.
 * The chain is held in disposables until onCleared disposes it.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo

import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModelImpl(
    private val app: Application,
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(app), AppThemeViewModel {
    private val disposables = CompositeDisposable()
    /**
     * Lazy, so the stream is subscribed only on the first observeThemeColor call, and later calls
     * share the same LiveData and subscription.
     */
    private val themeLiveData: Lazy<MutableLiveData<Pair<AppTheme, Int>>> =
        lazy {
            MutableLiveData<Pair<AppTheme, Int>>().also {
                // combineLatest waits until all three sources have emitted once, then recombines
                // whenever any one of them changes.
                Observable.combineLatest(
                    settingRepository.observeUseArtworkColor(),
                    settingRepository.observeAppTheme(),
                    contextualAppThemeRepository.selectionChanges(),
                    ThemeColorSource.combineThemeColor(this)
                ).subscribeOn(schedulerProvider.io())
                    .flatMap(ThemeColorSource.toMaybeTheme())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(ThemeColorSource.postTheme(it))
                    .addTo(disposables)
            }
        }

    /**
     * Returns the stored selection if present, otherwise the app theme with 0 as the second value
     * rather than a resolved color.
     */
    override fun getCurrentThemeColor(): Pair<AppTheme, Int> =
        contextualAppThemeRepository.selected
            ?: Pair(settingRepository.getAppTheme(), 0)

    override fun observeThemeColor(): LiveData<Pair<AppTheme, Int>> = themeLiveData.value

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    private object ThemeColorSource {
        /**
         * Example: useArtworkColor true with selectedIndex 3 gives (contextualAppTheme, 3).
         * selectedIndex 0, or useArtworkColor false, gives the app theme paired with its resolved
         * background color. selectedIndex is read from the store when the combiner runs, not taken
         * from the emitted values.
         */
        fun combineThemeColor(viewModelImpl: AppThemeViewModelImpl) =
            Function3<Boolean, AppTheme, AppTheme, Option<Pair<AppTheme, Int>>> { useArtworkColor, fidataAppTheme, contextualAppTheme ->
                if (useArtworkColor) {
                    val selectedIndex = viewModelImpl.contextualAppThemeRepository.selectedIndex
                    if (selectedIndex != 0) {
                        Option.of(
                            Pair(
                                contextualAppTheme,
                                viewModelImpl.contextualAppThemeRepository.selectedIndex
                            )
                        )
                    } else {
                        Option.of(
                            Pair(
                                fidataAppTheme,
                                viewModelImpl.app.getColor(fidataAppTheme.backgroundColor)
                            )
                        )
                    }
                } else {
                    Option.of(
                        Pair(
                            fidataAppTheme,
                            viewModelImpl.app.getColor(fidataAppTheme.backgroundColor)
                        )
                    )
                }
            }

        /**
         * Turns the Option into zero or one emissions, so an empty Option reaches no observer.
         */
        fun toMaybeTheme(): Function<Option<Pair<AppTheme, Int>>, ObservableSource<Pair<AppTheme, Int>>> =
            Function { fidataAppTheme ->
                fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty()
            }

        /**
         * Sets the value directly, which must happen on the main thread; this is why the chain
         * calls observeOn(mainThread) before subscribing.
         */
        fun postTheme(liveData: MutableLiveData<Pair<AppTheme, Int>>): Consumer<Pair<AppTheme, Int>> =
            Consumer { liveData.value = it }
    }
}
