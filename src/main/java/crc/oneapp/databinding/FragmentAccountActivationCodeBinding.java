/*
 * Binds the fragment_account_activation_code layout and exposes its activation text, activate
 * button, cancel and resend text actions, number input wrapper, card view and one more text view
 * as typed fields. The inflate methods build the tree and hand it to bind. bind resolves all seven
 * children in a fixed order and throws on the first one that is missing, so every binding it
 * returns has all fields set.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class FragmentAccountActivationCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountActivationText;

  @NonNull
  public final Button activateAccountButton;

  @NonNull
  public final TextView cancelAction;

  /**
   * Holds the TextInputLayout wrapper, not the inner edit field; the typed text lives in the field
   * reached through getEditText().
   */
  @NonNull
  public final TextInputLayout editTextNumber;

  @NonNull
  public final CardView phoneCardView;

  @NonNull
  public final TextView resendCodeAction;

  @NonNull
  public final TextView textView30;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private FragmentAccountActivationCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountActivationText, @NonNull Button activateAccountButton,
      @NonNull TextView cancelAction, @NonNull TextInputLayout editTextNumber,
      @NonNull CardView phoneCardView, @NonNull TextView resendCodeAction,
      @NonNull TextView textView30) {
    this.rootView = rootView;
    this.accountActivationText = accountActivationText;
    this.activateAccountButton = activateAccountButton;
    this.cancelAction = cancelAction;
    this.editTextNumber = editTextNumber;
    this.phoneCardView = phoneCardView;
    this.resendCodeAction = resendCodeAction;
    this.textView30 = textView30;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root are ignored and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated detached. When attachToParent is true it is added with addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account_activation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountActivationCodeBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in field order. id is updated before each search, so after a break it names
    // the first view not found below the root.
    missingId: {
      id = R.id.accountActivationText;
      TextView accountActivationText = ViewBindings.findChildViewById(rootView, id);
      if (accountActivationText == null) {
        break missingId;
      }

      id = R.id.activateAccountButton;
      // findChildViewById is generic, so the result is cast to Button on assignment. A view with
      // this ID but of another class throws ClassCastException instead of taking the missing-view
      // path.
      Button activateAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (activateAccountButton == null) {
        break missingId;
      }

      id = R.id.cancel_action;
      TextView cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.editTextNumber;
      TextInputLayout editTextNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextNumber == null) {
        break missingId;
      }

      id = R.id.phoneCardView;
      CardView phoneCardView = ViewBindings.findChildViewById(rootView, id);
      if (phoneCardView == null) {
        break missingId;
      }

      id = R.id.resend_code_action;
      TextView resendCodeAction = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeAction == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of any other type throws ClassCastException.
      return new FragmentAccountActivationCodeBinding((ConstraintLayout) rootView,
          accountActivationText, activateAccountButton, cancelAction, editTextNumber, phoneCardView,
          resendCodeAction, textView30);
    }
    // Every missing view is reported as a NullPointerException whose message carries the resolved
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
