/*
 * Binds the views of the change_email_layout resource, whose root is a RelativeLayout, into public
 * final fields. inflate builds the tree and hands it to bind. bind finds five views: two
 * TextViews, a TextInputLayout, its CardView and one more TextView. It checks them in field order
 * and throws a NullPointerException naming the first id it cannot find, so a returned binding
 * never holds a null view.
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

public final class ChangeEmailLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final TextView textView17;

  /**
   * Only bind calls this, after every view has been found.
   */
  private ChangeEmailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView deleteButton,
      @NonNull TextInputLayout email, @NonNull CardView emailCardView,
      @NonNull TextView textView17) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.email = email;
    this.emailCardView = emailCardView;
    this.textView17 = textView17;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root has no container layout params and is not attached; the caller adds
   * getRoot() wherever it is needed.
   */
  @NonNull
  public static ChangeEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so that the returned view is the layout root, not the
    // parent. Attaching is done separately below.
    View root = inflater.inflate(R.layout.change_email_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeEmailLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup sets id before searching, so a break leaves id pointing at the view that was not
    // found.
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

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailCardView;
      CardView emailCardView = ViewBindings.findChildViewById(rootView, id);
      if (emailCardView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      // The RelativeLayout cast comes only after all five lookups. A root of another type
      // therefore passes every lookup and then fails with ClassCastException.
      return new ChangeEmailLayoutBinding((RelativeLayout) rootView, cancelButton, deleteButton,
          email, emailCardView, textView17);
    }
    // For example, a missing textView17 leaves id at R.id.textView17, and the message ends in its
    // resource name, of the form package:id/textView17.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
