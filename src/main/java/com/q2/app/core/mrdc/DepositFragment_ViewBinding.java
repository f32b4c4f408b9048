/*
 * Connects a DepositFragment's view fields and click handlers to the views inside a source view,
 * and unbind later reverses every link. The constructor looks up each id with the required-view
 * helpers, casts it to the field's type and stores it on the target. For the six clickable views
 * it keeps the view in a private field and attaches a debouncing listener that forwards to a
 * method on the target. unbind nulls the target's fields, detaches those six listeners and clears
 * the target reference, so it can succeed only once per binding.
 */
package com.q2.app.core.mrdc;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.q2.app.core.R;
import com.q2.app.core.views.Q2Button;
import com.q2.app.core.views.Q2EditText;
import com.q2.app.core.views.Q2TextView;

public class DepositFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings were already cleared.
   */
  private DepositFragment target;

  /**
   * These six views are kept only so unbind can remove the listeners attached to them.
   */
  private View accountSelectionClickTarget;
  private View amountSelectionClickTarget;
  private View tipCloserClickTarget;
  private View frontCheckClickTarget;
  private View backCheckClickTarget;
  private View submitButtonClickTarget;

  public DepositFragment_ViewBinding(final DepositFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error if the id is missing, because findRequiredView
    // throws rather than returning null.
    view = Utils.findRequiredView(source, R.id.accountSelection, "field 'accountSelectionContainer' and method 'accountSelectorClicked'");
    // castView checks that the found view is a RelativeLayout and throws otherwise; the same view
    // object then receives the click listener.
    target.accountSelectionContainer = Utils.castView(view, R.id.accountSelection, "field 'accountSelectionContainer'", RelativeLayout.class);
    accountSelectionClickTarget = view;
    // A debouncing listener drops rapid repeat clicks, so a double tap calls
    // accountSelectorClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountSelectorClicked();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one call.
    target.accountSelectionTextContainer = Utils.findRequiredViewAsType(source, R.id.accountDisplayTextContainer, "field 'accountSelectionTextContainer'", RelativeLayout.class);
    target.accountSelectionText = Utils.findRequiredViewAsType(source, R.id.accountSelectionText, "field 'accountSelectionText'", Q2TextView.class);
    target.selectedAccountBalance = Utils.findRequiredViewAsType(source, R.id.selectedAccountBalanceTextView, "field 'selectedAccountBalance'", Q2TextView.class);
    // The handler named here is onAccountInputFieldClicked even though the view is the amount
    // field; the names stand as written.
    view = Utils.findRequiredView(source, R.id.amountSelectionText, "field 'amountSelectionText' and method 'onAccountInputFieldClicked'");
    target.amountSelectionText = Utils.castView(view, R.id.amountSelectionText, "field 'amountSelectionText'", Q2EditText.class);
    amountSelectionClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to EditText before passing it on, and the method name
        // and argument indices in the call are used only in its error message.
        target.onAccountInputFieldClicked(Utils.<EditText>castParam(p0, "doClick", 0, "onAccountInputFieldClicked", 0, EditText.class));
      }
    });
    target.caretDownImage = Utils.findRequiredViewAsType(source, R.id.caretDownImage, "field 'caretDownImage'", ImageView.class);
    target.tipArea = Utils.findRequiredViewAsType(source, R.id.tipArea, "field 'tipArea'", RelativeLayout.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tipText, "field 'tipText'", Q2TextView.class);
    // tipCloser is a Q2TextView that acts as the button closing the tip area.
    view = Utils.findRequiredView(source, R.id.tipCloser, "field 'tipCloser' and method 'closeTipOnScreen'");
    target.tipCloser = Utils.castView(view, R.id.tipCloser, "field 'tipCloser'", Q2TextView.class);
    tipCloserClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTipOnScreen();
      }
    });
    // The front and back check containers are bound the same way, each forwarding its click to its
    // own select method.
    view = Utils.findRequiredView(source, R.id.frontCheck, "field 'frontCheck' and method 'selectFrontCheck'");
    target.frontCheck = Utils.castView(view, R.id.frontCheck, "field 'frontCheck'", LinearLayout.class);
    frontCheckClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFrontCheck();
      }
    });
    target.frontCheckImage = Utils.findRequiredViewAsType(source, R.id.frontCheckImage, "field 'frontCheckImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.backCheck, "field 'backCheck' and method 'selectBackCheck'");
    target.backCheck = Utils.castView(view, R.id.backCheck, "field 'backCheck'", LinearLayout.class);
    backCheckClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBackCheck();
      }
    });
    target.backCheckImage = Utils.findRequiredViewAsType(source, R.id.backCheckImage, "field 'backCheckImage'", ImageView.class);
    // The two highlight views are stored as plain View, so no cast is needed.
    target.frontImageErrorHighlight = Utils.findRequiredView(source, R.id.front_image_error_highlight, "field 'frontImageErrorHighlight'");
    target.backImageErrorHighlight = Utils.findRequiredView(source, R.id.back_image_error_highlight, "field 'backImageErrorHighlight'");
    // The field name mrdcAmountInout is used as it is declared on DepositFragment.
    target.mrdcAmountInout = Utils.findRequiredViewAsType(source, R.id.mrdc_amount_input, "field 'mrdcAmountInout'", RelativeLayout.class);
    target.amountErrorMessageDrawer = Utils.findRequiredViewAsType(source, R.id.mrdc_amount_error_message_container, "field 'amountErrorMessageDrawer'", RelativeLayout.class);
    target.amountErrorMessageText = Utils.findRequiredViewAsType(source, R.id.mrdc_amount_error_message_text, "field 'amountErrorMessageText'", Q2TextView.class);
    // The submit button is the last clickable view; its click goes to submitDepositClicked.
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'submitButton' and method 'submitDepositClicked'");
    target.submitButton = Utils.castView(view, R.id.submitButton, "field 'submitButton'", Q2Button.class);
    submitButtonClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitDepositClicked();
      }
    });
    // The remaining views are display-only: limits, error icons, loading area, spinner and labels.
    target.depositAmountLimit = Utils.findRequiredViewAsType(source, R.id.deposit_amount_limit, "field 'depositAmountLimit'", Q2TextView.class);
    target.depositCountLimit = Utils.findRequiredViewAsType(source, R.id.deposit_count_limit, "field 'depositCountLimit'", Q2TextView.class);
    target.depositItemLimit = Utils.findRequiredViewAsType(source, R.id.deposit_item_limit, "field 'depositItemLimit'", Q2TextView.class);
    target.frontImageErrorIcon = Utils.findRequiredViewAsType(source, R.id.front_image_error_icon, "field 'frontImageErrorIcon'", ImageView.class);
    target.backImageErrorIcon = Utils.findRequiredViewAsType(source, R.id.back_image_error_icon, "field 'backImageErrorIcon'", ImageView.class);
    target.amountErrorIcon = Utils.findRequiredViewAsType(source, R.id.amountErrorIcon, "field 'amountErrorIcon'", ImageView.class);
    target.loadingArea = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingArea'", LinearLayout.class);
    target.submitSpinner = Utils.findRequiredViewAsType(source, R.id.submitSpinner, "field 'submitSpinner'", SpinKitView.class);
    target.mainArea = Utils.findRequiredViewAsType(source, R.id.mainArea, "field 'mainArea'", RelativeLayout.class);
    target.depositToText = Utils.findRequiredViewAsType(source, R.id.depositTo_textView, "field 'depositToText'", Q2TextView.class);
    target.amountText = Utils.findRequiredViewAsType(source, R.id.amount_textView, "field 'amountText'", Q2TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the field can be cleared before the nulling below.
    DepositFragment target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views after its view is destroyed; any
    // later access to these fields fails with a null pointer.
    target.accountSelectionContainer = null;
    target.accountSelectionTextContainer = null;
    target.accountSelectionText = null;
    target.selectedAccountBalance = null;
    target.amountSelectionText = null;
    target.caretDownImage = null;
    target.tipArea = null;
    target.tipText = null;
    target.tipCloser = null;
    target.frontCheck = null;
    target.frontCheckImage = null;
    target.backCheck = null;
    target.backCheckImage = null;
    target.frontImageErrorHighlight = null;
    target.backImageErrorHighlight = null;
    target.mrdcAmountInout = null;
    target.amountErrorMessageDrawer = null;
    target.amountErrorMessageText = null;
    target.submitButton = null;
    target.depositAmountLimit = null;
    target.depositCountLimit = null;
    target.depositItemLimit = null;
    target.frontImageErrorIcon = null;
    target.backImageErrorIcon = null;
    target.amountErrorIcon = null;
    target.loadingArea = null;
    target.submitSpinner = null;
    target.mainArea = null;
    target.depositToText = null;
    target.amountText = null;

    // Each listener captures the target, so removing it breaks the link from the view back to the
    // fragment before the view reference itself is dropped.
    accountSelectionClickTarget.setOnClickListener(null);
    accountSelectionClickTarget = null;
    amountSelectionClickTarget.setOnClickListener(null);
    amountSelectionClickTarget = null;
    tipCloserClickTarget.setOnClickListener(null);
    tipCloserClickTarget = null;
    frontCheckClickTarget.setOnClickListener(null);
    frontCheckClickTarget = null;
    backCheckClickTarget.setOnClickListener(null);
    backCheckClickTarget = null;
    // The submit button is detached last, in the same order the listeners were attached.
    submitButtonClickTarget.setOnClickListener(null);
    submitButtonClickTarget = null;
  }
}
