/*
 * Task states with raw strings; fromRawValue maps a string back to a state, and isFinished treats
 * only processing and waiting as unfinished.
 */
package jp.wellavio.fidata.feature.fileoperation

enum class TaskStatus(val rawValue: String) {
  processing("processing"),
  done("done"),
  waiting("waiting"),
  error("error"),
  cancelled("cancelled"),
  enospc("enospc");

  companion object {
    /**
     * Matches exactly and case-sensitively; an unknown string makes first throw
     * NoSuchElementException.
     */
    fun fromRawValue(rawValue: String): TaskStatus = TaskStatus.values().first { it.rawValue == rawValue }
  }
  val isFinished: Boolean
    get() = when (this) {
      processing, waiting -> false
      else -> true
    }
}
