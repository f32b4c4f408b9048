package sdk.pendo.io.disposables

typealias MainThreadDisposable = io.reactivex.rxjava3.android.MainThreadDisposable
