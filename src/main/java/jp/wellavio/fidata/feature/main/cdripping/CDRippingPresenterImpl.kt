/*
 * Connects the CD ripping screen to its two view models. On ON_CREATE it observes the theme and
 * ripping LiveData and pushes each non-null value into the view. User events are either forwarded
 * to the ripping view model or turned into view actions. Most edits and commands are accepted only
 * while the ripping state is IDLE, so in every other state they are silently dropped. Each error
 * pair is mapped to a message resource for its command type and shown together with its numeric
 * code.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.graphics.Bitmap

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import app.preferences.CDRippingEncode
import app.core.valueOrNull

import jp.wellavio.fidata.R

/**
 * Holds no state of its own; every decision reads the view models' current values.
 */
class CDRippingPresenterImpl(
    private val view: CDRippingView,
    private val appThemeViewModel: AppThemeViewModel,
    private val cdrippingViewModel: CDRippingViewModel
) : CDRippingPresenter {
    /**
     * Runs at ON_CREATE and receives the owner, so each observer is bound to it and removed when
     * the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        // Later theme changes are applied with a delay of 300.
        appThemeViewModel.observeThemeColor().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    this.view.applyThemeColor(it, 300L)
                }
            }
        })
        // LiveData delivers to an observer only once the owner is at least STARTED. At ON_CREATE
        // this direct call is therefore what colors the view first, using the default delay of 0.
        val theme = appThemeViewModel.getCurrentThemeColor()
        this.view.applyThemeColor(theme)
    }

    /**
     * Binds every ripping LiveData to the view. Each observer ignores null and forwards any other
     * value. Artwork is unwrapped from its Option on the way, and the error and completion
     * observers also call back into the view model.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDRippingViewModel(lifecycleOwner: LifecycleOwner) {
        cdrippingViewModel.observeState().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    this.view.showState(it)
                }
            }
        })
        cdrippingViewModel.observeAlbumName().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    this.view.showAlbumName(it)
                }
            }
        })
        // The artist stream is displayed through showTitle.
        cdrippingViewModel.observeArtist().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    this.view.showTitle(it)
                }
            }
        })
        cdrippingViewModel.observeArtwork().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    // An empty Option becomes null, so the view receives null for missing artwork.
                    this.view.showArtwork(it.valueOrNull())
                }
            }
        })
        cdrippingViewModel.observeTracks().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    this.view.showTracks(it)
                }
            }
        })
        cdrippingViewModel.observeProcessing().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    this.view.setLoadingVisible(it)
                }
            }
        })
        cdrippingViewModel.observeErrors().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    // The error is cleared in the view model first; the pair being handled is
                    // already held in it.
                    cdrippingViewModel.clearError()
                    // Example: (START_RIPPING, 5) shows the start-ripping message with code 5.
                    // STOP_RIPPING uses the cancel message, and GET_PROGRESS_INFO falls into else
                    // and shows nothing.
                    when (it.first) {
                        CDRippingViewModel.CommandType.GET_STATUS -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_get_status,
                            it.second
                        )
                        CDRippingViewModel.CommandType.SET_SETTINGS -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_set_settings,
                            it.second
                        )
                        CDRippingViewModel.CommandType.GET_SETTINGS -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_get_settings,
                            it.second
                        )
                        CDRippingViewModel.CommandType.SET_METADATA -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_set_metadata,
                            it.second
                        )
                        CDRippingViewModel.CommandType.GET_METADATA -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_get_metadata,
                            it.second
                        )
                        CDRippingViewModel.CommandType.SET_ARTWORK -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_set_artwork,
                            it.second
                        )
                        CDRippingViewModel.CommandType.GET_ARTWORK -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_get_artwork,
                            it.second
                        )
                        CDRippingViewModel.CommandType.START_RIPPING -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_start_ripping,
                            it.second
                        )
                        CDRippingViewModel.CommandType.STOP_RIPPING -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_cancel_ripping,
                            it.second
                        )
                        CDRippingViewModel.CommandType.OPEN_TRAY -> this.view.showErrorMessage(
                            R.string.cd_ripping_error_message_open_tray,
                            it.second
                        )
                        else -> {
                            //NOP
                        }
                    }
                }
            }
        })
        cdrippingViewModel.observeCompleted().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> {
                    // Any non-null completion value resets progress first and then shows the
                    // completion screen.
                    cdrippingViewModel.resetProgress()
                    this.view.showRippingCompleted()
                }
            }
        })
        cdrippingViewModel.observeEjectOnFinish().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> this.view.setEjectEnabled(it)
            }
        })
        cdrippingViewModel.observeDriveReady().observe(lifecycleOwner, Observer {
            when (it) {
                null -> {
                    //IGNORED
                }
                else -> this.view.showDriveReady(it)
            }
        })
    }

    /**
     * Ripping starts only from IDLE; in any other state the click does nothing.
     */
    override fun onPrimaryButtonClicked() {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            cdrippingViewModel.startRipping()
        }
    }

    override fun onAlbumChanged(newValue: String) {
        cdrippingViewModel.setAlbumName(newValue)
    }

    /**
     * The editor opens only in IDLE, with the current text and the setting's index.
     */
    override fun onSettingSelected(currentValue: String, index: Int) {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            view.showSettingEditor(currentValue, index)
        }
    }

    /**
     * The option is set to the inverse of checked, so checked true disables the option at index
     * and false enables it.
     */
    override fun onSettingChecked(checked: Boolean, index: Int) {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            cdrippingViewModel.setOptionEnabled(!checked, index)
        }
    }

    override fun onToggleChanged(enabled: Boolean) {
        cdrippingViewModel.setEjectOnFinish(enabled)
    }

    /**
     * Reads the eject flag, the encode settings and the artwork embedding fresh on every call and
     * hands them to the view together.
     */
    override fun refreshSettings() {
        view.showSettings(
            cdrippingViewModel.isEjectEnabled(),
            cdrippingViewModel.getSettings(),
            cdrippingViewModel.isArtworkEmbedded()
        )
    }

    override fun onTitleChanged(newValue: String) {
        cdrippingViewModel.setTitle(newValue)
    }

    /**
     * In IDLE only, hands the text back to the view to display; it does not reach the view model.
     */
    override fun onArtistChanged(currentValue: String) {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            view.showArtist(currentValue)
        }
    }

    /**
     * Loading visibility is taken from getUseArtworkColor on every resume.
     */
    override fun onViewResumed() {
        view.setLoadingVisible(cdrippingViewModel.getUseArtworkColor())
        view.showArtworkSettings(cdrippingViewModel.getArtworkSettings())
    }

    override fun onArtworkChanged(newValue: Bitmap) {
        cdrippingViewModel.setArtwork(newValue)
    }

    override fun onBrowseClicked() {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            view.showDirectoryPicker()
        }
    }

    override fun onServerNameChanged(currentValue: String) {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            view.showServerName(currentValue)
        }
    }

    override fun onSettingsChanged(newValue: CDRippingEncode) {
        cdrippingViewModel.setSettings(newValue)
    }

    override fun onCancelClicked() {
        cdrippingViewModel.cancelOperation()
    }

    /**
     * Ejecting is refused unless the state is IDLE.
     */
    override fun onEjectClicked() {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            cdrippingViewModel.ejectDisc()
        }
    }

    /**
     * Switches the view to GETTING_STATUS before the request, so the screen changes state without
     * waiting for the view model. location is passed to loadStatus as the rip service URL and
     * serverName as the eject service URL.
     */
    override fun onLocationSelected(location: String, serverName: String) {

        view.showState(CDRippingViewModel.RippingState.GETTING_STATUS)

        cdrippingViewModel.loadStatus(location, serverName)
    }

    override fun onRefreshDrive() {
        cdrippingViewModel.refreshDrive()
    }

    /**
     * The auto-eject toggle goes to setCompletionNotify, whereas onToggleChanged uses
     * setEjectOnFinish.
     */
    override fun onAutoEjectChanged(enabled: Boolean) {
        cdrippingViewModel.setCompletionNotify(enabled)
    }

    /**
     * From IDLE the click calls toggleRipping; in every other state, including RIPPING and ERROR,
     * it calls stopRipping.
     */
    override fun onRippingButtonClicked() {
        if (CDRippingViewModel.RippingState.IDLE == cdrippingViewModel.getState()) {
            cdrippingViewModel.toggleRipping()
        } else {
            cdrippingViewModel.stopRipping()
        }

    }

    override fun onSettingValueChanged(newValue: String, index: Int) {
        cdrippingViewModel.setSettingText(newValue, index)
    }

}
