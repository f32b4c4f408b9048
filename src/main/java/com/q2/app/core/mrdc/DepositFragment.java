package com.q2.app.core.mrdc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.ClearFocusEvent;
import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.mrdc.AccountSelectedEvent;
import com.q2.app.core.events.mrdc.ImageProcessingResultEvent;
import com.q2.app.core.events.mrdc.ProcessBackImage;
import com.q2.app.core.events.mrdc.ProcessFrontImage;
import com.q2.app.core.events.mrdc.RDCCheckImagesReceivedEvent;
import com.q2.app.core.events.nav.ShowSubViewEvent;
import com.q2.app.core.views.Q2Button;
import com.q2.app.core.views.Q2EditText;
import com.q2.app.core.views.Q2TextView;
import com.q2.app.ws.models.RdcAccountEntity;
import com.q2.app.ws.models.RdcInfoResponseEntity;
import com.q2.q2_mrdc_camera.camera.RDCCameraActivity;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * The mobile deposit form: the account, the amount, both sides of the check, and submit. Its
 * views are bound by DepositFragment_ViewBinding.
 */
public class DepositFragment extends Fragment {

    /**
     * These views are bound by DepositFragment_ViewBinding in onCreateView. ButterKnife's unbind
     * in onDestroyView sets them back to null.
     */
    RelativeLayout accountSelectionContainer;
    RelativeLayout accountSelectionTextContainer;
    Q2TextView accountSelectionText;
    Q2TextView selectedAccountBalance;
    Q2EditText amountSelectionText;
    ImageView caretDownImage;
    RelativeLayout tipArea;
    Q2TextView tipText;
    Q2TextView tipCloser;
    LinearLayout frontCheck;
    ImageView frontCheckImage;
    LinearLayout backCheck;
    ImageView backCheckImage;
    View frontImageErrorHighlight;
    View backImageErrorHighlight;
    RelativeLayout mrdcAmountInout;
    RelativeLayout amountErrorMessageDrawer;
    Q2TextView amountErrorMessageText;
    Q2Button submitButton;
    Q2TextView depositAmountLimit;
    Q2TextView depositCountLimit;
    Q2TextView depositItemLimit;
    ImageView frontImageErrorIcon;
    ImageView backImageErrorIcon;
    ImageView amountErrorIcon;
    LinearLayout loadingArea;
    SpinKitView submitSpinner;
    RelativeLayout mainArea;
    Q2TextView depositToText;
    Q2TextView amountText;

    /**
     * Passed to the camera screen to say which side of the check to capture.
     */
    private static final String FRONT_CAPTURE = "com.q2.module_interfaces.rdccamera.requiredcheckcapture.front_capture";
    private static final String BACK_CAPTURE = "com.q2.module_interfaces.rdccamera.requiredcheckcapture.back_capture";
    /**
     * Both sides share this one request code, and the extras in the result tell which image came
     * back.
     */
    private static final int CHECK_CAPTURE_REQUEST = 1;

    private Unbinder mUnbinder;
    private MrdcValidator mMrdcValidator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMrdcValidator = MrdcValidator.getInstance();
        // The validator is a process-wide singleton that keeps its accounts across screens, so
        // they are loaded only when there are none. AccountsLoadedEvent announces them.
        if (mMrdcValidator.getAccountList() == null) {
            mMrdcValidator.loadRdcInfo();
        }
        // The fragment stays registered from onCreate to onDestroy, so it keeps receiving events
        // while its view is rebuilt.
        ObserverBus.getInstance().registerToDefault(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deposit, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Shows the account already chosen and the limits, both kept in the validator, when the
        // view is rebuilt.
        showAccount(mMrdcValidator.getAccount());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        ObserverBus.getInstance().unregisterFromDefault(this);
        super.onDestroy();
    }

    void accountSelectorClicked() {
        // Opens the account picker as a sub view. The choice comes back as AccountSelectedEvent.
        ObserverBus.getInstance().postToDefault(new ShowSubViewEvent(AccountSelectionDialogFragment.newInstance(), false, 0));
    }

    void onAccountInputFieldClicked(EditText amountField) {
        // The amount error is cleared as soon as the user returns to the field.
        showError(amountErrorIcon, amountErrorMessageDrawer, false);
        amountField.requestFocus();
    }

    void closeTipOnScreen() {
        tipArea.setVisibility(View.GONE);
    }

    void selectFrontCheck() {
        openCheckCamera(FRONT_CAPTURE);
    }

    void selectBackCheck() {
        openCheckCamera(BACK_CAPTURE);
    }

    /**
     * Sends the deposit when it has an amount, an account and both images; otherwise marks what is
     * missing.
     */
    void submitDepositClicked() {
        String amount = amountSelectionText.getText().toString().trim();
        boolean amountMissing;
        try {
            // For example, "12.50" is valid, while "0" and "-3" count as missing. "", "abc" and
            // "1,000" throw, and they also count as missing.
            amountMissing = new BigDecimal(amount).signum() <= 0;
        } catch (NumberFormatException e) {
            amountMissing = true;
        }
        // All three markers are set before any return, so every missing part shows at once.
        showError(amountErrorIcon, amountErrorMessageDrawer, amountMissing);
        showError(frontImageErrorIcon, frontImageErrorHighlight, !mMrdcValidator.hasFrontImage());
        showError(backImageErrorIcon, backImageErrorHighlight, !mMrdcValidator.hasBackImage());
        // With no account, the picker opens instead and nothing is sent, even if everything else
        // is complete.
        if (mMrdcValidator.getAccount() == null) {
            accountSelectorClicked();
            return;
        }
        if (amountMissing || !mMrdcValidator.hasFrontImage() || !mMrdcValidator.hasBackImage()) {
            return;
        }
        // The form stays hidden behind the spinner until handleSubmission shows it again.
        loadingArea.setVisibility(View.VISIBLE);
        mainArea.setVisibility(View.GONE);
        // The trimmed text is sent as typed, e.g. "12.50", not the parsed BigDecimal.
        mMrdcValidator.submitDeposit(amount);
    }

    /**
     * Opens the check camera module's screen for one side.
     */
    private void openCheckCamera(String captureScheme) {
        // The result comes back to onActivityResult under CHECK_CAPTURE_REQUEST.
        startActivityForResult(RDCCameraActivity.Companion.getIntent(requireContext(), captureScheme), CHECK_CAPTURE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data posts nothing.
        if (requestCode == CHECK_CAPTURE_REQUEST && data != null) {
            // An absent extra gives null, so one side may be null. The handler below skips that
            // side.
            ObserverBus.getInstance().postToDefault(new RDCCheckImagesReceivedEvent(
                    (File) data.getSerializableExtra(RDCCameraActivity.RESULT_FRONT_CHECK_IMAGE),
                    (File) data.getSerializableExtra(RDCCameraActivity.RESULT_BACK_CHECK_IMAGE)));
        }
    }

    private void showError(ImageView icon, View highlight, boolean show) {
        icon.setVisibility(show ? View.VISIBLE : View.GONE);
        highlight.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showAccount(RdcAccountEntity account) {
        RdcInfoResponseEntity rdcInfo = mMrdcValidator.getRdcInfo();
        if (rdcInfo != null) {
            depositAmountLimit.setText(getString(R.string._t_mob_rdc_amount_limit,
                    NumberFormat.getCurrencyInstance().format(rdcInfo.depositAmountLimit)));
            depositCountLimit.setText(getString(R.string._t_mob_rdc_count_limit, rdcInfo.depositCountLimit));
            depositItemLimit.setText(getString(R.string._t_mob_rdc_item_limit, rdcInfo.depositItemLimit));
        }
        // A null account leaves the account text and balance as they were.
        if (account != null) {
            accountSelectionText.setText(account.accountName);
            selectedAccountBalance.setText(MrdcAccountListAdapter.formatBalance(account));
            selectedAccountBalance.setVisibility(View.VISIBLE);
        }
    }

    private void showImage(File image, ImageView imageView, ImageView errorIcon, View errorHighlight) {
        // decodeFile gives null for a file it cannot decode, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        showError(errorIcon, errorHighlight, false);
    }

    @Subscribe
    public void handleThemeRefresh(ThemeRefreshEvent event) {
    }

    @Subscribe
    public void onClearFocusEvent(ClearFocusEvent event) {
    }

    /**
     * Shows the sent deposit's result, or the form again with the message when it was not taken.
     */
    @Subscribe
    public void handleSubmission(final ImageProcessingResultEvent event) {
        // Bus events can arrive off the main thread, so the views are changed on the UI thread.
        requireActivity().runOnUiThread(() -> {
            loadingArea.setVisibility(View.GONE);
            mainArea.setVisibility(View.VISIBLE);
            // The results screen opens for a success and for a failure alike, and the form behind
            // it is visible again.
            ObserverBus.getInstance().postToDefault(new ShowSubViewEvent(
                    DepositResultsFragment.newInstance(event.isSuccess(), event.getMessage()), true, 0));
        });
    }

    @Subscribe
    public void onAccountSelected(final AccountSelectedEvent event) {
        // Stored in the validator at once, so a submit sees the account before the UI has caught
        // up.
        mMrdcValidator.setAccount(event.getAccount());
        requireActivity().runOnUiThread(() -> showAccount(event.getAccount()));
    }

    @Subscribe
    public void onRDCCheckImagesReceivedEvent(final RDCCheckImagesReceivedEvent event) {
        // The validator reads and encodes the files from these events, while this fragment only
        // displays them. A null side keeps its earlier image.
        if (event.getFrontImage() != null) {
            ObserverBus.getInstance().postToDefault(new ProcessFrontImage(event.getFrontImage()));
        }
        if (event.getBackImage() != null) {
            ObserverBus.getInstance().postToDefault(new ProcessBackImage(event.getBackImage()));
        }
        requireActivity().runOnUiThread(() -> {
            if (event.getFrontImage() != null) {
                showImage(event.getFrontImage(), frontCheckImage, frontImageErrorIcon, frontImageErrorHighlight);
            }
            if (event.getBackImage() != null) {
                showImage(event.getBackImage(), backCheckImage, backImageErrorIcon, backImageErrorHighlight);
            }
        });
    }
}
