/*
 * Reads repeat and shuffle flags, sets repeat, and pauses playback.
 */
package jp.wellavio.fidata.feature.main

interface RepeatControl {
  fun isRepeat(): Boolean
  fun isShuffle(): Boolean
  fun setRepeat(it: Boolean)
  fun pausePlayback()
}
