package com.q2.app.core.mrdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.nav.CloseSubViewEvent;
import com.q2.app.core.events.nav.ShowSubViewEvent;
import com.q2.app.core.events.network.WebNavigationEvent;
import com.q2.app.core.ui.MainActivity;
import com.q2.app.ws.ServiceBuilder;
import com.q2.app.ws.models.RdcAccountEntity;
import com.q2.backend.MobileWsBackend;
import com.q2.q2_mrdc_camera.camera.RDCCameraActivity;
import com.q2.q2_mrdc_camera.checkconfirmation.CheckConfirmationActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DepositTest {

    /**
     * The form has to start the camera with an intent equal to the one built from this prefix plus
     * the side, such as "front_capture".
     */
    private static final String SCHEME = "com.q2.module_interfaces.rdccamera.requiredcheckcapture.";

    private MobileWsBackend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new MobileWsBackend(0);
        // The dialog lists these accounts in this order, so row 1 is Savings with id 12 and a
        // balance shown as "$300.00".
        backend.addRdcAccount(11, "Checking", 1520.75);
        backend.addRdcAccount(12, "Savings", 300);
        backend.start();
        // Static fields are cleared before init so the main service points at this test's backend
        // and not at one from an earlier test.
        ServiceBuilder.resetStaticFields();
        ServiceBuilder.initMainService(backend.getBaseUrl(), null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Leaving for another page of the UUX ends any deposit being made.
        ObserverBus.getInstance().postToDefault(new WebNavigationEvent("landing", null));
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    private static void idle() {
        // This advances the main looper's clock by 600 ms and runs every task posted within that
        // window, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Replies arrive from a real server, so this polls in real time. The assertion fails the test
     * once 10 seconds pass without the condition being met.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(5);
        }
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private Fragment subView() {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // This is the most recently added fragment. It throws if the manager holds none.
        return shown.get(shown.size() - 1);
    }

    /** Runs the camera module the form started for one side; hands its result back and returns the image. */
    private File takePicture(String side) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // filterEquals compares the intent's action, data, type, component and categories, not its
        // extras.
        assertTrue(RDCCameraActivity.Companion.getIntent(activity, SCHEME + side).filterEquals(started.intent));
        RDCCameraActivity camera = Robolectric.buildActivity(RDCCameraActivity.class, started.intent).setup().get();
        click(camera.findViewById(R.id.rdccamera_camera_capture_button));
        // Capture reaches the confirmation screen asynchronously.
        waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(camera).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(CheckConfirmationActivity.class, confirm).setup().get();
        click(screen.findViewById(R.id.rdccamera_checkconfirm_confirm_button));
        // The confirmation screen's result is handed to the camera, as the system would do it.
        shadowOf(camera).receiveResult(confirm, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        // The camera's result goes back to the form under the same intent the form started.
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), result);
        idle();
        // Any side other than "front_capture" reads the back image.
        return (File) result.getSerializableExtra("front_capture".equals(side)
                ? RDCCameraActivity.RESULT_FRONT_CHECK_IMAGE : RDCCameraActivity.RESULT_BACK_CHECK_IMAGE);
    }

    @Test
    public void depositFormSendsTheDepositAndShowsItsResult() throws Exception {
        ObserverBus.getInstance().postToDefault(new ShowSubViewEvent(new MrdcTabsFragment(), true, 0));
        idle();
        // The form sits in the tabs fragment's child container, not in the activity's manager.
        DepositFragment form = (DepositFragment) subView().getChildFragmentManager().findFragmentById(R.id.mrdcTabContainer);
        // Accounts load from the backend, and the dialog needs them.
        waitFor(() -> MrdcValidator.getInstance().getAccountList() != null);

        click(form.tipCloser);
        assertEquals(View.GONE, form.tipArea.getVisibility());

        click(form.accountSelectionContainer);
        AccountSelectionDialogFragment dialog = (AccountSelectionDialogFragment) subView();
        ListView accounts = dialog.getDialog().findViewById(R.id.accountListListView);
        accounts.performItemClick(accounts.getChildAt(1), 1, 1);
        idle();
        assertNull(dialog.getDialog());
        assertEquals("Savings", form.accountSelectionText.getText().toString());
        assertEquals("$300.00", form.selectedAccountBalance.getText().toString());
        assertEquals(View.VISIBLE, form.selectedAccountBalance.getVisibility());
        assertEquals("Daily amount limit: $5,000.00", form.depositAmountLimit.getText().toString());

        // Submitting the empty form shows every error at once and keeps the form up.
        click(form.submitButton);
        for (View error : new View[]{form.amountErrorIcon, form.amountErrorMessageDrawer, form.frontImageErrorHighlight,
                form.frontImageErrorIcon, form.backImageErrorHighlight, form.backImageErrorIcon}) {
            assertEquals(View.VISIBLE, error.getVisibility());
        }
        assertEquals(View.VISIBLE, form.mainArea.getVisibility());

        click(form.frontCheck);
        File front = takePicture("front_capture");
        click(form.backCheck);
        File back = takePicture("back_capture");
        assertTrue(form.frontCheckImage.getDrawable() instanceof BitmapDrawable);
        assertTrue(form.backCheckImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, form.frontImageErrorHighlight.getVisibility());
        assertEquals(View.GONE, form.backImageErrorHighlight.getVisibility());

        // Over the daily limit: the bank refuses it, and the images stay for another try.
        form.amountSelectionText.setText("6000");
        // Clicking the amount field after setting the text clears the amount error.
        click(form.amountSelectionText);
        assertEquals(View.GONE, form.amountErrorMessageDrawer.getVisibility());
        // This calls performClick directly rather than click(), so the loading area is checked
        // before the looper delivers the reply.
        form.submitButton.performClick();
        assertEquals(View.VISIBLE, form.loadingArea.getVisibility());
        waitFor(() -> subView() instanceof DepositResultsFragment);
        assertEquals("Deposit not sent", ((TextView) subView().requireView().findViewById(R.id.depositResultTitle)).getText().toString());
        assertEquals("Over the daily amount limit",
                ((TextView) subView().requireView().findViewById(R.id.depositResultMessage)).getText().toString());
        // Closing the results returns to the form with both images still set.
        ObserverBus.getInstance().postToDefault(new CloseSubViewEvent());
        idle();

        // "125.5" is shown as "125.50" in the result.
        form.amountSelectionText.setText("125.5");
        click(form.submitButton);
        waitFor(() -> subView() instanceof DepositResultsFragment);
        assertEquals("Deposit received", ((TextView) subView().requireView().findViewById(R.id.depositResultTitle)).getText().toString());
        assertEquals("Deposit 1 of 125.50 to Savings received",
                ((TextView) subView().requireView().findViewById(R.id.depositResultMessage)).getText().toString());
        JsonObject deposit = backend.getDeposits().get(0);
        assertEquals(12, deposit.get("accountId").getAsInt());
        // The backend received the whole files, byte for byte in count.
        assertEquals(front.length(), deposit.get("frontImageBytes").getAsLong());
        assertEquals(back.length(), deposit.get("backImageBytes").getAsLong());
        // A sent deposit clears the captured front image.
        assertFalse(MrdcValidator.getInstance().hasFrontImage());
    }

    @Test
    public void accountDialogWaitsForTheAccountsMarksTheEarlierChoiceAndCloses() throws Exception {
        RdcAccountEntity earlier = new RdcAccountEntity();
        earlier.accountId = 12;
        // Account 12 is the earlier choice, so the Savings row is marked.
        MrdcValidator.getInstance().setAccount(earlier);
        ObserverBus.getInstance().postToDefault(new ShowSubViewEvent(AccountSelectionDialogFragment.newInstance(), false, 0));
        idle();
        AccountSelectionDialogFragment dialog = (AccountSelectionDialogFragment) subView();
        ListView accounts = dialog.getDialog().findViewById(R.id.accountListListView);
        // The dialog opens before any accounts are loaded, so the spinner shows and the list is
        // hidden.
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.accountSelectionSpinKit).getVisibility());
        assertEquals(View.GONE, accounts.getVisibility());

        MrdcValidator.getInstance().loadRdcInfo();
        waitFor(() -> accounts.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.accountSelectionSpinKit).getVisibility());
        assertEquals(2, accounts.getChildCount());
        // Colour 0 is transparent. Only the row of the earlier choice gets the pressed colour.
        assertEquals(0, ((ColorDrawable) accounts.getChildAt(0).getBackground()).getColor());
        assertEquals(activity.getColor(R.color.mrdc_account_selection_pressed),
                ((ColorDrawable) accounts.getChildAt(1).getBackground()).getColor());

        click(dialog.getDialog().findViewById(R.id.accountSelectionDialogCloseButton));
        assertNull(dialog.getDialog());
    }
}
