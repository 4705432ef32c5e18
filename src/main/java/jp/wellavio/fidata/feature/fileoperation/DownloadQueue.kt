/*
 * Collects download entries under a lock and, on start, hands them to DownloaderService. The
 * service is started and bound, and when the connection arrives, one Message carrying a Bundle of
 * destination settings and per-entry metadata arrays is sent before unbinding. start blocks its
 * subscriber thread, polling every 500 ms until the service is no longer running, then clears the
 * queue. pending is a snapshot taken before binding, so the connection callback reads a fixed list
 * even if tasks changes.
 */
package jp.wellavio.fidata.feature.fileoperation

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import app.preferences.SettingRepository
import io.reactivex.Completable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DownloadQueue(private val context: Context, private val settingRepository: SettingRepository) {
  private val lock = ReentrantLock()
  private val tasks = mutableListOf<DownloadEntry>()
  /**
   * Volatile because it is written on the thread running start and read in the connection callback
   * on another thread.
   */
  @Volatile
  private var pending = listOf<DownloadEntry>()

  val isServiceStopped: Boolean
    get() = !DownloaderService.isServiceRunning(context)

  private val connection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      val tasks = pending
      val dst = settingRepository.getSAFFolderName()
      val drive = settingRepository.getSAFTreeUri()
      val messenger = Messenger(service)
      val bundle = Bundle().apply {
        putString("folder", dst)
        putString("drive", drive)
        // Each array is built from tasks in the same order, so index i across every key describes
        // one entry; genre, albumArtURI and resources contribute element 0 only, a missing genre or
        // artwork as null.
        putStringArray("meta", tasks.map { it.item.toXML() }.toTypedArray())
        putStringArray("title", tasks.map { it.item.title }.toTypedArray())
        putStringArray("artist", tasks.map { it.item.artist }.toTypedArray())
        putStringArray("album", tasks.map { it.item.album }.toTypedArray())
        putStringArray("albumArtist", tasks.map { it.item.albumArtist }.toTypedArray())
        putStringArray("genre", tasks.map { it.item.genre.getOrNull(0) }.toTypedArray())
        putStringArray("pvExtension", tasks.map { it.item.pvExtension }.toTypedArray())
        putStringArray("albumArtURI", tasks.map { it.item.albumArtURI.getOrNull(0)?.toString() }.toTypedArray())
        // Requires every item to have at least one resource, since index 0 is read directly.
        putStringArray("contentURI", tasks.map { it.item.resources[0].contentURI.toString() }.toTypedArray())
      }
      val msg = Message.obtain()

      msg.obj = bundle

      messenger.send(msg)

      // Unbinding right after sending is possible because startService already started the
      // service, so it stays alive without the binding.
      context.unbindService(this);
    }

    override fun onServiceDisconnected(name: ComponentName) {

    }
  }

  /**
   * Blocks while start holds the lock, so entries added during a run wait until that run has
   * finished.
   */
  fun addTasks(tasks: List<DownloadEntry>) {
    lock.withLock {
      this.tasks.addAll(tasks)
    }
  }

  /**
   * The lock is held for the whole wait, and the subscriber thread sleeps, so subscribe this on a
   * background scheduler.
   */
  fun start(): Completable = Completable.create {
    lock.withLock {
      if (tasks.size == 0) {
        it.onComplete()
        return@withLock
      }

      val cl = Intent(context, DownloaderService::class.java)
      context.startService(cl);

      // The copy is taken before bindService, so the callback never sees the clear at the end.
      pending = tasks.toList()
      val serviceIntent = Intent(context, DownloaderService::class.java)
      context.bindService(serviceIntent, connection,
          Context.BIND_AUTO_CREATE)

      // The first pause gives the service time to appear as running before the loop checks it.
      Thread.sleep(500)

      // wait until the downloader service has finished and stopped
      while (!isServiceStopped) {
        Thread.sleep(500)
      }
      tasks.clear()
      it.onComplete()
    }
  }
}
