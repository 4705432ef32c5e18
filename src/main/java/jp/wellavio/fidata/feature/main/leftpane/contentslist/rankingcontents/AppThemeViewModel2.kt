/*
 * Merges the artwork-colour flag, the app theme setting and the selection changes of
 * MainSelectionStore into a single AppTheme LiveData. The merged value is the contextual theme
 * only while the flag is on and the store's selectedIndex is not 0; otherwise it is the setting's
 * theme. The Rx subscription starts the first time appTheme is read and is cleared in onCleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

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
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModel2 @Inject constructor(
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
)  : ViewModel(), AppThemeViewModel {

    private val compositeDisposable= CompositeDisposable()

    private val appThemeLive = lazy {
        val mutableLiveData = MutableLiveData<AppTheme>()
        Observable.combineLatest(
            settingRepository.observeUseArtworkColor(),
            settingRepository.observeAppTheme(),
            contextualAppThemeRepository.selectionChanges(),
            Function3<Boolean, AppTheme, AppTheme, Option<AppTheme>> { useArtworkColor, fidataAppTheme, contextualAppTheme ->
                if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
                    Option.of(contextualAppTheme)
                } else {
                    Option.of(fidataAppTheme)
                }
            })
            .subscribeOn(schedulerProvider.io())
            .flatMap { fidataAppTheme: Option<AppTheme> ->
                fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty() }
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                // Setting value must happen on the main thread, which is why observeOn(mainThread)
                // comes before this subscribe.
                mutableLiveData.value = it
            }
            .addTo(compositeDisposable)
        mutableLiveData
    }

    override fun onCleared() {
        // clear() disposes the subscription but leaves the container usable.
        compositeDisposable.clear()
        super.onCleared()
    }

    override val appTheme: LiveData<AppTheme> get() {
        return appThemeLive.value
    }
}
