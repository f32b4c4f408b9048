package com.q2.app.core.mrdc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.BackButtonPressedEvent;
import com.q2.app.core.events.core.ThemeRefreshEvent;
import com.q2.app.core.events.mrdc.ProceedWithDepositEvent;
import com.q2.app.core.views.Q2TextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * The result of a sent deposit.
 */
public class DepositResultsFragment extends Fragment {

    private static final String ARG_SUCCESS = "success";
    private static final String ARG_MESSAGE = "message";

    /**
     * Success and message travel in the arguments Bundle, so they survive the fragment being
     * re-created.
     */
    public static DepositResultsFragment newInstance(boolean success, String message) {
        DepositResultsFragment fragment = new DepositResultsFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_SUCCESS, success);
        // A null message shows as an empty message view.
        arguments.putString(ARG_MESSAGE, message);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life. All three handlers are empty, so events posted
        // to them do nothing.
        ObserverBus.getInstance().registerToDefault(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title depends only on the success flag. The message is shown exactly as the service
        // or the fallback text gave it.
        View rootView = inflater.inflate(R.layout.fragment_deposit_results, container, false);
        ((Q2TextView) rootView.findViewById(R.id.depositResultTitle)).setText(requireArguments().getBoolean(ARG_SUCCESS)
                ? R.string._t_mob_rdc_deposit_received : R.string._t_mob_rdc_deposit_failed);
        ((Q2TextView) rootView.findViewById(R.id.depositResultMessage)).setText(requireArguments().getString(ARG_MESSAGE));
        return rootView;
    }

    @Override
    public void onDestroy() {
        ObserverBus.getInstance().unregisterFromDefault(this);
        super.onDestroy();
    }

    @Subscribe
    public void proceedWithErrorsFinished(ProceedWithDepositEvent event) {
    }

    @Subscribe
    public void handleThemeRefresh(ThemeRefreshEvent event) {
    }

    @Subscribe
    public void OnBackButtonPressedEvent(BackButtonPressedEvent event) {
    }
}
