/*
 * Lets the confirm-default-device presenter be driven by a lifecycle it is added to.
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

import androidx.lifecycle.LifecycleObserver

interface ConfirmDefaultDevicePresenter : LifecycleObserver
