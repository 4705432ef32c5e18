/*
 * Represents an asynchronous load as in progress, succeeded with data, or failed with a throwable
 * and message. The Constructors companion returns each case typed as the base Result, so callers
 * can build any case without naming the subclasses.
 */
package app.result

sealed class Result <out T>(inProgress: Boolean)
{
    data class Success<out T>(val data: T) : Result<T>(false)
    
    data class Failure<out T>(private val errorMessage: String?, val e: Throwable) : Result<T>(false)
    
    class InProgress<out T> : Result<T>(true)
    {
        // Instances carry no state, so all of them are equal.
        override fun equals(other: Any?): Boolean
        {
            if (this === other) return true
            // Any InProgress equals any other InProgress whatever its type argument, because
            // generic types are erased at runtime.
            if (javaClass != other?.javaClass) return false
            return true
        }
        
        override fun hashCode(): Int = 
            javaClass.hashCode()
        
        override fun toString(): String = 
            javaClass.simpleName
    }
    
    companion object Constructors
    {
        fun <T> success(data: T): Result<T> = 
            Success(data)
        
        fun <T> failure(errorMessage: String, throwable: Throwable): Result<T> = 
            Failure(errorMessage, throwable)
        
        fun <T> inProgress(): Result<T> = 
            InProgress()
    }
}
