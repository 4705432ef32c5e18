/*
 * Application class that Dagger builds through DaggerAppComponent, which also runs its @Inject
 * methods to set up Fresco, plant a Timber tree and call release on an AppInitializer. onCreate
 * registers the app as a process lifecycle observer, creates notification channels, sets the
 * default Realm configuration, starts the PlayerController session and listens for Wi-Fi changes.
 * Each time the process comes to the foreground, onAppStart starts FidataForegroundService if
 * needed, connects the DeviceController and starts the media server; any Wi-Fi gain or loss
 * restarts that server.
 */
package jp.wellavio.fidata.feature

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig

import dagger.android.AndroidInjector
import dagger.android.support.DaggerApplication

import io.realm.Realm
import io.realm.RealmConfiguration

import javax.inject.Inject

import jp.wellavio.fidata.R
import app.preferences.PlayerController
import app.di2.AppInitializer
import app.di.DaggerAppComponent
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController
import jp.wellavio.fidata.feature.main.foregroundservice.FidataForegroundService
import jp.wellavio.fidata.feature.mediaserver.MediaServer

import timber.log.Timber

class App : DaggerApplication(), LifecycleObserver {

  @Inject
  lateinit var mediaServer: MediaServer

  @Inject
  lateinit var fidataController: DeviceController

  /**
   * Its session spans onCreate to the process ON_DESTROY event, and its playlist is refreshed on
   * every process ON_RESUME.
   */
  @Inject
  lateinit var fidataControllerRepository: PlayerController

  override fun applicationInjector(): AndroidInjector<out DaggerApplication> {
    return DaggerAppComponent.builder().application(this).build()
  }

  override fun onCreate() {
    // DaggerApplication performs injection inside super.onCreate, so the injected fields used
    // below are only ready after this call.
    super.onCreate()

    // ProcessLifecycleOwner reports the whole app, so ON_START arrives when the first activity
    // starts and again on each return from the background.
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannels()
    }

    Realm.init(this)

    val realmConfig = RealmConfiguration.Builder()
        .name("default.realm")
        .build()
    Realm.setDefaultConfiguration(realmConfig)

    fidataControllerRepository.startSession(applicationContext)

    registerNetworkListener()
  }

  /**
   * Dagger calls this during the injection in super.onCreate, so Fresco is initialized before
   * onCreate goes on.
   */
  @Inject
  fun initImagePipeline(pipelineConfig: ImagePipelineConfig, draweeConfig: DraweeConfig) {
    Fresco.initialize(this, pipelineConfig, draweeConfig)
  }

  /**
   * NotificationChannel exists only from API 26, hence the version check; creating a channel whose
   * id already exists updates it rather than adding another.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private fun createNotificationChannels() {
    val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    val musicPlayerChannel = NotificationChannel("NOTIFICATION_CHANNEL_ID_RUNNING_FIDATA", getString(R.string.notification_channel_fidata_name), NotificationManager.IMPORTANCE_LOW)
    musicPlayerChannel.description = getString(R.string.notification_channel_fidata_description)
    musicPlayerChannel.setShowBadge(false)

    notificationManager.createNotificationChannel(musicPlayerChannel)

    val downloadChannel = NotificationChannel("NOTIFICATION_CHANNEL_ID_FIDATA_DOWNLOAD", getString(R.string.notification_channel_fidata_name), NotificationManager.IMPORTANCE_LOW)
    downloadChannel.description = getString(R.string.notification_channel_fidata_description)
    downloadChannel.setShowBadge(false)

    notificationManager.createNotificationChannel(downloadChannel)
  }

  @Inject
  fun plantLogTree(tree: Timber.Tree) {
    Timber.plant(tree)
  }

  @Inject
  fun initStetho(stethoInitializer: AppInitializer) {
    stethoInitializer.release()
  }

  /**
   * Matches by class name; from Android 8.0 getRunningServices still lists the caller's own
   * services, which is all this check needs.
   */
  private fun isForegroundServiceRunning(): Boolean {
    val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager

    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
      if (FidataForegroundService::class.java.name == service.service.className) {
        return true
      }
    }

    return false
  }

  private fun startForegroundService() {
    val extras = Bundle()
    val intent = FidataForegroundService.createIntent(applicationContext, extras)

    // Any exception from startService is dropped, so onAppStart still connects the controller and
    // starts the media server.
    try {
      startService(intent)
    } catch (e: Exception) {
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  fun onAppStart() {
    // The media server is bound only just before the service is started, so a later ON_START with
    // the service alive skips both steps.
    if (!isForegroundServiceRunning()) {
      fidataController.bindMediaServer(mediaServer)

      startForegroundService()
    }

    if (!fidataController.isConnected()) {
      fidataController.connect()
    }

    mediaServer.startIfNeeded()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onAppResume() {
    fidataControllerRepository.refreshPlaylist()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onAppDestroy() {
    fidataControllerRepository.stopSession()
  }

  /**
   * Only Wi-Fi networks trigger this callback, and without a Handler its calls run on a
   * ConnectivityManager thread, not the main thread.
   */
  private fun registerNetworkListener() {
    val connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val connectivityCallback = object: ConnectivityManager.NetworkCallback() {
      override fun onAvailable(network: Network) {
        super.onAvailable(network)

        mediaServer.restart()
      }

      override fun onLost(network: Network) {
        super.onLost(network)

        mediaServer.restart()
      }

      override fun onUnavailable() {
        super.onUnavailable()

        mediaServer.restart()
      }
    }

    val wifiRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()

    connectivityManager.registerNetworkCallback(wifiRequest, connectivityCallback)
  }

}
