/*
 * Counts a play for the current track once it has kept playing for a set delay, and keeps the
 * notification and a LiveData of the current track in step with the player. handleCommand feeds
 * track changes into publishTrackState, and attach feeds transport-state changes to the service.
 * refresh combines the track with its transport state to start or cancel a delayed PendingUpdate
 * on a main-thread Handler. Subscriptions and in-flight saves share one CompositeDisposable, so
 * detach stops them together with the pending update.
 */
package jp.wellavio.fidata.feature.main.foregroundservice

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.preferences.LocalPlaylistStore
import app.preferences.PlayerController
import jp.wellavio.fidata.feature.main.foregroundservice.Presenter.CurrentTrackData
import jp.wellavio.fidata.feature.main.foregroundservice.Presenter.TransportStateData
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import javax.inject.Inject
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.max

class PlayCountController @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val trackPlayCountRepository: LocalPlaylistStore,
    private val schedulerProvider: SchedulerProvider,
    val service: NotificationUpdater
) : Presenter {
    private val disposables = CompositeDisposable()
    private val currentTrackState = MutableLiveData<Option<CurrentTrackData>>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Last scheduled update. Its done flag is set when the update is posted, and only cancelUpdate
     * resets it, so replaying the same track after a stop reposts it.
     */
    private var currentUpdate: PendingUpdate? = null
    private var transportStateDisposable: Disposable? = null

    private fun scheduleUpdate(track: OHTrack) {
        // Compares by reference: a distinct OHTrack instance, even an equal one, drops the old
        // timer and starts a new one.
        if (currentUpdate?.track !== track) {
            currentUpdate?.let {
                handler.removeCallbacks(it)
            }
            PendingUpdate(track).also {
                postUpdate(it)
                it.done = true
                currentUpdate = it
            }
        } else if (currentUpdate!!.done) {
            return
        } else {
            // Reached after cancelUpdate: the update is reposted with the full delay, not the time
            // that was left.
            postUpdate(currentUpdate!!)
        }
    }

    private fun cancelUpdate() {
        currentUpdate?.let {
            handler.removeCallbacks(it)
            // Lets the next playing event for the same track repost this update.
            it.done = false
            Timber.d("${it.track.metadata.title}: Cancel play count update")
        }
    }

    /**
     * Drops stale emissions: a Some passes only if it equals the player's track at this moment,
     * and a None passes only if there is no track.
     */
    private fun isCurrentTrackEvent(it: Option<OHTrack>) = when (it) {
        is Option.Some -> it.value == fidataControllerRepository.getTrack() // Sync with currentTrack at this moment
        else -> fidataControllerRepository.getTrack() == null
    }

    private fun toTrackState(it: Option<OHTrack>) = Option.of(
        when (it) {
            is Option.Some -> CurrentTrackData(it.value)
            else -> null
        }
    )

    private fun publishTrackState(trackState: Option<CurrentTrackData>) {
        // LiveData.setValue must run on the main thread, which the observeOn in handleCommand
        // provides.
        currentTrackState.value = trackState
        service.refreshNotification(trackState.valueOrNull())
    }

    private fun toTransportStateWrapper(it: Map<String, Any?>) = TransportStateData(it)

    private fun onTransportStateChanged(state: TransportStateData) {
        // Ignores transport events whose generation differs from the repository's current one.
        if (state.generation != fidataControllerRepository.getGeneration()) {
            return
        }
        if (state.transportState != null) {
            service.onTrackChanged(currentTrackState.value?.valueOrNull())
        }
    }

    private fun extractTransportState(t: Map<String, Any?>) = t["transportState"] as? TransportState?
    private fun hasPlayableTrack(p: Pair<Option<OHTrack>, TransportState?>): Boolean {
        // These checks let onTrackAndTransportState cast and use !!, and let postUpdate call
        // first() without failing.
        return p.first is Option.Some
                && (p.first as Option.Some<OHTrack>).value.metadata.resources.firstOrNull() != null // Playable track
                && p.second != null // Has transport state
    }

    private fun onTrackAndTransportState(p: Pair<Option<OHTrack>, TransportState?>) {
        val track = (p.first as Option.Some<OHTrack>).value
        Timber.d("CurrentTrack: ${track.metadata.title}, transportState: ${p.second}")
        // Restarts the transport-state subscription if detach cleared it; while one is live this
        // does nothing.
        attach()
        when (p.second!!) {
            TransportState.playing -> scheduleUpdate(track)
            TransportState.stopped -> cancelUpdate()
            else -> Unit
        }
    }

    override fun handleCommand() {
        fidataControllerRepository.getCurrentTrack()
            .subscribeOn(schedulerProvider.io())
            .filter { isCurrentTrackEvent(it) }
            .map(this::toTrackState)
            .observeOn(schedulerProvider.mainThread())
            .subscribe(this::publishTrackState)
            .addTo(disposables)
    }

    override fun attach() {
        // One transport subscription at a time; detach clears it, and the next attach starts one.
        if (transportStateDisposable?.isDisposed == false) return
        transportStateDisposable = fidataControllerRepository.getTransportState()
            .subscribeOn(schedulerProvider.io())
            .map(this::toTransportStateWrapper)
            .observeOn(schedulerProvider.mainThread())
            .subscribe(this::onTransportStateChanged)
            .addTo(disposables)
    }

    override fun detach() {
        currentUpdate?.let { handler.removeCallbacks(it) }
        currentUpdate = null
        // Disposes the track, transport and save subscriptions; transportStateDisposable is then
        // disposed, so the next attach starts a new one.
        disposables.clear()
    }

    override fun refresh() {
        val cTrack = fidataControllerRepository.getCurrentTrack().filter { it is Option.Some }
        val cTransportState = fidataControllerRepository.getTransportState()
            .distinctUntilChanged { t: Map<String, Any?> -> extractTransportState(t) }
        // Emits once both sources have a value, then on each change of either, pairing the latest
        // track with its transport state.
        Observable.combineLatest(cTrack, cTransportState, BiFunction { t1: Option<OHTrack>, t2: Map<String, Any?> -> Pair(t1, t2["transportState"] as? TransportState) })
            .filter(this::hasPlayableTrack)
            .observeOn(schedulerProvider.mainThread())
            .doOnNext(this::onTrackAndTransportState)
            .subscribeBy(onError = { Timber.d(it) })
            .addTo(disposables)
    }

    private fun postUpdate(update: PendingUpdate) {
        val trackDurationMillis = update.track.metadata.resources.first().duration
        // Example: an 8000 ms track posts after 5000 ms, a 2000 ms track posts at once, and any
        // track of 10000 ms or more posts after 10000 ms.
        val delayMillis = if (trackDurationMillis < PlayCountDelay.delayMillis) {
            // If track duration is short, post earlier
            max(0L, trackDurationMillis - TimeUnit.SECONDS.toMillis(3))
        } else {
            PlayCountDelay.delayMillis
        }
        handler.postDelayed(update, delayMillis.toLong())
        Timber.d("${update.track.metadata.title}: Order play count update(delay=${delayMillis}ms, track=${trackDurationMillis}ms)")
    }

    /**
     * Runs on the main Handler once the delay has passed.
     */
    private inner class PendingUpdate(val track: OHTrack, var done: Boolean = false) : Runnable {
        override fun run() {
            // Added to the shared disposables, so detach also stops a save still in progress.
            trackPlayCountRepository.saveItem(track.metadata)
                .subscribeBy(
                    onComplete = { Timber.d("${track.metadata.title}: Completed play count update") },
                    onError = { Timber.d(it) }
                )
                .addTo(disposables)
        }
    }
}
