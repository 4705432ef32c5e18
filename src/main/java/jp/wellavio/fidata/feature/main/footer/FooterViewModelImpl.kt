/*
 * Works out the footer's theme from settings and the main selection store. appThemeLiveData merges
 * the artwork-color flag, the app-theme setting and the contextual theme, and picks one on each
 * emission. getCurrentAppTheme returns only the stored setting, for immediate use.
 */
package jp.wellavio.fidata.feature.main.footer

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

class FooterViewModelImpl(
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeViewModel {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override val appThemeLiveData by lazy {
        MutableLiveData<AppTheme>().apply {
            // Nothing is delivered until all three streams have emitted at least once.
            Observable.combineLatest(
                    settingRepository.observeUseArtworkColor(),
                    settingRepository.observeAppTheme(),
                    contextualAppThemeRepository.selectionChanges(),
                    ::combine)
                    .subscribeOn(schedulerProvider.io())
                    .flatMap(::toObservable)
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe { value = it }
                    // keep the subscription until the view model is cleared
                    .also { it.addTo(disposables) }
        }
    }

    private fun combine(useArtworkColor: Boolean, fidataAppTheme: AppTheme, contextualAppTheme: AppTheme): Option<AppTheme> {
        // selectedIndex is read here rather than streamed, so it only counts when one of the three
        // inputs emits. For example, flag true with index 2 picks the contextual theme, while flag
        // false or index 0 picks the setting.
        return if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
            Option.of(contextualAppTheme)
        } else {
            Option.of(fidataAppTheme)
        }
    }

    private fun toObservable(fidataAppTheme: Option<AppTheme>): ObservableSource<AppTheme> {
        // An empty Option emits nothing, so the LiveData keeps its last theme.
        return fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty()
    }

    override fun getCurrentAppTheme(): AppTheme = settingRepository.getAppTheme()
}
