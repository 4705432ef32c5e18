/*
 * Exposes the current app theme as LiveData by combining three streams: the use-artwork-color
 * flag, the theme stored in settings, and the theme from the selection store. The subscription is
 * built lazily on the first call to getStateLive. Values are delivered on the main thread, and the
 * subscription is disposed when the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import jp.wellavio.fidata.feature.main.AppTheme
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import javax.inject.Inject

/**
 * ViewModel that provides the app theme, using the contextual theme when the artwork color
 * setting is enabled.
 */
class AppThemeViewModel @Inject constructor(
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ItemListState {

    /**
     * Disposing here stops the combined subscription, so it cannot write to the LiveData after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        disposables.dispose()

        super.onCleared()
    }

    private val disposables = CompositeDisposable()

    /**
     * Lazy, so no stream is subscribed until getStateLive is first called.
     */
    private val themeLiveData by lazy {
        val result = MutableLiveData<AppTheme>()
        // combineLatest emits only after each of the three sources has emitted once; until then
        // the LiveData holds no value.
        Observable.combineLatest(
            settingRepository.observeUseArtworkColor(),
            settingRepository.observeAppTheme(),
            contextualAppThemeRepository.selectionChanges(),
            { isArtwork: Boolean, fidataTheme: AppTheme, contextualTheme: AppTheme ->
                if (isArtwork && contextualAppThemeRepository.selectedIndex != 0) {
                    // selectedIndex is read whenever any source emits and is not part of the
                    // stream, so the contextual theme wins only when artwork color is on and that
                    // index is not 0.
                    Option.of(contextualTheme)
                } else {
                    Option.of(fidataTheme)
                }
            }
        )
            .subscribeOn(schedulerProvider.io())
            .flatMap { Observable.just(it.valueOrNull() ?: return@flatMap Observable.empty()) }
            .observeOn(schedulerProvider.mainThread())
            .subscribe { result.value = it }
            .addTo(disposables)
        // Returned at once, before any value arrives; an Option with no value is dropped by the
        // flatMap above instead of reaching setValue.
        result
    }

    override fun getStateLive(): LiveData<AppTheme> = themeLiveData

    /**
     * Reads only the stored setting, without the artwork or contextual choice applied in
     * themeLiveData.
     */
    override fun getState(): AppTheme = settingRepository.getAppTheme()
}
