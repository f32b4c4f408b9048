/*
 * Exposes a RadioGroup's checked-id changes as an Int observable.
 */
package sdk.pendo.io.view.observable

import android.widget.RadioGroup
import sdk.pendo.io.observables.ObservableBase

fun RadioGroup.checkedChanges(): ObservableBase<Int> = RadioGroupCheckedObservable(this)
