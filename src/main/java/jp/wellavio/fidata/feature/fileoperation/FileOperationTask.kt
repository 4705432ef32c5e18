/*
 * An operation that is executed, polled until done, aborted, and reports its status and errors.
 */
package jp.wellavio.fidata.feature.fileoperation

import java.net.URL

interface FileOperationTask {
  fun getUrl(): URL
  fun poll()
  fun abort()
  fun execute()
  fun isDone(): Boolean
  fun getStatus(): TaskStatus
  fun getErrors(): List<String>
}
