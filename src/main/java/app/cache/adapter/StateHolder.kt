/*
 * Holds one ServiceAdapterFactory as a Moshi JsonAdapter.Factory, and get() returns that same
 * instance on every call.
 */
package app.cache.adapter

import com.squareup.moshi.JsonAdapter

abstract class StateHolder : JsonAdapter.Factory {
    companion object {
        private val instance: StateHolder = ServiceAdapterFactory()
        fun get(): StateHolder {
            return instance
        }
    }
}
