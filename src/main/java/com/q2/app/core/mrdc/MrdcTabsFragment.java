package com.q2.app.core.mrdc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.q2.app.core.R;
import com.q2.app.core.events.ObserverBus;
import com.q2.app.core.events.core.BackButtonPressedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Mobile deposit: holds the deposit form.
 */
public class MrdcTabsFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverBus.getInstance().registerToDefault(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is built in code, and its id lets the child manager add into it and
        // restore into it.
        FrameLayout tabContainer = new FrameLayout(requireContext());
        tabContainer.setId(R.id.mrdcTabContainer);
        // Only on first creation. After re-creation the child manager restores the DepositFragment
        // itself, so adding again would stack a second form.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.mrdcTabContainer, new DepositFragment()).commit();
        }
        return tabContainer;
    }

    @Override
    public void onDestroy() {
        ObserverBus.getInstance().unregisterFromDefault(this);
        super.onDestroy();
    }

    @Subscribe
    public void OnBackButtonPressedEvent(BackButtonPressedEvent event) {
    }
}
