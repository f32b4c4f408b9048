/*
 * Exposes a CompoundButton's checked changes as a Boolean observable.
 */
package sdk.pendo.io.view.observable

import android.widget.CompoundButton
import sdk.pendo.io.observables.ObservableBase

fun CompoundButton.checkedChanges(): ObservableBase<Boolean> = CompoundButtonCheckedObservable(this)
