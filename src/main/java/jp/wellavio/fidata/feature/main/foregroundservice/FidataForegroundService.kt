/*
 * A foreground service keeps a media-style notification showing the current track. Its buttons
 * send prev, play/pause, next and stop back to this service, which passes them to the device
 * controller, and the service holds a Wi‑Fi multicast lock while it runs. Each refresh bumps a
 * generation counter. Artwork is fetched through Fresco's image pipeline, and the finished
 * notification is posted on a background handler thread only if no newer refresh has started
 * since. onStartCommand either acts on a button action or runs the presenter's handleCommand,
 * attach and refresh in that order. onDestroy closes pending image requests, stops the thread,
 * recycles the default icon, detaches the presenter and releases the lock.
 */
package jp.wellavio.fidata.feature.main.foregroundservice

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import dagger.android.DaggerService

import javax.inject.Inject

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.main.MainActivity
import jp.wellavio.fidata.feature.mediaserver.MediaServer

import kotlin.math.min

class FidataForegroundService : DaggerService(), NotificationUpdater {

    companion object {

        /**
         * The intent has no action, so onStartCommand skips the action dispatch and goes straight
         * to the presenter calls.
         */
        fun createIntent(context: Context, extraArgs: Bundle?): Intent {
            return Intent(context, FidataForegroundService::class.java)
                .putExtra("EXTRA_ARGS", extraArgs)
        }

        /**
         * Runs on the handler thread and compares the generation captured at post time with the
         * current one. For example, a refresh that captured 5 is dropped if another refresh has
         * since moved the counter to 6. Id 1 matches startForeground, so this replaces the
         * foreground notification rather than adding a second one.
         */
        private fun notifyIfCurrent(gen: Int, fidataService: FidataForegroundService, trackInfo: NotificationUpdater.TrackInfo?, bitmap: Bitmap?) {
            // Skip notifications superseded by a newer refresh
            if (gen == fidataService.generation) {
                try {
                    val notification = fidataService.buildNotification(trackInfo, bitmap)
                    val notificationManager = fidataService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(1, notification)
                } catch (e: Exception) {
                    // Notification update failures are ignored
                }
            }
        }

    }

    @Inject
    lateinit var fidataController: DeviceController
    @Inject
    lateinit var mediaServer: MediaServer
    @Inject
    lateinit var presenter: Presenter

    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Incremented by every refreshNotification and wrapped to 0 at Int.MAX_VALUE; artwork
     * callbacks and posted notifications compare their captured copy against it.
     */
    private var generation = 0

    private val handlerThread: HandlerThread by lazy {
        HandlerThread("FidataForegroundService").apply {
            start()
        }
    }
    /**
     * Set only when the handler is created, so onDestroy quits the thread only if it was started;
     * touching handlerThread directly would create and start it.
     */
    private var handlerThreadStarted = false
    private val handler: Handler by lazy { handlerThreadStarted = true; Handler(handlerThread.looper) }
    /**
     * Image requests still in flight; each subscriber callback removes its own source, and
     * onDestroy closes whatever is left.
     */
    private val dataSources = mutableListOf<DataSource<*>>()
    /**
     * First decoded by the startForeground notification in onCreate and recycled in onDestroy.
     */
    private val defaultBitmap: Bitmap by lazy { BitmapFactory.decodeResource(applicationContext.resources, R.drawable.music) }
    /**
     * Holds the controller state used by the last built notification; it is written on the handler
     * thread and read by onTrackChanged.
     */
    @Volatile
    private var transportState: TransportState = jp.wellavio.fidata.feature.fidatacontrol.TransportState.stopped
    private val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(this) }


    /**
     * Every button uses request code 0, but the intents differ by action, so each button gets its
     * own PendingIntent.
     */
    private fun createActionIntent(action: String): PendingIntent {
        return Intent(this@FidataForegroundService, FidataForegroundService::class.java)
            .apply {
                this.action = action
            }.let {
                PendingIntent.getService(this@FidataForegroundService, 0, it, PendingIntent.FLAG_IMMUTABLE)
            }
    }

    private fun buildNotification(trackInfo: NotificationUpdater.TrackInfo?, bitmap: Bitmap?): Notification {
        val openActivityIntent = Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        }
        val resultPendingIntent = PendingIntent.getActivity(this, 0, openActivityIntent, PendingIntent.FLAG_IMMUTABLE)
        val artwork = bitmap?.let { cropToSquare(it) }

        // Records the state behind the play/pause choice below, so onTrackChanged can tell when
        // the button has become stale.
        transportState = fidataController.transportState

        val builder = NotificationCompat.Builder(this@FidataForegroundService, "NOTIFICATION_CHANNEL_ID_RUNNING_FIDATA").apply {
            color = ContextCompat.getColor(this@FidataForegroundService, R.color.colorNotificationPrimaryColor)
            addAction(NotificationCompat.Action(R.drawable.bg_button_close_on_notification, getText(R.string.notification_app_finish_action_button), createActionIntent("ACTION_STOP_SERVICE")))
            addAction(NotificationCompat.Action(R.drawable.ic_notification_back, "prev", createActionIntent("ACTION_PREV")))
            addAction(
                if (transportState == TransportState.playing)
                    NotificationCompat.Action(R.drawable.ic_notification_pause, "pause", createActionIntent("ACTION_PAUSE"))
                else
                    NotificationCompat.Action(R.drawable.ic_notification_play, "play", createActionIntent("ACTION_PLAY"))
            )
            addAction(NotificationCompat.Action(R.drawable.ic_notification_next, "next", createActionIntent("ACTION_NEXT")))
            // Indices 1 to 3 are prev, play/pause and next; the stop action at index 0 appears
            // only in the expanded view.
            setStyle(MediaStyle().setShowActionsInCompactView(1, 2, 3))

            // With no track info, the text falls back to the service description and the title to
            // the app name.
            setContentText(trackInfo?.artist2 ?: getText(R.string.notification_fidata_foreground_service_description))
            setContentIntent(resultPendingIntent)
            setContentTitle(
                trackInfo?.title
                    ?: getString(R.string.app_name)
            )
            setLargeIcon(artwork ?: defaultBitmap)
            setSmallIcon(R.drawable.status_icon)
        }
        return builder.build()
    }

    /**
     * Center-crops to the shorter side. For example, a 300×200 image becomes 200×200.
     */
    private fun cropToSquare(bitmap: Bitmap): Bitmap {
        val x = min(bitmap.width, bitmap.height)
        return ThumbnailUtils.extractThumbnail(bitmap, x, x)
    }

    /**
     * Captures the generation on the calling thread; notifyIfCurrent checks it again on the
     * handler thread just before notifying.
     */
    private fun postNotification(trackInfo: NotificationUpdater.TrackInfo?, bitmap: Bitmap?) {
        val gen = generation
        handler.post {
            notifyIfCurrent(gen, this@FidataForegroundService, trackInfo, bitmap)
        }
    }

    /**
     * Requests a decode resized toward 256×256. The callbacks run immediately on the UI thread and
     * post a notification only if the generation captured here is still current.
     */
    private fun loadArtwork(trackInfo: NotificationUpdater.TrackInfo) {
        val gen = generation
        val imageRequest: ImageRequest =
            ImageRequestBuilder.newBuilderWithSource(trackInfo.artworkUrl?.toString()?.let { Uri.parse(it) }).apply {
                setResizeOptions(ResizeOptions(256, 256))
            }.build()
        val dataSource: DataSource<CloseableReference<CloseableImage>> =
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null)

        // Tracked so onDestroy can close requests that are still pending. Each callback removes
        // the source again.
        dataSources.add(dataSource)

        val dataSubscriber = object : BaseBitmapDataSubscriber() {
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                dataSources.remove(dataSource)
                // A failed load still updates the text, using the default icon.
                if (gen == generation) postNotification(trackInfo, null)
            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                dataSources.remove(dataSource)
                // A cancelled load posts nothing.
                super.onCancellation(dataSource)
            }

            override fun onNewResultImpl(bitmap: Bitmap?) {
                dataSources.remove(dataSource)
                // The pipeline's bitmap is released once this callback returns, so an immutable
                // copy is handed to the handler thread. A null config falls back to ARGB_8888.
                if (gen == generation) postNotification(trackInfo, bitmap?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) })
            }
        }

        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance())
    }


    /**
     * Rebuilds only when the controller's state differs from the state in the last built
     * notification. A track change with the same playing or paused state does not refresh here.
     */
    override fun onTrackChanged(trackInfo: NotificationUpdater.TrackInfo?) {
        if (transportState != fidataController.transportState) {
            refreshNotification(trackInfo)
        }
    }

    /**
     * Any artwork load or post still pending from an earlier call is made stale by the increment.
     * A track without an artwork URL, or a null track, is posted right away with the default icon.
     */
    override fun refreshNotification(trackInfo: NotificationUpdater.TrackInfo?) {
        generation += 1
        if (generation == Int.MAX_VALUE) generation = 0

        trackInfo?.let {
            if (it.artworkUrl != null) loadArtwork(it)
            else postNotification(it, null)
        } ?: run {
            postNotification(null, null)
        }
    }

    /**
     * Started-only service; binding is not supported.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Goes foreground at once with default content, under id 1, before any track is known.
        startForeground(1, buildNotification(null, null))
        val wifi = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Not reference-counted, so the single release in onDestroy frees it however many times it
        // was acquired.
        multicastLock = wifi.createMulticastLock(applicationContext.packageName)?.apply {
            setReferenceCounted(false)
        }
        multicastLock?.acquire()
    }

    override fun onDestroy() {
        // Iterates a copy because closing a source can trigger callbacks that remove it from
        // dataSources.
        for (ds in dataSources.toList()) {
            val closed = ds.isClosed
            if (!closed) ds.close()
        }
        if (handlerThreadStarted) handlerThread.quitSafely()
        if (!defaultBitmap.isRecycled) defaultBitmap.recycle()
        // The presenter is detached before the lock is released and before super.onDestroy.
        presenter.detach()
        multicastLock?.release()
        multicastLock = null

        super.onDestroy()
    }

    /**
     * Play, pause, prev and next fall through to the presenter calls after dispatching; only the
     * stop action returns early.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let {
            when (it) {
                "ACTION_PLAY" -> {
                    fidataController.play()
                }
                "ACTION_PAUSE" -> {
                    fidataController.pause()
                }
                "ACTION_PREV" -> {
                    fidataController.previous()
                }
                "ACTION_NEXT" -> {
                    fidataController.next()
                }
                "ACTION_STOP_SERVICE" -> {
                    // Stops the media server and the device, ends the service, then tells local
                    // receivers to finish the activity.
                    mediaServer.stopIfNeeded()
                    fidataController.stop()
                    stopSelf()
                    localBroadcastManager.sendBroadcast(Intent("ACTION_ACTIVITY_FINISH"))
                    return START_STICKY
                }
            }
        }

        // Runs on every start that is not a stop, including the initial start from createIntent.
        presenter.handleCommand()
        presenter.attach()
        presenter.refresh()
        return START_STICKY
    }

    /**
     * Swiping the app away does the same shutdown as the stop button, but without the
     * activity-finish broadcast.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        mediaServer.stopIfNeeded()
        fidataController.stop()
        stopSelf()
    }
}
