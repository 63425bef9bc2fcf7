package app.analytics2

import io.reactivex.Observable
import io.reactivex.Single

// Passes an item on only if check(previous, current) holds; the first item always passes.
fun <T : Any> Observable<T>.filterEqual(check: (T, T) -> Boolean = { it1, it2 -> it1 != it2 }): Observable<T> =
        withPrevious().filter { (previous, current) -> previous?.let { check(it, current) } ?: true }.map { it.second }

/**
 * take(1) keeps a source with several items from failing singleOrError; a source that completes
 * empty still gives an error, NoSuchElementException, instead of a value.
 */
inline fun <T> Observable<T>.firstOrError(): Single<T> = take(1).singleOrError()

// Pairs every item with the one emitted before it; the first item is paired with null.
fun <T> Observable<T>.withPrevious(): Observable<Pair<T?, T>> =
        scan(Pair<T?, T?>(null, null)) { pair, value -> Pair(pair.second, value) }.skip(1).map { it as Pair<T?, T> }
