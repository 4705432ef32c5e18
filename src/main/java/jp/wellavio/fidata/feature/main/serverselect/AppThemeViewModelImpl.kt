/*
 * Merges three theme sources into one LiveData of AppTheme: the artwork-colour setting, the stored
 * app theme and contextual selection changes. The stream is built only when appThemeLiveData is
 * first read. It runs on the io scheduler, delivers on the main thread, and its subscription lives
 * in disposables until onCleared. currentAppTheme skips the stream and reads the stored theme
 * directly.
 */
package jp.wellavio.fidata.feature.main.serverselect

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.SettingRepository
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModelImpl @Inject constructor(
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), AppThemeViewModel {

    private val disposables = CompositeDisposable()

    /**
     * combineLatest emits nothing until all three sources have emitted at least once, so the
     * LiveData stays empty until then.
     */
    override val appThemeLiveData: LiveData<AppTheme> by lazy {
        MutableLiveData<AppTheme>().also { mutableLiveData ->
            Observable.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()
            ) { useArtworkColor: Boolean, fidataAppTheme: AppTheme, contextualAppTheme: AppTheme ->
                // The contextual theme applies only when artwork colours are enabled and selectedIndex is non-zero
                if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
                    // selectedIndex is read at combine time rather than observed. A change to it
                    // alone does not re-emit until one of the three sources emits.
                    Option.of(contextualAppTheme)
                } else {
                    Option.of(fidataAppTheme)
                }
            }
                .subscribeOn(schedulerProvider.io())
                // Empty options emit nothing
                .flatMap { fidataAppTheme -> fidataAppTheme.valueOrNull()?.let { Observable.just(it) } ?: Observable.empty<AppTheme>() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { mutableLiveData.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Re-read on every access, and ignores the artwork-colour setting and the contextual theme, so
     * it can differ from what appThemeLiveData delivers.
     */
    override val currentAppTheme: AppTheme get() = settingRepository.getAppTheme()
    override fun onCleared() {
        // Disposing here stops the stream from writing into the LiveData once the ViewModel is
        // cleared.
        disposables.clear()
        super.onCleared()
    }
}
