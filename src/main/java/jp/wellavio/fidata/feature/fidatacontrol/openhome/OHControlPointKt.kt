/*
 * Runs an action under a lock and releases the lock in finally, even when the action throws or
 * returns early.
 */
@file:JvmName("OHControlPointKt")

package jp.wellavio.fidata.feature.fidatacontrol.openhome

import java.util.concurrent.locks.Lock

inline fun <T> Lock.withLock(action: () -> T): T {
    this.lock()
    return try {
        action()
    } finally {
        this.unlock()
    }
}
