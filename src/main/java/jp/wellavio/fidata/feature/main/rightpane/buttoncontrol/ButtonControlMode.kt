package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import jp.wellavio.fidata.feature.fidatacontrol.Controller

/**
 * Both mappings are exhaustive when expressions. Adding a value to either enum stops compilation
 * until both mappings are updated.
 */
fun Controller.Mode.toButtonMode() = when(this) {
    Controller.Mode.new -> ButtonControlView.Mode.NEW
    Controller.Mode.now -> ButtonControlView.Mode.NOW
    Controller.Mode.next -> ButtonControlView.Mode.NEXT
    Controller.Mode.later -> ButtonControlView.Mode.LATER
}

fun ButtonControlView.Mode.toFidataMode() = when(this) {
    ButtonControlView.Mode.NEW-> Controller.Mode.new
    ButtonControlView.Mode.NOW -> Controller.Mode.now
    ButtonControlView.Mode.NEXT -> Controller.Mode.next
    ButtonControlView.Mode.LATER -> Controller.Mode.later
}
