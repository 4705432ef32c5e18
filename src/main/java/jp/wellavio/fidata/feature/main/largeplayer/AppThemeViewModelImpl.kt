/*
 * Merges the stored app theme, the use-artwork-color setting and a contextual selection into one
 * theme-and-Int value delivered as LiveData. combineThemes picks the pair, themeObservable unwraps
 * it, and the Rx chain built on the first read of themeLiveData feeds the result into the LiveData
 * on the main thread. That subscription is held in compositeDisposable until onCleared disposes
 * it.
 */
package jp.wellavio.fidata.feature.main.largeplayer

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
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeViewModelImpl(
    private val app: Application,
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val schedulerProvider: SchedulerProvider) :
  AndroidViewModel(app), AppThemeViewModel {
  private val compositeDisposable: CompositeDisposable = CompositeDisposable()

  /**
   * Read from the repository on every access, not cached.
   */
  override val appTheme: AppTheme
    get() = this.settingRepository.getAppTheme()

  /**
   * With artwork color on and a non-zero selectedIndex, returns the contextual theme paired with
   * that index; otherwise returns the stored theme paired with its background color resolved to an
   * ARGB int. For example, true with index 3 gives (contextual, 3), and true with index 0 gives
   * (stored, resolved color).
   */
  private fun combineThemes(
    useArtworkColor: Boolean,
    fidataAppTheme: AppTheme,
    contextualAppTheme: AppTheme): Option<Pair<AppTheme, Int>> {
    if (useArtworkColor) {
      if (contextualAppThemeRepository.selectedIndex != 0) {
        return Option.of(Pair(contextualAppTheme, contextualAppThemeRepository.selectedIndex))
      }
      return Option.of(Pair(fidataAppTheme, app.getColor(fidataAppTheme.backgroundColor)))
    }
    return Option.of(Pair(fidataAppTheme, app.getColor(fidataAppTheme.backgroundColor)))
  }

  override val themeLiveData: LiveData<Pair<AppTheme, Int>> by lazy {
    val liveData: MutableLiveData<Pair<AppTheme, Int>> = MutableLiveData()
    // combineLatest emits nothing until all three sources have emitted, then emits again on each
    // change; setValue must run on the main thread, hence observeOn.
    Observable.combineLatest(
        settingRepository.observeUseArtworkColor(),
        settingRepository.observeAppTheme(),
        contextualAppThemeRepository.selectionChanges(),
        Function3<Boolean, AppTheme, AppTheme, Option<Pair<AppTheme, Int>>> { artworkEnabled: Boolean, fidataTheme: AppTheme, contextualTheme: AppTheme ->
          this.combineThemes(artworkEnabled, fidataTheme, contextualTheme)
        })
        .subscribeOn(schedulerProvider.io())
        .flatMap { option: Option<Pair<AppTheme, Int>> ->
          this.themeObservable(option)
        }
        .observeOn(schedulerProvider.mainThread())
        .subscribe({ pair: Pair<AppTheme, Int> ->
          liveData.setValue(pair)
        })
        .addTo(this.compositeDisposable)
    liveData
  }

  /**
   * An empty Option emits nothing, so the LiveData keeps its previous value.
   */
  private fun themeObservable(option: Option<Pair<AppTheme, Int>>): ObservableSource<Pair<AppTheme, Int>> {
    val theme = option.valueOrNull()
    return if (theme == null) {
      Observable.empty()
    } else {
      Observable.just(theme)
    }
  }

  override fun onCleared(): Unit {
    this.compositeDisposable.dispose()
    super.onCleared()
  }
}
