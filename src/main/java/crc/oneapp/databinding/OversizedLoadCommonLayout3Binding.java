/*
 * Binds the oversized_load_common_layout3 layout. An inflate overload builds the view tree, and
 * bind looks up its six required children by id. The private constructor then stores them with the
 * root in final fields. bind throws a NullPointerException naming the first absent child, so no
 * binding is ever created with a missing view.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class OversizedLoadCommonLayout3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseLayout3;

  @NonNull
  public final ImageView overSizedMapDownIcon;

  @NonNull
  public final TextView permitNumberValue;

  @NonNull
  public final TextView tvPermitNumber;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final View view18;

  /**
   * Only bind calls this, after each argument has been checked for null.
   */
  private OversizedLoadCommonLayout3Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCloseLayout3, @NonNull ImageView overSizedMapDownIcon,
      @NonNull TextView permitNumberValue, @NonNull TextView tvPermitNumber,
      @NonNull TextView tvPrompt, @NonNull View view18) {
    this.rootView = rootView;
    this.ivCloseLayout3 = ivCloseLayout3;
    this.overSizedMapDownIcon = overSizedMapDownIcon;
    this.permitNumberValue = permitNumberValue;
    this.tvPermitNumber = tvPermitNumber;
    this.tvPrompt = tvPrompt;
    this.view18 = view18;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent; the root stays detached and has no parent-derived
   * layout parameters.
   */
  @NonNull
  public static OversizedLoadCommonLayout3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OversizedLoadCommonLayout3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the returned View the layout root; with true, the
    // inflater would return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.oversized_load_common_layout3, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OversizedLoadCommonLayout3Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Each assignment to id comes right before its lookup, so a missing view18 leaves id equal to
    // R.id.view18 when the block is left.
    missingId: {
      id = R.id.ivCloseLayout3;
      ImageView ivCloseLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseLayout3 == null) {
        break missingId;
      }

      id = R.id.overSizedMapDownIcon;
      ImageView overSizedMapDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (overSizedMapDownIcon == null) {
        break missingId;
      }

      id = R.id.permitNumberValue;
      TextView permitNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (permitNumberValue == null) {
        break missingId;
      }

      id = R.id.tvPermitNumber;
      TextView tvPermitNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPermitNumber == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.view18;
      View view18 = ViewBindings.findChildViewById(rootView, id);
      if (view18 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new OversizedLoadCommonLayout3Binding((ConstraintLayout) rootView, ivCloseLayout3,
          overSizedMapDownIcon, permitNumberValue, tvPermitNumber, tvPrompt, view18);
    }
    // Reached only through a break; the resource name makes the error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
