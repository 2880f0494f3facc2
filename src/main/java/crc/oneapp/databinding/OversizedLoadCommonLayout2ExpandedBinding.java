/*
 * Holds typed references to the views of the oversized_load_common_layout2_expanded layout, so
 * callers need no lookups of their own. Either inflate overload builds the view tree and passes it
 * to bind. bind finds every required child by id and only then creates the instance through the
 * private constructor. A caller that already has an inflated tree can call bind directly. All view
 * fields are final and set once, so a binding always reflects the single tree it was made from.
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

public final class OversizedLoadCommonLayout2ExpandedBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseExpanded;

  @NonNull
  public final ImageView overSizedMapIcon;

  @NonNull
  public final TextView textView37;

  /**
   * A container, yet bind treats it like the leaf views: it must be present or binding fails.
   */
  @NonNull
  public final ConstraintLayout topDescription;

  @NonNull
  public final TextView tvActiveStatus;

  @NonNull
  public final TextView tvPermitNumber;

  @NonNull
  public final TextView tvPermitNumberValueExpanded;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final View view18;

  @NonNull
  public final View view21;

  /**
   * Private, so bind is the only way to get an instance, and every argument has passed its null
   * check before it arrives here.
   */
  private OversizedLoadCommonLayout2ExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCloseExpanded, @NonNull ImageView overSizedMapIcon,
      @NonNull TextView textView37, @NonNull ConstraintLayout topDescription,
      @NonNull TextView tvActiveStatus, @NonNull TextView tvPermitNumber,
      @NonNull TextView tvPermitNumberValueExpanded, @NonNull TextView tvPrompt,
      @NonNull View view18, @NonNull View view21) {
    this.rootView = rootView;
    this.ivCloseExpanded = ivCloseExpanded;
    this.overSizedMapIcon = overSizedMapIcon;
    this.textView37 = textView37;
    this.topDescription = topDescription;
    this.tvActiveStatus = tvActiveStatus;
    this.tvPermitNumber = tvPermitNumber;
    this.tvPermitNumberValueExpanded = tvPermitNumberValueExpanded;
    this.tvPrompt = tvPrompt;
    this.view18 = view18;
    this.view21 = view21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container until
   * something adds it.
   */
  @NonNull
  public static OversizedLoadCommonLayout2ExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OversizedLoadCommonLayout2ExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; passing parent still lets it build matching
    // layout parameters, and attaching by hand below keeps root as the layout's own root rather
    // than the parent, which bind could not use.
    View root = inflater.inflate(R.layout.oversized_load_common_layout2_expanded, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the children in a fixed order; if tvPrompt and view21 were both absent, the exception
   * names tvPrompt because it is checked first.
   */
  @NonNull
  public static OversizedLoadCommonLayout2ExpandedBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // A labeled block: its closing return is reached only when every lookup succeeds, so leaving
    // the block by break is the sole route to the exception below.
    missingId: {
      id = R.id.ivCloseExpanded;
      ImageView ivCloseExpanded = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseExpanded == null) {
        break missingId;
      }

      id = R.id.overSizedMapIcon;
      ImageView overSizedMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (overSizedMapIcon == null) {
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

      id = R.id.tvPermitNumberValueExpanded;
      TextView tvPermitNumberValueExpanded = ViewBindings.findChildViewById(rootView, id);
      if (tvPermitNumberValueExpanded == null) {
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

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new OversizedLoadCommonLayout2ExpandedBinding((ConstraintLayout) rootView,
          ivCloseExpanded, overSizedMapIcon, textView37, topDescription, tvActiveStatus,
          tvPermitNumber, tvPermitNumberValueExpanded, tvPrompt, view18, view21);
    }
    // getResourceName turns the numeric id into package:type/entry form, so the message names the
    // view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
