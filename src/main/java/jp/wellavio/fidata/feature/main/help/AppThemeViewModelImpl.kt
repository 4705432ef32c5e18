/*
 * Combines three settings streams into a single theme-and-color pair and publishes it as LiveData.
 * The pipeline is built lazily on the first read of colorInfoLiveData. From then on it emits
 * whenever the artwork-color flag, the app theme or the contextual selection changes.
 * resolveColorInfo picks the pair. toColorInfoObservable drops value-less results. The
 * subscription is held in disposables until onCleared.
 */
package jp.wellavio.fidata.feature.main.help

import javax.inject.Inject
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
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModelImpl @Inject constructor(app: Application,
                            private val settingRepository: SettingRepository,
                            private val contextualAppThemeRepository: MainSelectionStore,
                            private val schedulerProvider: SchedulerProvider): AndroidViewModel(app), AppThemeViewModel {

    private val application = app

    private val disposables = CompositeDisposable()

    /**
     * combineLatest emits only after all three sources have emitted once, then again on every
     * change of any of them, with the latest value of each.
     */
    override val colorInfoLiveData: LiveData<Pair<AppTheme, Int>> by lazy {
        val mutableLiveData = MutableLiveData<Pair<AppTheme, Int>>()
        val disposable = Observable
                .combineLatest<Boolean, AppTheme, AppTheme, Option<Pair<AppTheme, Int>>>(
                        settingRepository.observeUseArtworkColor(),
                        settingRepository.observeAppTheme(),
                        contextualAppThemeRepository.selectionChanges(),
                        Function3 {
                    useArtworkColor: Boolean,
                    fidataAppTheme: AppTheme,
                    contextualAppTheme: AppTheme ->
                    return@Function3 resolveColorInfo(useArtworkColor, fidataAppTheme, contextualAppTheme) })
                .subscribeOn(schedulerProvider.io())
                .flatMap {this.toColorInfoObservable(it)}
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
            // Each emission replaces the value, so a newly attached observer receives only the
            // latest pair.
            mutableLiveData.value = it
        }
        disposables.add(disposable)
        mutableLiveData
    }

    /**
     * With artwork color off, or with selectedIndex 0, the result is the app theme with its
     * background color resolved through getColor. For example, with the flag on and selectedIndex
     * 2, the result is the contextual theme paired with 2.
     */
    private fun resolveColorInfo(useArtworkColor: Boolean,
                                 fidataAppTheme: AppTheme,
                                 contextualAppTheme: AppTheme): Option<Pair<AppTheme, Int>> {
        val colorInfo: Pair<AppTheme, Int>
        if (useArtworkColor) {
            if (contextualAppThemeRepository.selectedIndex == 0) {
                colorInfo = Pair(fidataAppTheme, application.getColor(fidataAppTheme.backgroundColor))
            } else {
                // In this branch the second element is the store's selectedIndex, not a value
                // obtained from getColor.
                return Option.of(Pair(contextualAppTheme, contextualAppThemeRepository.selectedIndex))
            }
        } else {
            colorInfo = Pair(fidataAppTheme, application.getColor(fidataAppTheme.backgroundColor))
        }
        return Option.of(colorInfo)
    }

    /**
     * A value-less Option becomes an empty Observable, so flatMap emits nothing for it and the
     * LiveData keeps its previous value.
     */
    private fun toColorInfoObservable(colorInfo: Option<Pair<AppTheme, Int>>): Observable<Pair<AppTheme, Int>> {
        colorInfo.valueOrNull()?.let {
            return Observable.just(it)
        }
        return Observable.empty<Pair<AppTheme, Int>>()
    }

    override fun onCleared() {
        // Disposing before super stops the stream from writing to the LiveData once the view model
        // is cleared.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * The presenter calls this on every ON_START, right after it registers its observer.
     */
    override fun reloadSettings() {
        // The getters read the stored values and pass them to the observers.
        settingRepository.getAppTheme()
        settingRepository.isUseArtwork()
    }
}
