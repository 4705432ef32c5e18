/*
 * Converts adding modes between the device controller's enum and the button view's enum, mapping
 * each constant to its match in both directions. A round trip therefore returns the starting
 * value.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import jp.wellavio.fidata.feature.fidatacontrol.DeviceController

/**
 * The when has no else branch and is exhaustive, so a new constant on either enum must be mapped
 * in both functions.
 */
fun DeviceController.AddingMode.toButtonMode() = when(this) {
    DeviceController.AddingMode.new -> ButtonControlView.Mode.NEW
    DeviceController.AddingMode.now -> ButtonControlView.Mode.NOW
    DeviceController.AddingMode.next -> ButtonControlView.Mode.NEXT
    DeviceController.AddingMode.later -> ButtonControlView.Mode.LATER
}

fun ButtonControlView.Mode.toFidataMode() = when(this) {
    ButtonControlView.Mode.NEW-> DeviceController.AddingMode.new
    ButtonControlView.Mode.NOW -> DeviceController.AddingMode.now
    ButtonControlView.Mode.NEXT -> DeviceController.AddingMode.next
    ButtonControlView.Mode.LATER -> DeviceController.AddingMode.later
}
