/*
 * Holds final references to the request_reset_fragment views under a ConstraintLayout root: the
 * email TextInputLayout, emailCardView, requestButton, textView19 and textView24. inflate passes
 * the new tree to bind. bind requires all five children and otherwise throws a
 * NullPointerException naming the first missing id.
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

public final class RequestResetFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the TextInputLayout container, so the typed text is reached through its getEditText
   * rather than through this field directly.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final Button requestButton;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView24;

  /**
   * Private, so bind is the only way to get an instance, and it passes in only views it has
   * already checked.
   */
  private RequestResetFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout email, @NonNull CardView emailCardView,
      @NonNull Button requestButton, @NonNull TextView textView19, @NonNull TextView textView24) {
    this.rootView = rootView;
    this.email = email;
    this.emailCardView = emailCardView;
    this.requestButton = requestButton;
    this.textView19 = textView19;
    this.textView24 = textView24;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the root detached, with no parent-derived layout parameters.
   */
  @NonNull
  public static RequestResetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestResetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, which would otherwise return parent instead of the
    // layout root that bind needs.
    View root = inflater.inflate(R.layout.request_reset_fragment, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestResetFragmentBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order email, emailCardView, requestButton, textView19, textView24; if
    // requestButton and textView24 are both missing, the message names requestButton.
    missingId: {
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

      id = R.id.requestButton;
      Button requestButton = ViewBindings.findChildViewById(rootView, id);
      if (requestButton == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new RequestResetFragmentBinding((ConstraintLayout) rootView, email, emailCardView,
          requestButton, textView19, textView24);
    }
    // Converts the failing id to package:type/entry form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
