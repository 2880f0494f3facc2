/*
 * Binds the oversized_load_common_layout2 resource. bind finds two ImageViews, four TextViews and
 * one plain View by ID and stores them with the ConstraintLayout root, or throws a
 * NullPointerException naming the first ID it could not find. The inflate overloads create the
 * tree and delegate to bind, and the private constructor is reached only from there.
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

public final class OversizedLoadCommonLayout2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView overSizedMapDownIcon;

  @NonNull
  public final TextView tvActiveStatus;

  @NonNull
  public final TextView tvPermitNumber;

  @NonNull
  public final TextView tvPermitNumberValue;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final View view18;

  /**
   * Four adjacent TextView parameters, tvActiveStatus through tvPrompt, mean that a reordering in
   * bind would compile and wire the wrong text fields, so the argument order must match exactly.
   */
  private OversizedLoadCommonLayout2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView overSizedMapDownIcon,
      @NonNull TextView tvActiveStatus, @NonNull TextView tvPermitNumber,
      @NonNull TextView tvPermitNumberValue, @NonNull TextView tvPrompt, @NonNull View view18) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.overSizedMapDownIcon = overSizedMapDownIcon;
    this.tvActiveStatus = tvActiveStatus;
    this.tvPermitNumber = tvPermitNumber;
    this.tvPermitNumberValue = tvPermitNumberValue;
    this.tvPrompt = tvPrompt;
    this.view18 = view18;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OversizedLoadCommonLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OversizedLoadCommonLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root. parent supplies layout params
    // only, unless attachToParent triggers addView, which needs parent non-null.
    View root = inflater.inflate(R.layout.oversized_load_common_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OversizedLoadCommonLayout2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run ivClose first and view18 last, and each writes id before searching. If
    // tvPermitNumberValue were missing, tvPrompt and view18 would not be searched, and the message
    // would name tvPermitNumberValue.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.overSizedMapDownIcon;
      ImageView overSizedMapDownIcon = ViewBindings.findChildViewById(rootView, id);
      if (overSizedMapDownIcon == null) {
        break missingId;
      }

      id = R.id.tvActiveStatus;
      TextView tvActiveStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveStatus == null) {
        break missingId;
      }

      id = R.id.tvPermitNumber;
      TextView tvPermitNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPermitNumber == null) {
        break missingId;
      }

      id = R.id.tvPermitNumberValue;
      TextView tvPermitNumberValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPermitNumberValue == null) {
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

      // Reached once all seven children are non-null. Only now is rootView cast, throwing
      // ClassCastException if the root is not a ConstraintLayout.
      return new OversizedLoadCommonLayout2Binding((ConstraintLayout) rootView, ivClose,
          overSizedMapDownIcon, tvActiveStatus, tvPermitNumber, tvPermitNumberValue, tvPrompt,
          view18);
    }
    // Turns the leftover id into its resource name and throws, so callers never get a binding with
    // a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
