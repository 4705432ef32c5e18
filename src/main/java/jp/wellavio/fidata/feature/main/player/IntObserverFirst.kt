/*
 * Casts each non-null observed value to Number and calls toInt on it.
 */
package jp.wellavio.fidata.feature.main.player

import androidx.lifecycle.Observer

class IntObserverFirst<T> : Observer<T> {
    override fun onChanged(t: T?) {
        t?.also {
            (it as Number).toInt()
        }
    }
}
