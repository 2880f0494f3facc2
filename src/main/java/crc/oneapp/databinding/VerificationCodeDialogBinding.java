/*
 * Holds typed references to the views of the verification_code_dialog layout, whose root is a
 * RelativeLayout. Both inflate overloads inflate that layout and hand the root to bind. bind looks
 * up seven required children and builds the binding only when all are found; otherwise it throws a
 * NullPointerException naming the first one that is absent.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class VerificationCodeDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final CardView firstNameCardView;

  @NonNull
  public final TextView resendCodeButton;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView19;

  /**
   * This is the Material wrapper around the input field, so the entered code is read through its
   * getEditText(), not from this view directly.
   */
  @NonNull
  public final TextInputLayout verificationCode;

  private VerificationCodeDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView deleteButton,
      @NonNull CardView firstNameCardView, @NonNull TextView resendCodeButton,
      @NonNull TextView textView17, @NonNull TextView textView19,
      @NonNull TextInputLayout verificationCode) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.firstNameCardView = firstNameCardView;
    this.resendCodeButton = resendCodeButton;
    this.textView17 = textView17;
    this.textView19 = textView19;
    this.verificationCode = verificationCode;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerificationCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params and is not attached, so the caller places it,
    // for example as a dialog's content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerificationCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the parent is used only to build the
    // root's layout params, and adding the view is left to the next step.
    View root = inflater.inflate(R.layout.verification_code_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerificationCodeDialogBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    // A break anywhere in this labeled block skips the constructor and jumps to the throw below,
    // with id still holding the lookup that failed. Example: if cancelButton, deleteButton and
    // firstNameCardView are found but resend_code_button is not, id is R.id.resend_code_button
    // when the exception is built.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.firstNameCardView;
      CardView firstNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (firstNameCardView == null) {
        break missingId;
      }

      id = R.id.resend_code_button;
      TextView resendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (resendCodeButton == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.verificationCode;
      TextInputLayout verificationCode = ViewBindings.findChildViewById(rootView, id);
      if (verificationCode == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root that is not a
      // RelativeLayout fails here with a ClassCastException rather than with the missing-view
      // message.
      return new VerificationCodeDialogBinding((RelativeLayout) rootView, cancelButton,
          deleteButton, firstNameCardView, resendCodeButton, textView17, textView19,
          verificationCode);
    }
    // getResourceName returns the full "package:type/name" form, so the message names the absent
    // view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
