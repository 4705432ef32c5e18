/*
 * Turns two player-controller streams into LiveData for the UI. One pairs the artwork setting with
 * the current track's first album-art URI, and the other extracts the transport state from a map.
 * Each stream is built lazily on first read of its property, subscribed on the io scheduler and
 * delivered on the main thread. Both subscriptions go into one CompositeDisposable, which
 * onCleared clears so they end with the ViewModel.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo

import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import app.preferences.SettingRepository

import java.net.URL

import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

class MainViewModel(private val fidataControllerRepository: PlayerController,
                    private val settingRepository: SettingRepository,
                    private val schedulerProvider: SchedulerProvider): ViewModel(), TransportStateSource {

	private val disposables = CompositeDisposable()
	private val artworkLiveData: MutableLiveData<Pair<Boolean, Option<URL?>>> by lazy {
		val liveData = MutableLiveData<Pair<Boolean, Option<URL?>>>()
		// combineLatest waits until both sources have emitted once, then emits on every change of
		// either. For example, setting true with a track that has no album-art URIs gives true
		// paired with Option.of(null).
		Observable.combineLatest(settingRepository.observeUseArtworkColor(),
				fidataControllerRepository.getCurrentTrack(),
				BiFunction<Boolean, Option<OHTrack>, Pair<Boolean, Option<URL?>>> { artworkEnabled: Boolean, currentTrack: Option<OHTrack> ->
					val url = if (currentTrack is Option.Some) currentTrack.value.metadata.albumArtURI.firstOrNull() else null
					return@BiFunction Pair(artworkEnabled, Option.of(url))
				})
				.subscribeOn(schedulerProvider.io())
				.observeOn(schedulerProvider.mainThread())
				.subscribe {
					// Assigning value is only allowed on the main thread, which observeOn above
					// ensures.
					liveData.value = it
				}.addTo(disposables)
		liveData
	}
	private val transportStateLiveData: MutableLiveData<Option<TransportState?>> by lazy {
		val liveData = MutableLiveData<Option<TransportState?>>()
		fidataControllerRepository.getTransportState()
				.subscribeOn(schedulerProvider.io())
				.map {
					// A missing key or a value of another type becomes Option.of(null) rather than
					// an error.
					Option.of(it["transportState"] as? TransportState)
				}
				.observeOn(schedulerProvider.mainThread())
				.subscribe {
					liveData.value = it
				}
				.addTo(disposables)

		liveData
	}

	/**
	 * Reading either property starts its lazy subscription, so nothing is observed until the UI
	 * asks.
	 */
	override val playbackUrlState: LiveData<Pair<Boolean, Option<URL?>>> get() = artworkLiveData
	override val transportState: LiveData<Option<TransportState?>> get() = transportStateLiveData

	override fun onCleared() {
		disposables.clear()
		super.onCleared()
	}
}
