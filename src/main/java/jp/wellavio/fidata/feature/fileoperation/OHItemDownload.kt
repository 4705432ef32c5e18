/*
 * Wraps an OHItem as a DownloadEntry, the form from which DownloadQueue reads item metadata.
 */
package jp.wellavio.fidata.feature.fileoperation

import android.app.Application
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

class OHItemDownload(app: Application, override val item: OHItem, DownloadDestinationFolderDrive: String, DownloadDestinationFolderName: String) : DownloadEntry
