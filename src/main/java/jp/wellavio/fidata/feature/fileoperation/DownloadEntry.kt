/*
 * Gives access to the OHItem that one download queue entry carries.
 */
package jp.wellavio.fidata.feature.fileoperation

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface DownloadEntry {
  val item: OHItem
}
