/*
 * Declares the page operations a presenter can call on the device detail screen;
 * DeviceDetailFragment implements each of them.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import android.net.Uri

import androidx.annotation.StringRes

interface DeviceDetailView {
    fun closeParentPage()

    fun hideContent()

    fun showContent()

    fun showEditMode()

    fun showViewMode()

    fun showMessageDialog(@StringRes messageResId: Int)

    fun openUri(uri: Uri)

    fun showAuthDialog()
}
