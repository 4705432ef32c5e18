/*
 * Holds the ten-second wait before a playing track counts as played.
 */
package jp.wellavio.fidata.feature.main.foregroundservice

import java.util.concurrent.TimeUnit

object PlayCountDelay {
    val delayMillis = TimeUnit.SECONDS.toMillis(10L)
}
