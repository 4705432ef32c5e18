/*
 * Resolves the app theme, as a pair of AppTheme and a colour int, from user settings and a
 * contextual selection store. resultLiveData tracks every change of the three source streams.
 * errorLiveData instead gets one snapshot each time onClose fires, and nothing from onOpen.
 * onSelect picks a white or black theme from text contrast against an artwork colour, stores it,
 * and then calls onRefresh unless playback is running. Every subscription goes into one
 * CompositeDisposable, which is released in onCleared.
 */
package jp.wellavio.fidata.feature.main

import android.app.Application
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.preferences.MainSelectionStore
import app.preferences.PlayerController
import app.preferences.SettingRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import jp.wellavio.fidata.feature.fidatacontrol.TransportState

class ThemeViewModel(
    private val app: Application,
    private val settingRepository: SettingRepository,
    private val contextualAppThemeRepository: MainSelectionStore,
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(app), MainScreenContract {

    private val disposables = CompositeDisposable()

    /**
     * Serialized so that onOpen and onClose can push events from any thread without overlapping
     * onNext calls.
     */
    private val enterFullScreenSubject =
        PublishSubject.create<Boolean>().toSerialized()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun onOpen() {
        enterFullScreenSubject.onNext(true)
    }

    /**
     * The subscription starts on the first read of resultLiveData and lasts until onCleared.
     * combineLatest emits only once each of the three sources has emitted at least once.
     */
    private val artworkLiveData: LiveData<Pair<AppTheme, Int>> by lazy {
        MutableLiveData<Pair<AppTheme, Int>>().also { liveData ->
            Observable.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()
            ) { useArtworkColor, fidataAppTheme, contextualAppTheme->
                resolveThemeColor(
                    useArtworkColor,
                    fidataAppTheme,
                    contextualAppTheme
                )
            }
                .subscribeOn(schedulerProvider.io())
                .flatMap { it.toCompletableTheme() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { liveData.value = it }
                .addTo(disposables)
        }
    }

    override val resultLiveData: LiveData<Pair<AppTheme, Int>>
        get() = artworkLiveData

    /**
     * Each onOpen or onClose event is turned into zero or one theme by resolveThemeStream, and the
     * result is posted on the main thread.
     */
    private val fullScreenLiveData: LiveData<Pair<AppTheme, Int>> by lazy {
        MutableLiveData<Pair<AppTheme, Int>>().also { liveData ->
            enterFullScreenSubject
                .observeOn(schedulerProvider.computation())
                .flatMap { it.resolveThemeStream() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { liveData.value = it }
                .addTo(disposables)
        }
    }

    override val errorLiveData: LiveData<Pair<AppTheme, Int>>
        get() = fullScreenLiveData

    override val currentItem: AppTheme
        get() = settingRepository.getAppTheme()


    override fun onDismiss() {
        contextualAppThemeRepository.clear()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Passes the white and black themes' background colours, resolved to ints, to the store's
     * moveItem.
     */
    override fun onRefresh() {
        contextualAppThemeRepository.moveItem(
            app.getColor(AppTheme.THEME_WHITE.backgroundColor),
            app.getColor(AppTheme.THEME_BLACK.backgroundColor)
        )
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * backgroundColor must be opaque, because calculateContrast throws for a translucent
     * background. The theme whose text colour gives the higher contrast wins; ties go to black.
     */
    override fun onSelect(backgroundColor: Int) {
        val appTheme: AppTheme
        val textColor: Int
        val whiteTextColor =
            app.getColor(AppTheme.THEME_WHITE.textColor)
        val blackTextColor =
            app.getColor(AppTheme.THEME_BLACK.textColor)
        val whiteContrast =
            ColorUtils.calculateContrast(whiteTextColor, backgroundColor)
        val blackContrast =
            ColorUtils.calculateContrast(blackTextColor, backgroundColor)
        if (whiteContrast > blackContrast) {
            appTheme = AppTheme.THEME_WHITE
            // 白テーマでコントラストが足りない場合は色を白に寄せる
            textColor = if (whiteContrast < 13.5) {
                ColorUtils.blendARGB(
                    backgroundColor,
                    Color.WHITE,
                    0.20f + 0.02f * (13.5 - whiteContrast).toFloat()
                )
            } else {
                backgroundColor
            }
        } else {
            // The black theme keeps the background colour unchanged.
            appTheme = AppTheme.THEME_BLACK
            textColor = backgroundColor
        }

        // Only after the store finishes saving is onRefresh considered, via
        // applyThemeIfNotPlaying.
        contextualAppThemeRepository.selectItem(appTheme, textColor)
            .subscribeOn(schedulerProvider.io())
            .subscribe { applyThemeIfNotPlaying() }
            .addTo(disposables)
    }

    /**
     * A true event, from onOpen, yields nothing. A false event, from onClose, takes just the first
     * combined value, so errorLiveData gets a single current theme.
     */
    private fun Boolean.resolveThemeStream(): Observable<Pair<AppTheme, Int>> {
        return if (this) {
            Observable.empty()
        } else {
            Observable.combineLatest(
                settingRepository.observeUseArtworkColor(),
                settingRepository.observeAppTheme(),
                contextualAppThemeRepository.selectionChanges()
            ) { useArtworkColor, fidataAppTheme, contextualAppTheme ->
                resolveThemeColor(
                    useArtworkColor,
                    fidataAppTheme,
                    contextualAppTheme
                )
            }
                .take(1)
                .flatMap { it.toCompletableTheme() }
        }
    }

    // アートワーク色が有効で保存済みの色があればそちらを使う
    private fun resolveThemeColor(
        useArtworkColor: Boolean,
        fidataAppTheme: AppTheme,
        contextualAppTheme: AppTheme
    ): Option<Pair<AppTheme, Int>> {
        // selectedIndex is read from the store at call time, not from the stream, and its value
        // itself becomes the colour int of the pair.
        return if (useArtworkColor && contextualAppThemeRepository.selectedIndex != 0) {
            Option.of(Pair(contextualAppTheme, contextualAppThemeRepository.selectedIndex))
        } else {
            Option.of(Pair(fidataAppTheme, app.getColor(fidataAppTheme.backgroundColor)))
        }
    }

    /**
     * An empty Option is turned into an empty Observable, so nothing is posted to the LiveData.
     */
    private fun Option<Pair<AppTheme, Int>>.toCompletableTheme():
            Observable<Pair<AppTheme, Int>> {
            return this.valueOrNull()?.let {Observable.just(it)} ?: Observable.empty()
    }

    private fun applyThemeIfNotPlaying() {
        // Every state other than playing, including unknown ones, triggers onRefresh.
        if (fidataControllerRepository.getPlaybackState() != TransportState.playing) {
            onRefresh()
        }
    }

    override fun onClose() {
        enterFullScreenSubject.onNext(false)
    }
}
