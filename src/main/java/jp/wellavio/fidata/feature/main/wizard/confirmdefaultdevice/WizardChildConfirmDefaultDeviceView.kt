/*
 * Receives the two device labels; a null item makes the fragment show its not-selected string.
 */
package jp.wellavio.fidata.feature.main.wizard.confirmdefaultdevice

interface WizardChildConfirmDefaultDeviceView {

    fun setDefaultDevice(item: DefaultDeviceItem?)

    fun setSelectedDevice(item: DefaultDeviceItem?)
}
