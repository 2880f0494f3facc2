/*
 * Binds the account_phone_confirmation layout, which holds a TextInputLayout for a number, a
 * CardView, a confirmation TextView and two Buttons, skip and verify. inflate produces the views
 * and passes the root to bind. bind resolves the five children by ID before calling the private
 * constructor, so no instance exists with a missing view. getRoot returns the root
 * ConstraintLayout.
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

public final class AccountPhoneConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextInputLayout, so the entered digits are read through getEditText() and not from
   * this field directly.
   */
  @NonNull
  public final TextInputLayout editTextNumber;

  @NonNull
  public final CardView phoneCardView;

  @NonNull
  public final TextView phoneConfirmationText;

  @NonNull
  public final Button skip;

  @NonNull
  public final Button verify;

  private AccountPhoneConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout editTextNumber, @NonNull CardView phoneCardView,
      @NonNull TextView phoneConfirmationText, @NonNull Button skip, @NonNull Button verify) {
    this.rootView = rootView;
    this.editTextNumber = editTextNumber;
    this.phoneCardView = phoneCardView;
    this.phoneConfirmationText = phoneConfirmationText;
    this.skip = skip;
    this.verify = verify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountPhoneConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so any layout parameters the XML root declares are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountPhoneConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. Attachment happens through addView only when attachToParent is true,
    // and parent must then not be null.
    View root = inflater.inflate(R.layout.account_phone_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountPhoneConfirmationBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    // Each failed lookup skips the constructor call. Checks run in the order editTextNumber,
    // phoneCardView, phoneConfirmationText, skip, verify, so the earliest missing view in that
    // order is the one reported.
    missingId: {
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

      id = R.id.phoneConfirmationText;
      TextView phoneConfirmationText = ViewBindings.findChildViewById(rootView, id);
      if (phoneConfirmationText == null) {
        break missingId;
      }

      id = R.id.skip;
      Button skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.verify;
      Button verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new AccountPhoneConfirmationBinding((ConstraintLayout) rootView, editTextNumber,
          phoneCardView, phoneConfirmationText, skip, verify);
    }
    // getResourceName turns the stored id into package:type/entry form, so a missing verify button
    // yields a message ending in id/verify.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
