/*
 * Streams a CompoundButton's checked state to an RxJava observer. Each subscription installs a
 * listener that is also the subscription's Disposable, and disposing it removes the listener from
 * the button. Because a button holds only one checked-change listener, a newer subscription
 * replaces an older one. readValue returns the current state without waiting for a change.
 */
package sdk.pendo.io.view.observable

import android.widget.CompoundButton
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observer
import sdk.pendo.io.observables.ObservableBase
import sdk.pendo.io.checks.ObserverChecks

internal class CompoundButtonCheckedObservable(
    private val view: CompoundButton
) : ObservableBase<Boolean>() {

    override fun subscribeActual(observer: Observer<in Boolean>) {
        if (!ObserverChecks.validate(observer)) return
        val listener = CompoundButtonCheckedListener(view, observer)
        // The observer gets its Disposable before the listener is attached, so it can dispose
        // before any event arrives.
        observer.onSubscribe(listener)
        view.setOnCheckedChangeListener(listener)
    }

    override fun readValue(): Boolean = view.isChecked

    private class CompoundButtonCheckedListener(
        private val view: CompoundButton,
        private val observer: Observer<in Boolean>
    ) : MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        /**
         * This clears the button's listener even if another subscription has installed its own
         * since.
         */
        override fun onDispose() = view.setOnCheckedChangeListener(null)

        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            // Callbacks that arrive after disposal are dropped.
            if (!isDisposed) observer.onNext(isChecked)
        }
    }
}
