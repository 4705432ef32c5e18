/*
 * Holds a playback position, duration and remaining time in seconds. Each is wrapped in a
 * serializable TimeValue that formats itself for display.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import java.io.Serializable

class TimeInfo : Serializable {
    class TimeValue(var seconds: Long) : Serializable {

        /**
         * For example, 3725 seconds gives "1:02:05" and 125 gives "2:05". Hours appear only when
         * nonzero.
         */
        fun format(): String {
            val d = seconds
            val hour = (d / 3600).toInt()
            val min = ((d / 60) % 60).toInt()
            val sec: Int = ((d ) % 60).toInt()
            return if (hour > 0) {
                String.format("%d:%02d:%02d", hour, min, sec)
            } else {
                String.format("%d:%02d", min, sec)
            }
        }
    }

    val position: TimeValue
    val duration: TimeValue
    val remaining: TimeValue

    constructor() {
        position = TimeValue(0)
        duration = TimeValue(0)
        remaining = TimeValue(0)
    }

    constructor(pos: Long, dur: Long) {
        // With a zero duration, remaining is 0 rather than minus the position.
        val rem = if (dur != 0L) {
             dur - pos
        } else {
            0L
        }

        position = TimeValue(pos)
        duration = TimeValue(dur)
        remaining = TimeValue(rem)
    }


}
