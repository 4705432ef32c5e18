/*
 * Builds the store screen's theme by combining three repository streams: whether artwork color is
 * used, the app theme, and the contextual theme selection. Each combined emission picks a theme
 * and an Int, is subscribed on the io scheduler, drops options that hold no value, and is posted
 * to a LiveData on the main thread. The stream starts lazily on the first read of themeLiveData.
 * Its subscription is held in a CompositeDisposable, which onCleared disposes.
 */
package jp.wellavio.fidata.feature.main.musicstore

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
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

class MusicStoreViewModel @Inject constructor(private val app: Application, private val settingRepository: SettingRepository, private val contextualAppThemeRepository: MainSelectionStore, private val schedulerProvider: SchedulerProvider) : AndroidViewModel(app), MusicStoreViewModelContract {
    private val disposables = CompositeDisposable()

    override val themeLiveData: LiveData<Pair<AppTheme, Int>> by lazy {
        val mutableLiveData = MutableLiveData<Pair<AppTheme, Int>>()
        Observable.combineLatest(settingRepository.observeUseArtworkColor(), settingRepository.observeAppTheme(), contextualAppThemeRepository.selectionChanges(), { useArtworkColor, fidataAppTheme, contextualAppTheme ->
            if (useArtworkColor)
                when {
                    // With artwork color on and a nonzero selectedIndex, the Int in the pair is
                    // that index itself, not a color. With index 0, or with artwork color off, it
                    // is the app theme's background color resolved through the Application.
                    contextualAppThemeRepository.selectedIndex != 0 -> Option.of(Pair(contextualAppTheme, contextualAppThemeRepository.selectedIndex))
                    else -> Option.of(Pair(fidataAppTheme, app.getColor(fidataAppTheme.backgroundColor)))
                }
            else
                Option.of(Pair(fidataAppTheme, app.getColor(fidataAppTheme.backgroundColor)))
        })
                .subscribeOn(schedulerProvider.io())
                .flatMap { it.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { mutableLiveData.value = it }
                .addTo(disposables)
        mutableLiveData
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun saveSettings() {
        // The getters read the stored values and pass them to the observers.
        settingRepository.getAppTheme()
        settingRepository.isUseArtwork()
    }
}
