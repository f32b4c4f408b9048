package sdk.pendo.io.observables

import io.reactivex.rxjava3.core.Observable

/**
 * An observable of one view value: subclasses attach their listener in subscribeActual and give
 * the value the view holds now in readValue.
 */
abstract class ObservableBase<T : Any> : Observable<T>() {

    /**
     * T is non-null, so readValue may never give null.
     */
    abstract fun readValue(): T
}
