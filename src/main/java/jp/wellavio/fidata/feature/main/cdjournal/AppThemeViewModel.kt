/*
 * Supplies the current theme and its accompanying number to CD journal screens, both as a value
 * read on demand and as a LiveData that follows changes. The LiveData stream combines three
 * sources: the use-artwork-color setting, the app theme setting and the contextual selection
 * changes. Each combination becomes an optional pair on the io scheduler, empty results are
 * dropped, and the rest are set on the main thread. The stream is built lazily on first access,
 * and its subscription is kept in disposables until onCleared disposes it.
 */
package jp.wellavio.fidata.feature.main.cdjournal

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
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModel(
    private val app: Application,
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(app), CDJournalColorSource {

    /**
     * Holds the themeLiveData subscription so that onCleared can stop the combined stream when the
     * ViewModel goes away.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Uses the contextual repository's selected pair when it is non-null. Otherwise it falls back
     * to the app theme from settings with 0 as the second element.
     */
    override val themeColorInfo: Pair<AppTheme, Int> get() {
        return contextualAppThemeRepository.selected ?: Pair(settingRepository.getAppTheme(), 0)
    }

    /**
     * Lazy, so nothing subscribes until themeColorInfoLiveData is first read.
     */
    private val themeLiveData by lazy {
        MutableLiveData<Pair<AppTheme, Int>>().apply {
            // combineLatest waits until all three sources have emitted once, then recombines the
            // latest values whenever any one of them emits.
            Observable.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges(),
                Function3 { useArtworkColor, fidataAppTheme, contextualAppTheme ->
                    LiveThemeFactory.combineThemes(
                        this@AppThemeViewModel,
                        useArtworkColor,
                        fidataAppTheme,
                        contextualAppTheme
                    )
                }
            )
                .subscribeOn(schedulerProvider.io())
                .flatMap { LiveThemeFactory.mapToResult(it) }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { LiveThemeFactory.postTheme(this, it) }
                .addTo(disposables)
        }
    }

    override val themeColorInfoLiveData: LiveData<Pair<AppTheme, Int>> get() {
        return themeLiveData
    }

    private object LiveThemeFactory {
        fun postTheme(target: MutableLiveData<Pair<AppTheme, Int>>, value: Pair<AppTheme, Int>) {
            target.value = value
        }

        /**
         * A present value becomes a one-item Observable and an absent one becomes empty. Through
         * flatMap, an absent value therefore posts nothing and the LiveData keeps its previous
         * value.
         */
        fun mapToResult(themePair: Option<Pair<AppTheme, Int>>): Observable<Pair<AppTheme, Int>> {
            return themePair.valueOrNull()?.let {
                Observable.just(it)
            } ?: Observable.empty()
        }

        fun combineThemes(
            viewModel: AppThemeViewModel,
            useArtworkColor: Boolean,
            fidataAppTheme: AppTheme,
            contextualAppTheme: AppTheme
        ): Option<Pair<AppTheme, Int>> {
            // selectedIndex is read from the repository at combine time, not taken from the
            // emitted values. For example, with useArtworkColor true and selectedIndex 3 the
            // result is (contextualAppTheme, 3). An index of 0, or the setting turned off, falls
            // through to the app theme.
            if (useArtworkColor && viewModel.contextualAppThemeRepository.selectedIndex != 0) {
                return Option.of(
                    Pair(contextualAppTheme, viewModel.contextualAppThemeRepository.selectedIndex)
                )
            }
            // Resolves the theme's backgroundColor resource through the Application context, so on
            // this branch the second element is a color value rather than an index.
            return Option.of(
                Pair(
                    fidataAppTheme,
                    viewModel.app.getColor(fidataAppTheme.backgroundColor)
                )
            )
        }
    }
}
