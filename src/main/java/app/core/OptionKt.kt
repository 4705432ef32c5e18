/*
 * Returns the value held by Some, or null for None.
 */
package app.core

fun <T> Option<T>.valueOrNull(): T? = 
    (this as? Option.Some<T>)?.value
