/*
 * Runs FileOperationTasks one after another: each one is executed and then polled every 500 ms
 * until done, all under a lock that blocks addTasks and clearTasks for the whole run. Run state is
 * published through three BehaviorSubjects, filtered by distinctUntilChanged, for started,
 * finished and collected error lists. Any task error or exception calls cancelTasks, which
 * requests cancellation for every distinct task URL and sets stopped so the loop ends. The queue
 * is cleared when a run ends.
 */
package jp.wellavio.fidata.feature.fileoperation

import app.cache.provider.FidataFileApi
import app.core.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.min
import timber.log.Timber

class FileOperationManager(private val schedulerProvider: SchedulerProvider,
                           private val fidataFileApi: FidataFileApi) {
  /**
   * Once set, start stops before the next task and isAllDone returns true; start resets it at the
   * beginning of each run.
   */
  private var stopped = false
    private val lock = ReentrantLock()
  private val tasks = arrayListOf<FileOperationTask>()
  private val operationStartedSubject = BehaviorSubject.createDefault(false).toSerialized()

  private val operationStarted = operationStartedSubject.distinctUntilChanged()

  private val operationFinishedSubject = BehaviorSubject.createDefault(false).toSerialized()
  private val operationFinished = operationFinishedSubject.distinctUntilChanged()

  private val operationErrorsSubject = BehaviorSubject.create<List<String>>().toSerialized()

  private val operationErrors = operationErrorsSubject.distinctUntilChanged()

  fun addTasks(tasks: List<FileOperationTask>) {
    lock.withLock {
      this.tasks.addAll(tasks)
    }
  }

  /**
   * Cancel requests run asynchronously on the io scheduler; a failure is only logged and does not
   * stop the other URLs.
   */
  fun cancelTasks() {
    val paths = tasks.map {
      it.getUrl()
    }.distinct()
    for (path in paths) {
      fidataFileApi.cancelProcess(path).subscribeOn(schedulerProvider.io()).subscribe({}, { e -> Timber.w(e) })
    }
    stopped = true
  }

  /**
   * Unfinished work is cancelled before the list is emptied.
   */
  fun clearTasks() {
    lock.withLock {
      if (tasks.size > 0) {
        if (!isAllDone()) {
          cancelTasks()
        }
      }
      tasks.clear()
    }
  }

  fun collectErrors(): List<String> {
    val errors = arrayListOf<String>()
    for (t in tasks) {
      errors.addAll(t.getErrors())
    }
    return errors
  }

  fun getOperationErrors(): Observable<List<String>> {
    return operationErrors
  }

  fun getOperationFinished(): Observable<Boolean> {
    return operationFinished
  }

  fun getOperationStarted(): Observable<Boolean> {
    return operationStarted
  }

  /**
   * The running task is counted as one: with 4 tasks and 1 done this returns (2, 4), with all 4
   * done 5 is clamped to (4, 4), and with no tasks it returns (0, 0).
   */
  fun getProgress(): Pair<Int, Int> {
    val total = tasks.size
    val done = tasks.filter {
      it.getStatus() == TaskStatus.done
    }.size + 1
    return Pair(min(done, total), total)
  }

  /**
   * An empty list also counts as all done, because 0 equals 0.
   */
  fun isAllDone(): Boolean {
    if (stopped)
      return true
    val done = tasks.filter {
      it.isDone()
    }
    return done.size == tasks.size
  }

  /**
   * An empty queue completes without emitting anything on the subjects.
   */
  fun start(): Completable = Completable.create {
    lock.withLock {
      if (tasks.size == 0) {
        it.onComplete()
        return@withLock
      }
      operationErrorsSubject.onNext(listOf())
      operationFinishedSubject.onNext(false)
      operationStartedSubject.onNext(true)
      stopped = false
      for (task in tasks) {
        try {
          if (stopped)
            break
          if (task.isDone())
            continue
          task.execute()
          // After cancelTasks, continue reaches the stopped check, so the loop exits on the next
          // iteration.
          if (collectErrors().isNotEmpty()) {
            Timber.d("errors:{${collectErrors()}}")
            cancelTasks()
            continue
          }
          while (true) {
            if (task.isDone())
              break
            task.poll()
            if (collectErrors().isNotEmpty()) {
              Timber.d("monitor errors:{${collectErrors()}}")
              cancelTasks()
              break
            }
            Thread.sleep(500)
          }
          Thread.sleep(500)
        } catch(e: Exception) {
          // An exception aborts only the current task; cancelTasks then sets stopped, which ends
          // the loop.
          task.abort()
          cancelTasks()
        }
      }
      if (collectErrors().isNotEmpty())
        operationErrorsSubject.onNext(collectErrors().toList())
      operationStartedSubject.onNext(false)
      operationFinishedSubject.onNext(true)
      // Finished is pulsed true then false, so subscribers see one true per run, and late
      // subscribers receive false.
      operationFinishedSubject.onNext(false)
      operationErrorsSubject.onNext(listOf())
      tasks.clear()
      it.onComplete()
    }
  }
}
