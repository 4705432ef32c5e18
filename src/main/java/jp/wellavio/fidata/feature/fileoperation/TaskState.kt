/*
 * The same six states as TaskStatus, but rawValue is only a constructor parameter, not a property.
 */
package jp.wellavio.fidata.feature.fileoperation

enum class TaskState(rawValue: String) {
  processing("processing"),
  done("done"),
  waiting("waiting"),
  error("error"),
  cancelled("cancelled"),
  enospc("enospc");
}
