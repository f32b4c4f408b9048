/*
 * Streams the checked radio button id of a RadioGroup to an RxJava observer through a listener
 * that is also the subscription's Disposable. Unlike the button version, the listener is attached
 * before onSubscribe. Repeated callbacks with an unchanged id are filtered out. readValue returns
 * the currently checked id directly.
 */
package sdk.pendo.io.view.observable

import android.widget.RadioGroup
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observer
import sdk.pendo.io.observables.ObservableBase
import sdk.pendo.io.checks.ObserverChecks

internal class RadioGroupCheckedObservable(
    private val view: RadioGroup
) : ObservableBase<Int>() {

    override fun subscribeActual(observer: Observer<in Int>) {
        if (!ObserverChecks.validate(observer)) return
        val listener = RadioGroupCheckedListener(view, observer)
        view.setOnCheckedChangeListener(listener)
        observer.onSubscribe(listener)
    }

    override fun readValue(): Int = view.checkedRadioButtonId

    private class RadioGroupCheckedListener(
        private val view: RadioGroup,
        private val observer: Observer<in Int>
    ) : MainThreadDisposable(), RadioGroup.OnCheckedChangeListener {

        /**
         * Starting at -1 means any other id reported first is emitted; for callbacks 3, 3, 5 only
         * 3 and then 5 are emitted.
         */
        private var lastChecked: Int = -1

        /**
         * This clears the group's listener even if another subscription has installed its own
         * since.
         */
        override fun onDispose() = view.setOnCheckedChangeListener(null)

        override fun onCheckedChanged(radioGroup: RadioGroup, checkedID: Int) {
            if (!isDisposed && checkedID != lastChecked) {
                lastChecked = checkedID
                observer.onNext(checkedID)
            }
        }
    }
}
