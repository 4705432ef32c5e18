/*
 * Mutable holder for a list of OHObject and three Long counters, filled by the four-argument
 * constructor or by assigning the properties after the no-argument one.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
class ResultBrowseDirectChildren {
  var objects: List<OHObject> = mutableListOf()
  var numberReturned = 0L
  var totalMatches = 0L
  var updateId = 0L

  constructor()
  /**
   * Delegates to the empty constructor first, then overwrites every default.
   */
  constructor(objects: List<OHObject>, numberReturned: Long, totalMatches: Long, updateId: Long) : this() {
    this.objects = objects
    this.numberReturned = numberReturned
    this.totalMatches = totalMatches
    this.updateId = updateId
  }
}
