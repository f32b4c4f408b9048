/*
 * Shows a full-screen dialog listing deposit accounts taken from the shared MrdcValidator, and
 * posts an AccountSelectedEvent on the default ObserverBus when the user picks one. onCreate reads
 * the account list. onCreateView binds the views, registers for bus events and fills the list if
 * data is already there. Otherwise onAccountsLoaded fills it once an AccountsLoadedEvent arrives.
 * onStart grows and fades the window in, and every close path runs the reverse animation, which
 * dismisses the dialog when it ends. Registration and binding made in onCreateView are undone in
 * onDestroyView.
 */
package com.q2.app.core.mrdc;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.bugsnag.android.Bugsnag;
import com.github.ybq.android.spinkit.SpinKitView;
import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.mrdc.AccountSelectedEvent;
import com.q2.app.core.events.mrdc.AccountsLoadedEvent;
import com.q2.app.core.ui.Q2DialogFragment;
import com.q2.app.core.views.Q2TextView;
import com.q2.app.ws.models.RdcAccountEntity;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class AccountSelectionDialogFragment extends Q2DialogFragment {

    private static final String TAG = "AccountSelectionDialog";

    /**
     * Takes no arguments; all state is read from the MrdcValidator singleton in onCreate rather
     * than from a Bundle.
     */
    public static AccountSelectionDialogFragment newInstance() {
        return new AccountSelectionDialogFragment();
    }

    /**
     * Bound in onCreateView through mUnbinder and cleared again by the unbind call in
     * onDestroyView.
     */
    @BindView(R.id.selectDepositAccountTitle)
    Q2TextView headerText;
    @BindView(R.id.innerHeader)
    RelativeLayout dialogBackground;
    @BindView(R.id.accountSelectionDialogCloseButton)
    ImageView closeButton;

    private SpinKitView mSpinner;
    private Unbinder mUnbinder;
    private ListView mAccountListView;
    /**
     * The account the validator reports as current; it is handed to the adapter, which uses it to
     * mark the row already chosen.
     */
    private RdcAccountEntity mPreviouslySelectedAccount;
    /**
     * Row positions in the list view index straight into this list, because the adapter is built
     * from it; it may be null until accounts have loaded.
     */
    private ArrayList<RdcAccountEntity> mAccountData;
    private MrdcValidator mMrdcValidator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMrdcValidator = MrdcValidator.getInstance();
        // Read before any view exists and may still be null here; showAccountList checks for that.
        mAccountData = mMrdcValidator.getAccountList();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dialog_fragment_account_selection_list, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        // Registering here lets onAccountsLoaded update the list while the view exists; the
        // matching unregister is in onDestroyView.
        ObserverBus.getInstance().registerToDefault(this);

        // Hide title away
        try {
            // getDialog() can be null, and the window call then throws; the exception is logged
            // and reported to Bugsnag so view creation still completes.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (NullPointerException e) {
            Log.d(TAG, "Exception requesting no title feature: " + e.getMessage());
            Bugsnag.notify(e);
        }

        mSpinner = rootView.findViewById(R.id.accountSelectionSpinKit);
        mAccountListView = rootView.findViewById(R.id.accountListListView);

        // With data already present, the list shows at once; otherwise the spinner stays up until
        // an AccountsLoadedEvent arrives.
        showAccountList();

        setThemeOnView();

        return rootView;
    }

    public void setThemeOnView() {
        //TODO Theme UI;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both calls undo onCreateView: unbinding nulls the bound fields, and unregistering stops
        // further bus callbacks to this fragment.
        mUnbinder.unbind();
        ObserverBus.getInstance().unregisterFromDefault(this);
    }

    @Override
    protected String setDialogFragmentTAG() {
        return TAG;
    }

    @OnClick(R.id.accountSelectionDialogCloseButton)
    public void onCloseButtonClicked() {
        // Start greater than end marks an exit, so this shrink also dismisses the dialog once it
        // finishes.
        scaleAnimation(1F,0F);
    }

    @OnItemClick(R.id.accountListListView)
    public void onAccountClicked(final View view, final int position) {
        ((MrdcAccountListAdapter) mAccountListView.getAdapter()).unselectPreviouslySelectedAccount();
        view.setBackgroundColor(getResources().getColor(R.color.mrdc_account_selection_pressed));

        // The 250 ms delay keeps the pressed color visible before the event is posted and the
        // dialog starts closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // position is looked up in mAccountData when the delayed task runs, not at tap
                // time.
                RdcAccountEntity accountEntity = mAccountData.get(position);
                ObserverBus.getInstance().postToDefault(new AccountSelectedEvent(accountEntity));
                scaleAnimation(1F, 0F);
            }
        }, 250);



    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizing is done here because the dialog window exists by onResume; it fills the screen
        // with its content centered.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Entry animation from 0 to 1, run each time the fragment starts.
        scaleAnimation(0F, 1F);
    }

    @Subscribe
    public void onAccountsLoaded(AccountsLoadedEvent event) {
        // Rereads the list and rebuilds the adapter, replacing whatever was shown before.
        mAccountData = mMrdcValidator.getAccountList();
        showAccountList();
    }

    private void scaleAnimation(float start, float end) {
        // With no dialog there is no window to animate, so the call does nothing.
        if (getDialog() == null){
            return;
        }

        View decorView = getDialog().getWindow().getDecorView();
        if (decorView == null) {
            Log.e(TAG, "cancelling animation due to null DecorView");
            return;
        }

        // Scale and alpha share the same endpoints: entry (0, 1) grows and fades in together, and
        // exit (1, 0) shrinks and fades out.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", start, end);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", start, end);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", start, end);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(decorView, scaleXHolder,
                scaleYHolder, alphaHolder);
        animator.setDuration(250);

        // Only exit animations get a listener; entry ends with the dialog still shown.
        if (isAnimationExiting(start, end)) {
            Animator.AnimatorListener adapter = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dismissing after the animation ends lets the shrink play out before the
                    // window goes away.
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            animator.addListener(adapter);
        }

        animator.start();
    }

    private boolean isAnimationExiting(float start, float end) {
        // For example (1, 0) is an exit and (0, 1) is not.
        return start > end;
    }

    private void showAccountList() {

        // On null the spinner stays visible and the list stays hidden; only a log line records it.
        if (mAccountData != null) {
            mPreviouslySelectedAccount = mMrdcValidator.getAccount();
            mAccountListView.setAdapter(new MrdcAccountListAdapter(getActivity(), mAccountData, mPreviouslySelectedAccount));
            mSpinner.setVisibility(View.GONE);
            mAccountListView.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "account list is null");
        }

    }
}
