/*
 * Gives access to the current OHDevice renderer, if any, and a disconnect call.
 */
package jp.wellavio.fidata.feature.main

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

interface RendererHost {
  val rendererDevice: OHDevice?
  fun disconnect()
}
