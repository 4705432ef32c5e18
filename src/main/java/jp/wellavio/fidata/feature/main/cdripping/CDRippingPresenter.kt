/*
 * Lists the user and lifecycle events that the CD ripping screen forwards to its presenter.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.graphics.Bitmap

import androidx.lifecycle.LifecycleObserver

import app.preferences.CDRippingEncode

/**
 * Extending LifecycleObserver lets the implementation register ON_CREATE handlers that set up its
 * LiveData observers.
 */
interface CDRippingPresenter : LifecycleObserver {
    fun onPrimaryButtonClicked()

    fun onAlbumChanged(newValue: String)

    fun onSettingSelected(currentValue: String, index: Int)

    fun onSettingChecked(checked: Boolean, index: Int)

    fun onToggleChanged(enabled: Boolean)

    fun refreshSettings()

    fun onTitleChanged(newValue: String)

    fun onArtistChanged(currentValue: String)

    /**
     * The implementation re-reads the artwork settings from the view model on each resume.
     */
    fun onViewResumed()

    fun onArtworkChanged(newValue: Bitmap)

    fun onBrowseClicked()

    fun onServerNameChanged(currentValue: String)

    fun onSettingsChanged(newValue: CDRippingEncode)

    fun onCancelClicked()

    fun onEjectClicked()

    fun onLocationSelected(mediaStoreUrl: String, selectedPath: String)

    fun onRefreshDrive()

    fun onAutoEjectChanged(enabled: Boolean)

    fun onRippingButtonClicked()

    fun onSettingValueChanged(newValue: String, index: Int)
}
