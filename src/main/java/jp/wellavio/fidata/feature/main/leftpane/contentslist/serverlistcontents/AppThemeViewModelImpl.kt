/*
 * Publishes the theme the server list should use, as LiveData fed by a stream that merges the
 * artwork-colour setting, the saved app theme and the theme tied to the current main selection.
 * One-off reads go through appTheme instead. The stream's subscription is held in a
 * CompositeDisposable that onCleared empties.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.AppTheme

internal class AppThemeViewModelImpl @Inject constructor(
        private val settingRepository: SettingRepository,
        private val contextualAppThemeRepository: MainSelectionStore,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeViewModel {

    private val disposables = CompositeDisposable()

    /**
     * Read straight from settings on each access; it ignores the artwork-colour rule applied in
     * appThemeLiveData.
     */
    override val appTheme: AppTheme
        get() = settingRepository.getAppTheme()

    /**
     * Built on first access: the subscription starts then, and later reads get the same LiveData.
     */
    override val appThemeLiveData: LiveData<AppTheme> by lazy {
        val mutableLiveData = MutableLiveData<AppTheme>()
        // combineLatest emits only after all three sources have emitted once. The selected index
        // is read from the repository at emission time, so with artwork colour on and index 2 the
        // contextual theme wins, while index 0 falls back to the saved theme.
        val themeStream = Observable.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()
        ) { useArtworkColor: Boolean, fidataAppTheme: AppTheme, contextualAppTheme: AppTheme ->
            if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
                Option.of(contextualAppTheme)
            } else {
                Option.of(fidataAppTheme)
            }
        }.subscribeOn(schedulerProvider.io())
                .flatMap { fidataAppTheme ->
                    fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty<AppTheme>()
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { mutableLiveData.value = it }

        themeStream.addTo(disposables)
        mutableLiveData
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
