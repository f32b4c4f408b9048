package sdk.pendo.io.view.observable

import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import io.reactivex.rxjava3.observers.TestObserver
import kotlin.concurrent.thread
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CheckedChangesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun compoundButtonChangesReachSubscriberUntilDisposed() {
        val box = CheckBox(context)
        val observer = box.checkedChanges().test()
        box.isChecked = true
        box.isChecked = false
        observer.dispose()
        box.isChecked = true
        // The change made after dispose is not delivered.
        observer.assertValues(true, false)
    }

    @Test
    fun radioGroupSkipsRepeatsUntilDisposed() {
        val group = RadioGroup(context)
        group.addView(RadioButton(context).apply { id = 1 })
        group.addView(RadioButton(context).apply { id = 2 })
        val observer = group.checkedChanges().test()
        // Clearing with nothing checked sends nothing. The repeated clear is dropped, and -1 means
        // no selection.
        group.clearCheck()
        group.check(1)
        group.check(2)
        group.clearCheck()
        group.clearCheck()
        observer.dispose()
        group.check(1)
        observer.assertValues(1, 2, -1)
    }

    @Test
    fun refusedObserverIsToldAndGetsNoListener() {
        val box = CheckBox(context)
        lateinit var observer: TestObserver<Boolean>
        // Subscribing off the main thread is refused with an error, and no listener is attached.
        thread { observer = box.checkedChanges().test() }.join()
        observer.assertError(IllegalStateException::class.java)
        box.isChecked = true
        observer.assertNoValues()
    }
}
