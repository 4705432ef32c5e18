/*
 * Wraps a nullable value: of maps null to None and any other value to Some.
 */
package app.core

sealed class Option<out T>
{
    data class Some<out T>(val value: T) : Option<T>()
    
    object None : Option<Nothing>()
    
    companion object
    {
        fun <T> of(value: T?) = 
            value?.let(::Some) ?: None
    }
}
