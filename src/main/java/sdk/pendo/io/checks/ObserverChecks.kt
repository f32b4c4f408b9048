package sdk.pendo.io.checks

import android.os.Looper
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

object ObserverChecks {

    /**
     * View listeners may only be attached on the main thread. Elsewhere the observer gets an empty
     * disposable and an IllegalStateException, and false is returned.
     */
    fun validate(observer: Observer<*>): Boolean {
        if (Looper.myLooper() == Looper.getMainLooper()) return true
        // The Rx contract needs onSubscribe before onError, hence the empty disposable first.
        observer.onSubscribe(Disposable.empty())
        observer.onError(
            IllegalStateException("Expected to be called on the main thread but was ${Thread.currentThread().name}")
        )
        return false
    }
}
