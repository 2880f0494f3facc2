/*
 * Wraps the oversized_load_common_layout3_expanded layout in typed, final view references. Callers
 * either use one of the two inflate methods, which pass the new tree to bind, or call bind on a
 * tree they already have. bind finds all nine required children by id before the private
 * constructor stores them alongside the root. The fields overlap those of
 * OversizedLoadCommonLayout2ExpandedBinding, but this class uses ivCloseExpandedLayout3 and
 * permitNumberValueExpanded and has no tvActiveStatus. Code written against one of the two
 * bindings therefore cannot simply switch to the other.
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

public final class OversizedLoadCommonLayout3ExpandedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseExpandedLayout3;

  @NonNull
  public final ImageView overSizedMapIcon;

  @NonNull
  public final TextView permitNumberValueExpanded;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final ConstraintLayout topDescription;

  @NonNull
  public final TextView tvPermitNumber;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final View view18;

  @NonNull
  public final View view21;

  private OversizedLoadCommonLayout3ExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCloseExpandedLayout3, @NonNull ImageView overSizedMapIcon,
      @NonNull TextView permitNumberValueExpanded, @NonNull TextView textView37,
      @NonNull ConstraintLayout topDescription, @NonNull TextView tvPermitNumber,
      @NonNull TextView tvPrompt, @NonNull View view18, @NonNull View view21) {
    this.rootView = rootView;
    this.ivCloseExpandedLayout3 = ivCloseExpandedLayout3;
    this.overSizedMapIcon = overSizedMapIcon;
    this.permitNumberValueExpanded = permitNumberValueExpanded;
    this.textView37 = textView37;
    this.topDescription = topDescription;
    this.tvPermitNumber = tvPermitNumber;
    this.tvPrompt = tvPrompt;
    this.view18 = view18;
    this.view21 = view21;
  }

  /**
   * Covariant override, so callers get a ConstraintLayout without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to passing a null parent and false, so the root is neither attached nor given
   * parent layout parameters.
   */
  @NonNull
  public static OversizedLoadCommonLayout3ExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OversizedLoadCommonLayout3ExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so root is always the layout's own root and
    // never the parent.
    View root = inflater.inflate(R.layout.oversized_load_common_layout3_expanded, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding only when all nine ids resolve; the first absent one in lookup order is the
   * one reported.
   */
  @NonNull
  public static OversizedLoadCommonLayout3ExpandedBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // The return inside this labeled block ends the method on success, so control falls past the
    // block only after a break.
    missingId: {
      id = R.id.ivCloseExpandedLayout3;
      ImageView ivCloseExpandedLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseExpandedLayout3 == null) {
        break missingId;
      }

      id = R.id.overSizedMapIcon;
      ImageView overSizedMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (overSizedMapIcon == null) {
        break missingId;
      }

      id = R.id.permitNumberValueExpanded;
      TextView permitNumberValueExpanded = ViewBindings.findChildViewById(rootView, id);
      if (permitNumberValueExpanded == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.topDescription;
      ConstraintLayout topDescription = ViewBindings.findChildViewById(rootView, id);
      if (topDescription == null) {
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

      id = R.id.view21;
      View view21 = ViewBindings.findChildViewById(rootView, id);
      if (view21 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after every
      // lookup has already succeeded.
      return new OversizedLoadCommonLayout3ExpandedBinding((ConstraintLayout) rootView,
          ivCloseExpandedLayout3, overSizedMapIcon, permitNumberValueExpanded, textView37,
          topDescription, tvPermitNumber, tvPrompt, view18, view21);
    }
    // The numeric id becomes a package:type/entry name, so the thrown message identifies the view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
