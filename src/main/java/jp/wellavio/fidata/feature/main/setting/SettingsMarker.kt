/*
 * Marker interface with no members; it only tags the types that implement it.
 */
package jp.wellavio.fidata.feature.main.setting

interface SettingsMarker
