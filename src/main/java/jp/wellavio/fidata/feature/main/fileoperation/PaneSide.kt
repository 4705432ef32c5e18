/*
 * Names the two panes: LEFT and RIGHT.
 */
package jp.wellavio.fidata.feature.main.fileoperation

enum class PaneSide {
    LEFT, RIGHT,
}
