/*
 * Adds a decade property to Date, read in the default calendar.
 */
package app.data.json

import java.util.Calendar
import java.util.Date

/**
 * 年代を返す.
 *
 * @return 年代
 */
internal val Date.decade: Int
    get() {
        val calendar = Calendar.getInstance()
        calendar.time = this
        val year = calendar[Calendar.YEAR]
        // The century is dropped: 1987 gives 87 - 7 = 80, and 2003 gives 3 - 3 = 0.
        return year % 100 - year % 10
    }
