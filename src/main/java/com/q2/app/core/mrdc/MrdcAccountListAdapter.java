package com.q2.app.core.mrdc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.q2.app.core.R;
import com.q2.app.ws.models.RdcAccountEntity;

import java.text.NumberFormat;
import java.util.List;

/**
 * The deposit accounts, each with its balance; the account chosen before is marked.
 */
public class MrdcAccountListAdapter extends ArrayAdapter<RdcAccountEntity> {

    private RdcAccountEntity mPreviouslySelectedAccount;
    private View mPreviouslySelectedView;

    public MrdcAccountListAdapter(Context context, List<RdcAccountEntity> accounts, RdcAccountEntity previouslySelectedAccount) {
        super(context, android.R.layout.simple_list_item_2, accounts);
        mPreviouslySelectedAccount = previouslySelectedAccount;
    }

    public static String formatBalance(RdcAccountEntity account) {
        // Formats availableBalance in the device locale's currency; for example, 1234.5 shows as
        // "$1,234.50" in a US locale.
        return NumberFormat.getCurrencyInstance().format(account.availableBalance);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every row sets its background both ways. Otherwise a reused marked
        // row would keep the mark.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        RdcAccountEntity account = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(account.accountName);
        ((TextView) row.findViewById(android.R.id.text2)).setText(formatBalance(account));

        // Accounts are matched by accountId, not by object.
        if (mPreviouslySelectedAccount != null && mPreviouslySelectedAccount.accountId == account.accountId) {
            row.setBackgroundColor(getContext().getResources().getColor(R.color.mrdc_account_selection_pressed));
            mPreviouslySelectedView = row;
        } else {
            row.setBackgroundColor(Color.TRANSPARENT);
            // A recycled row that held the mark now shows another account. It stops being the
            // marked view, so unselecting leaves it alone.
            if (row == mPreviouslySelectedView) {
                mPreviouslySelectedView = null;
            }
        }
        return row;
    }

    /**
     * Clears the visible mark at once and stops getView from marking the account again.
     */
    public void unselectPreviouslySelectedAccount() {
        if (mPreviouslySelectedView != null) {
            mPreviouslySelectedView.setBackgroundColor(Color.TRANSPARENT);
            mPreviouslySelectedView = null;
        }
        mPreviouslySelectedAccount = null;
    }
}
