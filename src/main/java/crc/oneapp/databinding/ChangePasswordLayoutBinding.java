/*
 * Binds the views of the change_password_layout resource, whose root is a RelativeLayout, into
 * public final fields. inflate builds the tree and hands it to bind. bind finds ten views: two
 * TextView actions, three TextInputLayout fields, each with a CardView, and two further TextViews.
 * The lookups run in field order and stop at the first missing view with a NullPointerException
 * carrying its resource name, so a returned binding has every field non-null. Field order here is
 * alphabetical, not the order the views take on screen.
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

public final class ChangePasswordLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  /**
   * A TextInputLayout wrapper; the typed text lives in its inner edit text view, not in this
   * object.
   */
  @NonNull
  public final TextInputLayout confirmNewPassword;

  @NonNull
  public final CardView confirmNewPasswordCardView;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextInputLayout newPassword;

  @NonNull
  public final CardView newPasswordCardView;

  @NonNull
  public final TextInputLayout oldPassword;

  @NonNull
  public final CardView oldPasswordCardView;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView32;

  /**
   * Private, reached only from bind after all ten lookups have succeeded. The fields are final and
   * are never changed after this.
   */
  private ChangePasswordLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextInputLayout confirmNewPassword,
      @NonNull CardView confirmNewPasswordCardView, @NonNull TextView deleteButton,
      @NonNull TextInputLayout newPassword, @NonNull CardView newPasswordCardView,
      @NonNull TextInputLayout oldPassword, @NonNull CardView oldPasswordCardView,
      @NonNull TextView textView17, @NonNull TextView textView32) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmNewPassword = confirmNewPassword;
    this.confirmNewPasswordCardView = confirmNewPasswordCardView;
    this.deleteButton = deleteButton;
    this.newPassword = newPassword;
    this.newPasswordCardView = newPasswordCardView;
    this.oldPassword = oldPassword;
    this.oldPasswordCardView = oldPasswordCardView;
    this.textView17 = textView17;
    this.textView32 = textView32;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root without a parent or container layout params; getRoot() must be added to a view
   * by the caller.
   */
  @NonNull
  public static ChangePasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the inflater returns the layout root rather than the
    // parent. The parent, if given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.change_password_layout, parent, false);
    // A true flag needs a real parent: with parent null this addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each step writes id before the search, so the break always leaves id equal to the view that
    // failed. Completing the block means returning from it.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Lookups follow field order, not screen order: confirmNewPassword is checked before
      // newPassword and oldPassword.
      id = R.id.confirmNewPassword;
      TextInputLayout confirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPassword == null) {
        break missingId;
      }

      id = R.id.confirmNewPasswordCardView;
      CardView confirmNewPasswordCardView = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPasswordCardView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.newPassword;
      TextInputLayout newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPasswordCardView;
      CardView newPasswordCardView = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordCardView == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      TextInputLayout oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.oldPasswordCardView;
      CardView oldPasswordCardView = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordCardView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The RelativeLayout cast happens here, so a
      // root of another type gets a ClassCastException instead of the missing-view message.
      return new ChangePasswordLayoutBinding((RelativeLayout) rootView, cancelButton,
          confirmNewPassword, confirmNewPasswordCardView, deleteButton, newPassword,
          newPasswordCardView, oldPassword, oldPasswordCardView, textView17, textView32);
    }
    // Example: if oldPassword is missing, the six lookups before it have already passed, and the
    // last three are skipped. id holds R.id.oldPassword, and the message ends in its resource
    // name, of the form package:id/oldPassword.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
