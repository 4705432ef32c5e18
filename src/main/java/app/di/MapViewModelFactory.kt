/*
 * Builds ViewModels from a class-to-Provider map, matching the requested class exactly or else by
 * a registered subclass.
 */
package app.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * 任意の ViewModel を生成するファクトリクラス.
 *
 * @param [creators] key: [ViewModel]のサブクラス, value: key に対応する [ViewModel]を生成する [Provider].
 */
@Suppress("UNCHECKED_CAST")
class MapViewModelFactory(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            for ((key, value) in creators) {
                // Fallback: a request for a supertype takes the first entry whose key is a
                // subclass of it, in the map's iteration order.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        try {
            return creator.get() as T
        } catch (e: Exception) {
            // Provider failures are rethrown wrapped in an unchecked exception.
            throw RuntimeException(e)
        }
    }
}
