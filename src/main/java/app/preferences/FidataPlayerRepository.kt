/*
 * Wraps a DeviceController as RxJava streams and commands, and records usage analytics through
 * Pinpoint. Each stream is built with Observable.create: it usually emits the controller's current
 * value, then emits again on each matching local broadcast, and it unregisters its receiver when
 * disposed. Most streams are shared with ReplayingShare, so subscribers share one receiver and a
 * late subscriber gets the last value. selectedServerDevice and selectedRenderer combine a device
 * list with the current choice, and containersInMusicRootContainer feeds the selected server into
 * browse calls. Analytics methods read the lateinit pinpointManager, so getPinpointManager (called
 * by startSession) must run before any of them with analytics enabled.
 */
package app.preferences

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.jakewharton.rx.ReplayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHLocalPlayer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaRenderer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.fidatacontrol.openhome.ResultBrowseDirectChildren
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel
import app.data.json.AdditionalTrackInfo
import app.data.json.DeletionTrackInfo
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import timber.log.Timber
import java.net.MalformedURLException
import java.util.Locale

/**
 * Implements PlayerController on top of one DeviceController. settingRepository's analytics flag
 * is checked by every method that records a Pinpoint event, and playlistItemAddingModeRepository
 * is read only by refreshPlaylist.
 */
class FidataPlayerRepository(
    private val schedulerProvider: SchedulerProvider,
    private val fidataController: DeviceController,
    private val localBroadcastManager: LocalBroadcastManager,
    private var settingRepository: SettingRepository,
    private var playlistItemAddingModeRepository: AddingModeRepository
) : PlayerController {
    /**
     * Set only by getPinpointManager. stopSession, and every log method that passes the analytics
     * check, read it directly and throw UninitializedPropertyAccessException if it was never set.
     */
    lateinit var pinpointManager: PinpointManager

    /**
     * Set by logRendererInfo and cleared by refreshPlaylist; the delayed check in refreshPlaylist
     * sends the renderer event only if this is still false.
     */
    private var rendererInfoLogged: Boolean = false

    /**
     * Same role as rendererInfoLogged, but for logServerInfo.
     */
    private var serverInfoLogged: Boolean = false

    /**
     * Written by the currentTrack receiver, so it only follows the player while something
     * subscribes to currentTrack.
     */
    private var playingTrack: OHTrack? = null

    /**
     * Incremented once per transport-state broadcast and attached to each partial state map.
     */
    private var generation = 0

    /**
     * Emits the controller's server list once on subscribe, then again on every device found or
     * lost broadcast. distinctUntilChanged compares lists element by element, so a broadcast about
     * a renderer that leaves the server list unchanged emits nothing downstream.
     */
    private val serverDevices: Observable<List<OHDevice>> = Observable.create<List<OHDevice>> { em ->
        em.onNext(fidataController.serverDevices)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                em.onNext(fidataController.serverDevices)
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter().apply {
            addAction("FidataController.DidFindDevice")
            addAction("FidataController.DidLoseDevice")
        })
        // Ties unregistering to disposal; because of ReplayingShare, one receiver serves all
        // concurrent subscribers and goes away once they have all disposed.
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Current server as an Option: a snapshot on subscribe, then a re-read from the controller on
     * each CurrentServerDidChange broadcast.
     */
    private val currentServer: Observable<Option<OHDevice>> = Observable.create<Option<OHDevice>> { em ->
        em.onNext(Option.of(fidataController.currentServer))
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                em.onNext(Option.of(fidataController.currentServer))
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.CurrentServerDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Property initializers run top to bottom, so this only works because serverDevices and
     * currentServer are declared above; moving it higher would make the getters return null during
     * construction.
     */
    private val selectedServerDevice: Observable<Option<OHDevice>> = Observable.combineLatest(
        getServerDevices(),
        getCurrentServer(),
        BiFunction<List<OHDevice>, Option<OHDevice>, Option<OHDevice>> { serverDeviceList, currentServerDeviceOpt ->
            val device = (currentServerDeviceOpt as? Option.Some<OHDevice>)?.value
            // Only a current server that is still in the discovered list counts as selected. For
            // example, current A with list [B, C] gives None, and when A reappears, so the list
            // becomes [A, B], the result turns back to Some(A).
            if (device == null || !serverDeviceList.contains(device)) Option.None else currentServerDeviceOpt
        }
    ).distinctUntilChanged().compose(ReplayingShare.instance())

    /**
     * Each CurrentRendererWillChange broadcast emits true and then false at once, so subscribers
     * see a short pulse. Because the values alternate, distinctUntilChanged lets both through, and
     * the replayed value is normally false.
     */
    private val rendererChanging: Observable<Boolean> = Observable.create<Boolean> { em ->
        em.onNext(false)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                em.onNext(true)
                em.onNext(false)
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.CurrentRendererWillChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    private val rendererDevices: Observable<List<OHDevice>> = Observable.create<List<OHDevice>> { em ->
        em.onNext(fidataController.rendererDevices)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                em.onNext(fidataController.rendererDevices)
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter().apply {
            addAction("FidataController.DidFindDevice")
            addAction("FidataController.DidLoseDevice")
        })
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Unlike currentServer, the new renderer is taken from the broadcast's device extra, not
     * re-read from the controller. An extra that is not an OHDevice is cast to null before it
     * reaches Option.of.
     */
    private val currentRenderer: Observable<Option<OHDevice>> = Observable.create<Option<OHDevice>> { em ->
        em.onNext(Option.of(fidataController.currentRenderer))
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("device")) {
                    // hasExtra returned true, so extras is present here and the non-null assertion
                    // holds.
                    val device = intent.extras!!.get("device")
                    em.onNext(Option.of(device as? OHDevice))
                } else {
                    em.onNext(Option.None)
                }
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.CurrentRendererDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Same rule as selectedServerDevice: a current renderer missing from rendererDevices is
     * reported as None.
     */
    private val selectedRenderer: Observable<Option<OHDevice>> = Observable.combineLatest(
        getRendererDevices(),
        getCurrentRenderer(),
        BiFunction<List<OHDevice>, Option<OHDevice>, Option<OHDevice>> { rendererDeviceList, currentRendererDeviceOpt ->
            val device = (currentRendererDeviceOpt as? Option.Some<OHDevice>)?.value
            if (device == null || !rendererDeviceList.contains(device)) Option.None else currentRendererDeviceOpt
        }
    ).distinctUntilChanged().compose(ReplayingShare.instance())

    /**
     * There is no distinctUntilChanged, so every PlaylistDidUpdate broadcast emits, even when the
     * contents did not change.
     */
    private val playlist: Observable<List<OHTrack>> = Observable.create<List<OHTrack>> { em ->
        em.onNext(toTrackList(fidataController.playlist))
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Timber.d("PlaylistDidUpdate")
                em.onNext(toTrackList(fidataController.playlist))
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.PlaylistDidUpdate"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io())
        .compose(ReplayingShare.instance())

    /**
     * There is no initial value, no sharing and no subscribeOn. Each subscriber registers its own
     * receiver, and additions broadcast before it subscribes are never seen.
     */
    private val addedTracks: Observable<AdditionalTrackInfo> = Observable.create<AdditionalTrackInfo> { em ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val firstTrack = intent.getSerializableExtra("INTENT_KEY_PLAYLIST_ADD_FIRST_TRACK") as OHTrack?
                val firstTrackIdExtra = intent.getLongExtra("INTENT_KEY_PLAYLIST_ADD_FIRST_TRACK_ID", -1L)
                // -1 marks "no id": a broadcast without the extra, or one carrying -1, gives a
                // null firstTrackId.
                val firstTrackId = if (firstTrackIdExtra == -1L) null else firstTrackIdExtra
                @Suppress("UNCHECKED_CAST")
                val items = intent.getSerializableExtra("INTENT_KEY_PLAYLIST_ADD_OHITEM_LIST") as List<OHItem>
                val bundle = intent.getBundleExtra("INTENT_KEY_COMMON_INTENT_EXTRA")
                em.onNext(AdditionalTrackInfo(firstTrackId, firstTrack, bundle, items))
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.ControllerDidAddTracks"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.observeOn(schedulerProvider.io())

    /**
     * Same delivery rules as addedTracks: per-subscriber receiver, no initial value, and only
     * deletions broadcast after subscribing.
     */
    private val deletedTracks: Observable<DeletionTrackInfo> = Observable.create<DeletionTrackInfo> { em ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                @Suppress("UNCHECKED_CAST")
                val tracks = intent.getSerializableExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST") as List<OHTrack>
                val bundle = intent.getBundleExtra("INTENT_KEY_COMMON_INTENT_EXTRA")
                em.onNext(DeletionTrackInfo(tracks, bundle))
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.ControllerDidDeleteTracks"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.observeOn(schedulerProvider.io())

    // 再生トラック
    private val currentTrack: Observable<Option<OHTrack>> = Observable.create<Option<OHTrack>> { em ->
        val receiver = object : BroadcastReceiver() {
            // There is no initial emission, so a new subscriber waits for the first change
            // broadcast unless ReplayingShare already holds a track. distinctUntilChanged drops a
            // repeat of the same track.
            override fun onReceive(context: Context, intent: Intent) {
                Timber.d("CurrentTrackDidChange")
                // playingTrack is updated before emitting, so getTrack() already returns the new
                // track when subscribers handle this emission.
                setCurrentTrack(fidataController.currentTrack)
                em.onNext(Option.of(fidataController.currentTrack))
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.CurrentTrackDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.observeOn(schedulerProvider.io()).distinctUntilChanged().compose(ReplayingShare.instance())

    // 音量の変化ストリーム
    private val volumeState: Observable<MutableMap<String, Any>> = Observable.create<MutableMap<String, Any>> { em ->
        val state: MutableMap<String, Any> = LinkedHashMap()
        // The first emission is a full snapshot with both volume and mute.
        state["volume"] = fidataController.volume
        state["mute"] = fidataController.isMute
        em.onNext(state)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Later emissions hold only the keys present in the broadcast, so subscribers must
                // merge each partial map into their own state instead of replacing it.
                val changed: MutableMap<String, Any> = LinkedHashMap()
                if (intent.hasExtra("volume")) {
                    changed["volume"] = intent.extras!!.get("volume")!!
                }
                if (intent.hasExtra("mute")) {
                    changed["mute"] = intent.extras!!.get("mute")!!
                }
                em.onNext(changed)
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.VolumeDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io())
        .compose(ReplayingShare.instance())

    private val transportState: Observable<MutableMap<String, Any>> = Observable.create<MutableMap<String, Any>> { em ->
        val state: MutableMap<String, Any> = LinkedHashMap()
        // As with volume, only the first map is a full snapshot of transport state, repeat mode
        // and shuffle; the maps built in onReceive are partial.
        state["transportState"] = fidataController.transportState
        state["repeat"] = fidataController.repeatMode
        state["shuffle"] = fidataController.isShuffle
        em.onNext(state)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val changed: MutableMap<String, Any> = LinkedHashMap()
                if (intent.hasExtra("transportState")) {
                    changed["transportState"] = intent.extras!!.get("transportState")!!
                }
                if (intent.hasExtra("repeat")) {
                    changed["repeat"] = intent.extras!!.get("repeat")!!
                }
                if (intent.hasExtra("shuffle")) {
                    changed["shuffle"] = intent.extras!!.get("shuffle")!!
                }
                // Wraps before overflow. For example, 2147483646 becomes Int.MAX_VALUE, which is
                // reset to 0, so emitted values stay in 0 to Int.MAX_VALUE minus 1.
                setGeneration(getGeneration() + 1)
                if (getGeneration() == Int.MAX_VALUE) {
                    setGeneration(0)
                }
                // The changing generation makes each broadcast's map differ from the previous one,
                // so distinctUntilChanged never drops a real broadcast even when its other keys
                // repeat.
                changed["generation"] = getGeneration()
                em.onNext(changed)
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.TransportStateDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Broadcasts without a timeInfo extra emit nothing. Otherwise a new TimeInfo is built from the
     * extra's position and duration seconds, so subscribers never receive the broadcast's own
     * instance.
     */
    private val timeInfo: Observable<TimeInfo> = Observable.create<TimeInfo> { em ->
        em.onNext(fidataController.timeInfo)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.hasExtra("timeInfo")) {
                    val info = intent.extras!!.get("timeInfo") as TimeInfo
                    em.onNext(TimeInfo(info.position.seconds, info.duration.seconds))
                }
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.TimeDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    private val trackDetails: Observable<Option<String>> = Observable.create<Option<String>> { em ->
        em.onNext(Option.of(fidataController.currentTrackDetails))
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The extra is read once for the debug log and again for the emission; both reads
                // return the same value.
                val details = intent.getStringExtra("INTENT_KEY_CURRENT_TRACK_DETAILS")
                Timber.d("currentTrackFormat " + (details ?: "null"))
                em.onNext(Option.of(intent.getStringExtra("INTENT_KEY_CURRENT_TRACK_DETAILS")))
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.DetailsDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Emits a map holding only the keys present in the broadcast. Like addedTracks, it has no
     * initial value and is not shared.
     */
    private val contentDirectoryServiceEvent: Observable<MutableMap<String, Any>> = Observable.create<MutableMap<String, Any>> { em ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val updateEvent: MutableMap<String, Any> = LinkedHashMap()
                if (intent.hasExtra("ContainerUpdateIDs")) {
                    updateEvent["ContainerUpdateIDs"] = intent.extras!!.get("ContainerUpdateIDs")!!
                }
                if (intent.hasExtra("UDN")) {
                    updateEvent["UDN"] = intent.extras!!.get("UDN")!!
                }
                em.onNext(updateEvent)
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.ContentDirectoryServiceEvent"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io())

    private val protocolInfo: Observable<String> = Observable.create<String> { em ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast with protocol info is sent to analytics before distinctUntilChanged,
                // so a repeated identical value is still logged; a broadcast without it emits an
                // empty string.
                if (intent.hasExtra("protocolInfo")) {
                    val info = intent.extras!!.getString("protocolInfo")!!
                    Timber.d("protocolInfoChangedEvent:$info")
                    logRendererInfo(info)
                    em.onNext(info)
                } else {
                    em.onNext("")
                }
            }
        }
        localBroadcastManager.registerReceiver(receiver, IntentFilter("FidataController.ProtocolInfoDidChange"))
        em.setCancellable { localBroadcastManager.unregisterReceiver(receiver) }
    }.subscribeOn(schedulerProvider.computation()).observeOn(schedulerProvider.io()).distinctUntilChanged()
        .compose(ReplayingShare.instance())

    /**
     * Built lazily on first access and then shared. It emits (server, containers under the music
     * root) each time the selected server changes, and again whenever a content-directory event
     * names that server's music root. Browse failures become empty lists, so an error never
     * terminates the stream.
     */
    override val containersInMusicRootContainer: Observable<Pair<OHDevice?, List<OHContainer>>> by lazy {
        Observable.create<Pair<OHDevice?, List<OHContainer>>> { emitter ->
            val compositeDisposable = CompositeDisposable()
            getSelectedServerDevice()
                .flatMap { optDevice ->
                    if (optDevice is Option.Some) {
                        // A server that can't be browsed has no containers.
                        getMusicRootContainers(optDevice.value).onErrorReturnItem(emptyList()).flatMapObservable { containers ->
                            Observable.just(Pair<OHDevice?, List<OHContainer>>(optDevice.value, containers))
                        }
                    } else {
                        // With no selected server it emits a null device and an empty list, so
                        // subscribers clear what they show.
                        Observable.just(Pair<OHDevice?, List<OHContainer>>(null, emptyList()))
                    }
                }
                .subscribe { pair ->
                    // サーバーの「すべて」コンテナの曲数を記録する
                    var allMusicCount = "0"
                    // The count stays "0" when there is no server or no container matches. A
                    // container matches when its title equals the localized "all" string, "All" or
                    // an empty string, ignoring case; for a device with isFidata true, the
                    // container with objectId "0$1$8" matches regardless of title. The first match
                    // in browse order is used: for [Artists, All(childCount "1200")] the count is
                    // "1200".
                    if (pair.first != null) {
                        val device = pair.first
                        val allMusicContainers = pair.second.filterIsInstance<OHContainer>().filter { container ->
                            if (device?.isFidata != true || container.objectId != "0\$1\$8") {
                                container.title.equals(fidataController.context.getString(R.string.all), true) ||
                                    container.title.equals("All", true) ||
                                    container.title.equals("", true)
                            } else {
                                true
                            }
                        }
                        if (allMusicContainers.size != 0) {
                            // A matching container with a null childCount leaves the count at "0".
                            allMusicContainers[0].childCount?.let { allMusicCount = it }
                        }
                    }
                    // Runs for every server-selection emission, even with analytics off, so
                    // serverAllMusic and serverInfoLogged stay current for the delayed fallback in
                    // refreshPlaylist.
                    logServerInfo(allMusicCount)
                    emitter.onNext(pair)
                }
                .addTo(compositeDisposable)

            // Cold: every subscription resubscribes to the selected server (its replayed value)
            // and browses object "0" again, so each event below looks up the music root afresh.
            val musicRootContainer = Observable.create<Option<Pair<OHDevice, OHContainer>>> { em ->
                val disposable = getSelectedServerDevice()
                    .flatMap { optDevice ->
                        if (optDevice is Option.Some) {
                            getMusicRootContainer(optDevice.value).onErrorReturnItem(Option.None).flatMapObservable { optContainer ->
                                if (optContainer is Option.Some) {
                                    Observable.just<Option<Pair<OHDevice, OHContainer>>>(
                                        Option.of(Pair(optDevice.value, optContainer.value))
                                    )
                                } else {
                                    Observable.just<Option<Pair<OHDevice, OHContainer>>>(Option.None)
                                }
                            }
                        } else {
                            Observable.just<Option<Pair<OHDevice, OHContainer>>>(Option.None)
                        }
                    }
                    .subscribe { em.onNext(it) }
                em.setCancellable { disposable.dispose() }
            }

            // Only this path reacts to container updates; it does not call logServerInfo.
            getContentDirectoryServiceEvent()
                .flatMap { updateEvent ->
                    val udn = updateEvent["UDN"]
                    // The event must carry ContainerUpdateIDs as a String. Every comma-separated
                    // token goes into the list, so "12,3" gives ["12", "3"], and the root counts
                    // as updated if its objectId equals any token.
                    val updatedContainerObjectIds = (updateEvent["ContainerUpdateIDs"] as String).split(",")
                    // take(1) ends the inner subscription after one lookup, which unregisters
                    // nothing shared but disposes that browse.
                    musicRootContainer.take(1)
                        .map<Option<OHDevice>> { optMusicRootContainer ->
                            val device = optMusicRootContainer.valueOrNull()?.first
                            val objectId = optMusicRootContainer.valueOrNull()?.second?.objectId
                            // Only an event from the same UDN that names the current music root
                            // maps to the device. Everything else becomes None, which the flatMap
                            // below turns into an empty Observable, so no emission follows.
                            if (udn == device?.udn && updatedContainerObjectIds.contains(objectId)) {
                                Option.of(device)
                            } else {
                                Option.None
                            }
                        }
                        .flatMap { optServerDevice ->
                            optServerDevice.valueOrNull()?.let { serverDevice ->
                                getMusicRootContainers(serverDevice).onErrorReturnItem(emptyList()).flatMapObservable { containers ->
                                    Observable.just(Pair<OHDevice?, List<OHContainer>>(serverDevice, containers))
                                }
                            } ?: Observable.empty()
                        }
                }
                .subscribe { emitter.onNext(it) }
                .addTo(compositeDisposable)

            // Disposing the last subscriber of the shared stream disposes both the selection
            // pipeline and the update pipeline.
            emitter.setCancellable { compositeDisposable.dispose() }
        }.compose(ReplayingShare.instance())
    }

    /**
     * Registered by startSession and unregistered by stopSession. The broadcast must carry a
     * String source extra, which is asserted non-null.
     */
    private var sourceReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val source = intent.extras!!.get("source")!! as String
            logRendererSourceChanged(source)
        }
    }

    /**
     * Last protocol info seen; logRendererInfo falls back to it when called without an argument,
     * as the refreshPlaylist timer does.
     */
    private var currentProtocolInfo = ""

    /**
     * Last server track count, kept as a string; logServerInfo reuses it when called without an
     * argument.
     */
    private var serverAllMusic = "0"

    /**
     * Copies the controller's list, so later changes inside the controller do not alter an emitted
     * list; null becomes empty.
     */
    private fun toTrackList(tracks: List<OHTrack>?): List<OHTrack> = tracks?.toList() ?: emptyList()

    /**
     * Browses only the first page (start index 0) under object "0" and returns the first container
     * flagged isMusicRootContainer. No match gives Option.None, while browse errors pass through
     * to the caller.
     */
    private fun getMusicRootContainer(device: OHDevice): Single<Option<OHContainer>> {
        return browseDirectChildren(device, "0", 0L).flatMap { browseResult ->
            browseResult.objects.asSequence().filterIsInstance<OHContainer>()
                .firstOrNull { it.isMusicRootContainer }
                ?.let { Single.just<Option<OHContainer>>(Option.of(it)) }
                ?: Single.just<Option<OHContainer>>(Option.None)
        }
    }

    /**
     * Yields the containers directly under the music root; plain items are filtered out, and no
     * root gives an empty list.
     */
    private fun getMusicRootContainers(device: OHDevice): Single<List<OHContainer>> {
        return getMusicRootContainer(device).flatMap<List<OHContainer>> { optMusicRootContainer ->
            val musicRootContainer = optMusicRootContainer.valueOrNull()
                ?: return@flatMap Single.just(emptyList<OHContainer>())
            browseDirectChildren(device, musicRootContainer.objectId, 0L).map { children ->
                children.objects.asSequence().filterIsInstance<OHContainer>().toList()
            }
        } ?: Single.just(emptyList())
    }

    /**
     * Creates the manager on the first call and returns the same instance afterwards. The
     * AWSMobileClient initialize callbacks are empty, so its result is ignored and the Pinpoint
     * configuration is built right after the call.
     */
    fun getPinpointManager(context: Context): PinpointManager {
        if (!this::pinpointManager.isInitialized) {
            val awsConfiguration = AWSConfiguration(context)
            AWSMobileClient.getInstance().initialize(context, awsConfiguration, object : Callback<UserStateDetails> {
                override fun onResult(result: UserStateDetails?) {
                }

                override fun onError(e: Exception?) {
                }
            })
            val pinpointConfig = PinpointConfiguration(context, AWSMobileClient.getInstance(), awsConfiguration)
            pinpointManager = PinpointManager(pinpointConfig)
        }
        return pinpointManager
    }

    /**
     * Also starts listening for source changes, which are logged through logRendererSourceChanged.
     */
    override fun startSession(context: Context) {
        getPinpointManager(context).sessionClient.startSession()
        localBroadcastManager.registerReceiver(sourceReceiver, IntentFilter("FidataController.SourceDidChange"))
    }

    /**
     * Needs a prior startSession: pinpointManager must be initialized. Pending events are
     * submitted before the source receiver is removed.
     */
    override fun stopSession() {
        pinpointManager.sessionClient.stopSession()
        pinpointManager.analyticsClient.submitEvents()
        localBroadcastManager.unregisterReceiver(sourceReceiver)
    }

    override fun getGeneration(): Int {
        return generation
    }

    fun setGeneration(s: Int) {
        generation = s
    }

    /**
     * Records a mediaserver event with the given state and submits it at once. Like the other log
     * methods, it does nothing when analytics is disabled.
     */
    override fun selectDevice(state: String) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        var event = client.createEvent("mediaserver")
        event.withAttribute("on_off", state)
        client.recordEvent(event)
        client.submitEvents()
    }

    override fun logMediaPlayer(state: String) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("mediaplayer")
        event.withAttribute("on_off", state)
        client.recordEvent(event)
        client.submitEvents()
    }

    override fun logPowerOp(state: String, deviceName: String) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        var event = client.createEvent("power_op")
        var name = deviceName
        // Attribute values are cut to their first 200 characters: a 250-character name is sent as
        // characters 0 to 199. The same rule is repeated for every device name, manufacturer and
        // model below.
        if (name.count() > 200) {
            name = name.substring(0, 200)
        }
        event.withAttribute("server_name", name)
        event.withAttribute("on_off", state)
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * Caches the protocol info and sets rendererInfoLogged before the analytics check, so with
     * analytics off the refreshPlaylist fallback still treats the renderer as logged.
     */
    fun logRendererInfo(protocolInfo: String? = null) {
        val url = protocolInfo ?: currentProtocolInfo
        currentProtocolInfo = url
        rendererInfoLogged = true
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("info_renderer")

        // Without a current renderer, the event carries only the other-renderer slots.
        val currentRendererDevice = fidataController.currentRenderer
        currentRendererDevice?.let { device ->
            val sel_renderer_name = device.friendlyName.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_renderer_name", sel_renderer_name)

            // Type codes: "0" for a media renderer or an unknown class, "1" for a source, "2" for
            // a local player.
            val sel_renderer_type = when (device) {
                is OHMediaRenderer -> "0"
                is OHSource -> "1"
                is OHLocalPlayer -> "2"
                else -> "0"
            }
            event.withAttribute("sel_renderer_type", sel_renderer_type)

            val sel_renderer_manu = device.manufacturer.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_renderer_manu", sel_renderer_manu)

            val sel_renderer_model = device.modelName.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_renderer_model", sel_renderer_model)

            // Accumulates one entry per comma-separated protocol-info entry, each followed by a
            // comma.
            var sel_renderer_capa = ""
            for (item in url.replace("http-get:*:audio/", "").replace("http-get:*:", "")
                .replace("", "").replace("", "").split(',')) {
                if (item.equals("", true)) {
                    var sampleRate: Int? = null
                    var channels: Int? = null
                    for (part in item.split(*charArrayOf())) {
                        for (param in part.split(*charArrayOf())) {
                            if (param.startsWith("rate=")) {
                                sampleRate = param.replace("rate=", "").toInt()
                            } else if (param.startsWith("channels=")) {
                                channels = param.replace("channels=", "").toInt()
                            }
                        }
                    }
                    val format = if (item.startsWith("")) item.split("")[0] + "" else item.split("")[0] + ""
                    sel_renderer_capa += format + (sampleRate?.toString() ?: "0") + ";" + (channels?.toString() ?: "0") + ","
                } else {
                    sel_renderer_capa += item + ","
                }
            }
            // Drops the trailing comma: "a,b," becomes "a,b". An empty string is left alone.
            if (sel_renderer_capa.count() > 0) sel_renderer_capa = sel_renderer_capa.substring(0, sel_renderer_capa.count() - 1)
            // 対応フォーマット一覧を200文字ずつ分割して送る
            when {
                // Splits the list into at most five 200-character attributes. A 450-character
                // string gives capa_1 = 0..200, capa_2 = 200..400 and capa_3 = 400..450. A string
                // of exactly 200 fits in capa_1, and anything past 1000 characters is not sent.
                sel_renderer_capa.count() > 200 -> {
                    event.addAttribute("sel_renderer_capa_1", sel_renderer_capa.substring(0, 200))
                    when {
                        sel_renderer_capa.count() > 400 -> {
                            event.addAttribute("sel_renderer_capa_2", sel_renderer_capa.substring(200, 400))
                            when {
                                sel_renderer_capa.count() > 600 -> {
                                    event.addAttribute("sel_renderer_capa_3", sel_renderer_capa.substring(400, 600))
                                    when {
                                        sel_renderer_capa.count() > 800 -> {
                                            event.addAttribute("sel_renderer_capa_4", sel_renderer_capa.substring(600, 800))
                                            when {
                                                sel_renderer_capa.count() > 1000 -> {
                                                    event.addAttribute("sel_renderer_capa_5", sel_renderer_capa.substring(800, 1000))
                                                }
                                                else -> {
                                                    event.addAttribute("sel_renderer_capa_5", sel_renderer_capa.substring(800))
                                                }
                                            }
                                        }
                                        else -> {
                                            event.addAttribute("sel_renderer_capa_4", sel_renderer_capa.substring(600))
                                        }
                                    }
                                }
                                else -> {
                                    event.addAttribute("sel_renderer_capa_3", sel_renderer_capa.substring(400))
                                }
                            }

                        }
                        else -> {
                            event.addAttribute("sel_renderer_capa_2", sel_renderer_capa.substring(200))
                        }
                    }
                }

                else -> {
                    event.addAttribute("sel_renderer_capa_1", sel_renderer_capa)
                }
            }
        }

        // 他のレンダラは 5つ固定で
        val otherDevices = fidataController.rendererDevices.filter { it.udn != currentRendererDevice?.udn }
        // Slots follow the controller's list order minus the current renderer: with seven others,
        // indices 0 to 4 fill slots 1 to 5; with two others, only slots 1 and 2 are set.
        for (i in 1..5) {
            if (i <= otherDevices.count()) {
                val d = otherDevices[i - 1]
                event.withAttribute("other_renderer_name_" + i, d.friendlyName.let { if (it.count() > 200) it.substring(0, 200) else it })
                val resultType = when (d) {
                    is OHMediaRenderer -> "0"
                    is OHSource -> "1"
                    is OHLocalPlayer -> "2"
                    else -> "0"
                }
                event.withAttribute("other_renderer_type_" + i, resultType)
                event.withAttribute("other_renderer_manu_" + i, d.manufacturer.let { if (it.count() > 200) it.substring(0, 200) else it })
                event.withAttribute("other_renderer_model_" + i, d.modelName.let { if (it.count() > 200) it.substring(0, 200) else it })
            }
        }

        // Each event is recorded and then submitted at once, as in every log method here.
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * Mirrors logRendererInfo: a null argument reuses the cached count, and the flag is set before
     * the analytics check.
     */
    fun logServerInfo(serverTrackCount: String? = null) {
        val trackCount = serverTrackCount ?: serverAllMusic // 既存の値を維持する
        serverAllMusic = trackCount
        serverInfoLogged = true
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("info_server")

        // Takes the selected server from the replayed currentServer value rather than from the
        // controller, so it can be null (see getDevice).
        val currentServerDevice = getDevice()
        currentServerDevice?.let { device ->
            val sel_server_name = device.friendlyName.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_server_name", sel_server_name)

            val sel_server_manu = device.manufacturer.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_server_manu", sel_server_manu)

            val sel_server_model = device.modelName.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_server_model", sel_server_model)

            // The count is sent as a numeric metric; a string that does not parse as a number
            // passes null.
            event.withMetric("sel_server_allmusic", trackCount.toDoubleOrNull())
        }

        // 他のサーバーは 5つ固定で
        val otherDevices = fidataController.serverDevices.filter { it.udn != currentServerDevice?.udn }
        // Same five fixed slots as for renderers, filled from the controller's server list minus
        // the current server.
        for (i in 1..5) {
            if (i <= otherDevices.count()) {
                val d = otherDevices[i - 1]
                event.withAttribute("other_server_name_" + i, d.friendlyName.let { if (it.count() > 200) it.substring(0, 200) else it })
                event.withAttribute("other_server_manu_" + i, d.manufacturer.let { if (it.count() > 200) it.substring(0, 200) else it })
                event.withAttribute("other_server_model_" + i, d.modelName.let { if (it.count() > 200) it.substring(0, 200) else it })
            }
        }

        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * Sends a reduced info_renderer event with only the renderer name and a type code that depends
     * on the active source.
     */
    fun logRendererSourceChanged(sourceType: String) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("info_renderer")

        val currentRendererDevice = fidataController.currentRenderer
        currentRendererDevice?.let { device ->
            val sel_renderer_name = device.friendlyName.let { if (it.count() > 200) it.substring(0, 200) else it }
            event.withAttribute("sel_renderer_name", sel_renderer_name)

            // With source "Spotify" a media renderer is "5" and a source is "3"; with "Playlist"
            // they are "6" and "4". A local player is always "2", and other sources use the
            // default codes. For example, a source device with "Playlist" is sent as "4".
            val sel_renderer_type = when {
                sourceType == "Spotify" -> when (device) {
                    is OHMediaRenderer -> "5"
                    is OHSource -> "3"
                    is OHLocalPlayer -> "2"
                    else -> "0"
                }
                sourceType == "Playlist" -> when (device) {
                    is OHMediaRenderer -> "6"
                    is OHSource -> "4"
                    is OHLocalPlayer -> "2"
                    else -> "0"
                }
                else -> when (device) {
                    is OHMediaRenderer -> "0"
                    is OHSource -> "1"
                    is OHLocalPlayer -> "2"
                    else -> "0"
                }
            }
            event.withAttribute("sel_renderer_type", sel_renderer_type)
        }

        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * A null udn uses the current server; otherwise the server is looked up by udn. If no server
     * or name is found, the event is sent without server_name.
     */
    override fun logFileOp(udn: String?) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("file_op")
        if (udn == null) {
            fidataController.currentServer?.friendlyName?.let { name ->
                event.withAttribute("server_name", if (name.count() > 200) name.substring(0, 200) else name)
            }
        } else {
            fidataController.getServerDevice(udn)?.friendlyName?.let { name ->
                event.withAttribute("server_name", if (name.count() > 200) name.substring(0, 200) else name)
            }
        }
        client.recordEvent(event)
        client.submitEvents()
    }

    override fun disconnect() {
        fidataController.disconnect()
    }

    override fun isConnected(): Boolean = fidataController.isConnected()

    override fun getPreviewTrackOrNull(): OHTrack? {
        return fidataController.previewTrack
    }

    @Throws(MalformedURLException::class)
    override fun setRendererDevice(device: OHDevice) {
        fidataController.setRendererDevice(device)
    }

    @Throws(MalformedURLException::class)
    override fun selectServer(udn: String) {
        fidataController.selectServer(udn)
    }

    override fun setRepeatMode(repeatMode: RepeatMode) {
        fidataController.setRepeatMode(repeatMode)
    }

    override fun getRepeatMode(): RepeatMode {
        return fidataController.repeatMode
    }

    override fun getCurrentTrack(): Observable<Option<OHTrack>> {
        return currentTrack
    }

    override fun getCurrentTrackIndex(): Int? {
        return fidataController.currentTrackIndex
    }

    override fun getPlaylist(): Observable<List<OHTrack>> {
        return playlist
    }

    override fun getAddedTracks(): Observable<AdditionalTrackInfo> {
        return addedTracks
    }

    override fun getDeletedTracks(): Observable<DeletionTrackInfo> {
        return deletedTracks
    }

    override fun getVolumeState(): Observable<MutableMap<String, Any>> {
        return volumeState
    }

    override fun getTransportState(): Observable<MutableMap<String, Any>> {
        return transportState
    }

    override fun getTimeInfo(): Observable<TimeInfo> {
        return timeInfo
    }

    override fun getTrackDetails(): Observable<Option<String>> {
        return trackDetails
    }

    override fun getContentDirectoryServiceEvent(): Observable<MutableMap<String, Any>> {
        return contentDirectoryServiceEvent
    }

    override fun getPlaybackState(): TransportState {
        return fidataController.transportState
    }

    override fun getSelectedRenderer(): Observable<Option<OHDevice>> {
        return selectedRenderer
    }

    override fun getSelectedServerDevice(): Observable<Option<OHDevice>> {
        return selectedServerDevice
    }

    override fun getCurrentRenderer(): Observable<Option<OHDevice>> {
        return currentRenderer
    }

    override fun getCurrentServer(): Observable<Option<OHDevice>> {
        return currentServer
    }

    override fun getRendererDevices(): Observable<List<OHDevice>> {
        return rendererDevices
    }

    override fun getServerDevices(): Observable<List<OHDevice>> {
        return serverDevices
    }

    override fun getProtocolInfo(): Observable<String> {
        return protocolInfo
    }

    override fun isPlaying(): Boolean {
        return fidataController.isPlaying
    }

    override fun isFocus(): Boolean {
        return fidataController.isFocus
    }

    override fun isShuffle(): Boolean {
        return fidataController.isShuffle
    }

    override fun isVolumeAvailable(): Boolean {
        return fidataController.isVolumeAvailable
    }

    /**
     * True only when a current server exists and its isFidata is true; no server gives false.
     */
    override fun isRankingEnabled(): Boolean = getDevice()?.isFidata == true

    override fun isRendererChanging(): Observable<Boolean> {
        return rendererChanging
    }

    override fun setVolumeEnabled(enabled: Boolean) {
        fidataController.setVolumeEnabled(enabled)
    }

    /**
     * Completable.create defers the work, so nothing is sent until the Completable is subscribed.
     * The value is widened to Long and not range-checked here.
     */
    override fun setVolume(volume: Int): Completable {
        return Completable.create { em ->
            fidataController.setVolume(volume.toLong())
            em.onComplete()
        }
    }

    /**
     * Steps by one with a ceiling of 100: at 100 no call is made, but the Completable still
     * completes.
     */
    override fun increaseVolume(): Completable {
        return Completable.create { em ->
            val currentVolume = fidataController.volume
            if (currentVolume < 100L) {
                fidataController.setVolume(currentVolume + 1L)
            }
            em.onComplete()
        }
    }

    /**
     * Floor of 0: at 0 it completes without changing the volume.
     */
    override fun decreaseVolume(): Completable {
        return Completable.create { em ->
            val currentVolume = fidataController.volume
            if (currentVolume > 0L) {
                fidataController.setVolume(currentVolume - 1L)
            }
            em.onComplete()
        }
    }

    override fun setMute(mute: Boolean): Completable {
        return Completable.create { em ->
            fidataController.setMute(mute)
            em.onComplete()
        }
    }

    /**
     * Reads synchronously. A value comes back only if it is delivered during subscribe, as when
     * ReplayingShare already holds one; otherwise the subscribeOn hop delivers it after this
     * method returns, and the result is null.
     */
    override fun getDevice(): OHDevice? {
        var result: OHDevice? = null
        getCurrentServer().take(1).subscribe { n -> result = n.valueOrNull() }
        return result
    }

    override fun getDeviceForItem(item: OHItem): OHDevice? {
        return fidataController.getDevice(item)
    }

    /**
     * Records an app_start event with the language, country and display settings, then arms a
     * 10-second fallback that sends renderer and server info unless they are logged first.
     * blockingGet blocks the calling thread until the adding mode is available.
     */
    override fun refreshPlaylist() {
        if (!settingRepository.isAnalyticsEnabled()) return

        val addingMode = playlistItemAddingModeRepository.getAddingMode().blockingGet()
        val appTheme = settingRepository.getAppTheme()
        val layoutPattern = settingRepository.getLayoutPattern()
        val changeBack = settingRepository.isUseArtwork()
        val client = pinpointManager.analyticsClient
        val event = client.createEvent("app_start")
            .withAttribute("lang", Locale.getDefault().language)
            .withAttribute("locale", Locale.getDefault().country)
            .withAttribute("rule_add", addingMode?.rawValue.toString())
            .withAttribute("set_disp", appTheme.value.toString())
            .withAttribute("set_backcolor", (layoutPattern.rawValue - 1).toString())
            .withAttribute("set_changeback", if (changeBack) "1" else "0")
        client.recordEvent(event)
        client.submitEvents()

        // The flags are cleared before the timer is armed, so only logs made during the next 10
        // seconds suppress the fallback.
        rendererInfoLogged = false
        serverInfoLogged = false
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the main thread.
        Handler().postDelayed({
            if (!rendererInfoLogged) {
                logRendererInfo()
            }
            if (!serverInfoLogged) {
                logServerInfo()
            }
        }, 10000L)
    }

    override fun stopController(): Completable {
        return Completable.create { em ->
            fidataController.stop()
            em.onComplete()
        }
    }

    override fun resetController(): Completable {
        return Completable.create { em ->
            fidataController.resetController()
            em.onComplete()
        }
    }

    /**
     * Resets the controller first, then clears the server and renderer selections in that order,
     * all when subscribed.
     */
    override fun reset(): Completable {
        return Completable.create { em ->
            fidataController.reset()
            fidataController.setCurrentServer(null)
            fidataController.setCurrentRenderer(null)
            em.onComplete()
        }
    }

    override fun loadBundle(bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.loadBundle(bundle)
            em.onComplete()
        }
    }

    override fun saveBundle(bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.saveBundle(bundle)
            em.onComplete()
        }
    }

    /**
     * fromAction turns any exception thrown by the wake-on-LAN call into an onError.
     */
    override fun wakeOnLan(macAddress: String): Completable {
        return Completable.fromAction {
            OHDevice.wol(macAddress)
        }
    }

    /**
     * Records a localplaylist event with no attributes.
     */
    override fun stopPreview() {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("localplaylist")
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * The container name is sent as given; only the server name, taken from getDevice and so
     * possibly absent, is cut to 200 characters.
     */
    override fun logMusicContainer(name: String) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("music_container")
        event.withAttribute("container_name", name)
        val device = getDevice()
        device?.let { d ->
            event.withAttribute("server_name", d.friendlyName.let { if (it.count() > 200) it.substring(0, 200) else it })
        }
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * The title attribute is added only when a title is given.
     */
    override fun logCdJournal(artist: String, album: String, title: String?) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("cdjournal")
        event.withAttribute("artist", artist)
        event.withAttribute("album", album)
        title?.let { t ->
            event.withAttribute("title", t)
        }
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * Numeric settings are sent as decimal strings; the server name is cut to 200 characters.
     */
    override fun logCdRipping(serverName: String, set_quality: Int, set_accurate: Int, set_retry: Int) {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("cdripping_op")
        var name = serverName
        if (name.count() > 200) {
            name = name.substring(0, 200)
        }
        event.withAttribute("server_name", name)
        event.withAttribute("set_quality", set_quality.toString())
        event.withAttribute("set_accurate", set_accurate.toString())
        event.withAttribute("set_retry", set_retry.toString())
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * Unwraps each view-model item to its OHTrack and passes a new ArrayList, keeping the list
     * order.
     */
    override fun setTrackList(trackList: List<PlaylistViewModel.TrackItemData>, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.setTrackList(ArrayList(trackList.map { it.ohTrack }), bundle)
            em.onComplete()
        }
    }

    override fun requestPlaylistClear(bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.deleteAll(bundle)
            em.onComplete()
        }
    }

    /**
     * Passes a copy of the item list together with the item to play, which may be null.
     */
    override fun playItemAt(items: List<OHItem>, item: OHItem?, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.playItemAt(ArrayList(items), item, bundle)
            em.onComplete()
        }
    }

    /**
     * The three add methods differ only in the AddingMode passed: later, next or now.
     */
    override fun addItemsLater(items: List<OHItem>, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.addItems(ArrayList(items), DeviceController.AddingMode.later, bundle)
            em.onComplete()
        }
    }

    override fun addItemsNext(items: List<OHItem>, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.addItems(ArrayList(items), DeviceController.AddingMode.next, bundle)
            em.onComplete()
        }
    }

    override fun addItemsNow(items: List<OHItem>, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.addItems(ArrayList(items), DeviceController.AddingMode.now, bundle)
            em.onComplete()
        }
    }

    /**
     * Inserts a copy of the items at the given playlist index; the index is not checked here.
     */
    override fun insertItemsAt(index: Int, items: List<OHItem>, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.insertItems(ArrayList(items), index, bundle)
            em.onComplete()
        }
    }

    override fun addItemsAt(ohItems: List<OHItem>, track: OHTrack?, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.addItemsAt(ArrayList(ohItems), track, bundle)
            em.onComplete()
        }
    }

    override fun appendItemsToPlaylistAndPlayAt(index: Int, items: List<OHItem>, bundle: Bundle?): Completable {
        // The index goes to the controller unchanged, alongside a copy of the items to append.
        return Completable.create { em ->
            fidataController.appendItemsAndPlay(ArrayList(items), index, bundle)
            em.onComplete()
        }
    }

    override fun clearPreviewTrackFromPlaylist(bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.deletePreviewItems(bundle)
            em.onComplete()
        }
    }

    override fun removePlaylist(items: List<PlaylistViewModel.TrackItemData>, bundle: Bundle?): Completable {
        return Completable.create { em ->
            fidataController.deleteTracks(ArrayList(items.map { it.ohTrack }), bundle)
            em.onComplete()
        }
    }

    /**
     * Returns the last track seen by the currentTrack receiver; null until the first change
     * broadcast arrives while that stream has a subscriber.
     */
    override fun getTrack(): OHTrack? {
        return playingTrack
    }

    fun setCurrentTrack(track: OHTrack?) {
        playingTrack = track
    }

    override fun playstop() {
        fidataController.playstop()
    }

    override fun play() {
        fidataController.play()
    }

    override fun pause() {
        fidataController.pause()
    }

    override fun next() {
        fidataController.next()
    }

    override fun previous() {
        fidataController.previous()
    }

    override fun select(track: OHTrack) {
        fidataController.select(track)
    }

    override fun seek(toSeconds: Long) {
        fidataController.seek(toSeconds)
    }

    override fun setShuffle(value: Boolean) {
        fidataController.setShuffle(value)
    }

    /**
     * Passing null clears the server selection in the controller when subscribed.
     */
    override fun setServerDevice(device: OHDevice?): Completable {
        return Completable.create { em ->
            fidataController.setCurrentServer(device)
            em.onComplete()
        }
    }

    /**
     * Passing null clears the renderer selection.
     */
    override fun connectDevice(device: OHDevice?): Completable {
        return Completable.create { em ->
            fidataController.setCurrentRenderer(device)
            em.onComplete()
        }
    }

    /**
     * Records a sendtousb event with no attributes.
     */
    override fun resetState() {
        if (!settingRepository.isAnalyticsEnabled()) return

        val client = pinpointManager.analyticsClient
        val event = client.createEvent("sendtousb")
        client.recordEvent(event)
        client.submitEvents()
    }

    /**
     * Runs on the subscriber's thread, since there is no subscribeOn. A null metadata result
     * becomes an error instead of a success.
     */
    override fun getObjectMetadata(serverDevice: OHDevice, objectId: String): Single<OHObject> {
        return Single.create { em ->
            val ohObject = fidataController.browseMetadata(objectId, serverDevice)
            if (ohObject != null) {
                em.onSuccess(ohObject)
            } else {
                em.onError(Exception("browseMetadata returns null"))
            }
        }
    }

    /**
     * A null objectId browses "0". The call runs on the newThread2 scheduler, and fromCallable
     * turns any exception into an error, which the container pipelines above replace with empty
     * results.
     */
    override fun browseDirectChildren(serverDevice: OHDevice, objectId: String?, startIndex: Long): Single<ResultBrowseDirectChildren> {
        return Single.fromCallable {
            fidataController.browseDirectChildren(objectId ?: "0", serverDevice, startIndex)
        }.subscribeOn(schedulerProvider.newThread2())
    }
}
