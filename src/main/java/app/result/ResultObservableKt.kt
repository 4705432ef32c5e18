/*
 * Converts an Observable or Single into a stream of Result values. The stream emits InProgress
 * first, then a Success for each item. An error becomes one Failure that ends the stream, carrying
 * the error's message, or "unknown" when it has none.
 */
package app.result

import io.reactivex.Observable
import io.reactivex.Single

fun <T> Observable<T>.observableToResult(): Observable<Result<T>> =
    compose(::mapItemToResult)

fun <T> Single<T>.singleToResult(): Observable<Result<T>> =
    toObservable().observableToResult()

private fun <T> mapItemToResult(item: Observable<T>) =
    item.map(::successResult)
        .onErrorReturn(::failureResult)
        .startWith(Result.inProgress())

private fun <T> successResult(value: T) =
    Result.success(value)

private fun <T> failureResult(throwable: Throwable) =
    Result.failure<T>(throwable.message ?: "unknown", throwable)
