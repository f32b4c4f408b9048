package sdk.pendo.io.reactive

typealias Observer<T> = io.reactivex.rxjava3.core.Observer<T>
