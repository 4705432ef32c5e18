/*
 * Player transport states. The empty companion allows extensions on TransportState.Companion.
 */
package jp.wellavio.fidata.feature.fidatacontrol

enum class TransportState {
    stopped,
    playing,
    paused,
    buffering;

    companion object
}
