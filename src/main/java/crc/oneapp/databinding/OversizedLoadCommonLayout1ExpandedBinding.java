/*
 * Binds the oversized_load_common_layout1_expanded resource. The binding holds its
 * ConstraintLayout root and eight required children: two TextViews and two ImageViews, a
 * LinearLayout, a nested ConstraintLayout, a third TextView and a plain View. Both inflate paths
 * end in bind, which looks the children up in a fixed order and builds the binding only when all
 * eight are present; otherwise it throws a NullPointerException naming the first missing ID.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class OversizedLoadCommonLayout1ExpandedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView favoriteText1;

  @NonNull
  public final ImageView overSizedMapIcon;

  @NonNull
  public final ImageView oversizeLoadBottomLayoutCloseImageButtonExpanded;

  @NonNull
  public final TextView oversizeLoadBottomPermitNumberTextExpanded;

  @NonNull
  public final LinearLayout shareLocationButtonLayoutExpanded;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final ConstraintLayout topDescription;

  @NonNull
  public final View view21;

  /**
   * Only bind calls this, after checking every argument for null. favoriteText1,
   * oversizeLoadBottomPermitNumberTextExpanded and textView37 are all TextViews, so their order
   * must match the call in bind exactly.
   */
  private OversizedLoadCommonLayout1ExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView favoriteText1, @NonNull ImageView overSizedMapIcon,
      @NonNull ImageView oversizeLoadBottomLayoutCloseImageButtonExpanded,
      @NonNull TextView oversizeLoadBottomPermitNumberTextExpanded,
      @NonNull LinearLayout shareLocationButtonLayoutExpanded, @NonNull TextView textView37,
      @NonNull ConstraintLayout topDescription, @NonNull View view21) {
    this.rootView = rootView;
    this.favoriteText1 = favoriteText1;
    this.overSizedMapIcon = overSizedMapIcon;
    this.oversizeLoadBottomLayoutCloseImageButtonExpanded = oversizeLoadBottomLayoutCloseImageButtonExpanded;
    this.oversizeLoadBottomPermitNumberTextExpanded = oversizeLoadBottomPermitNumberTextExpanded;
    this.shareLocationButtonLayoutExpanded = shareLocationButtonLayoutExpanded;
    this.textView37 = textView37;
    this.topDescription = topDescription;
    this.view21 = view21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OversizedLoadCommonLayout1ExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the caller must supply layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OversizedLoadCommonLayout1ExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so that the layout root, not parent, comes back.
    // Attaching happens separately when attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.oversized_load_common_layout1_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OversizedLoadCommonLayout1ExpandedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any step skips the remaining lookups and falls through to the throw below, with
    // id naming the failed view. For example, if topDescription is absent, view21 is never
    // searched for, and the message names topDescription.
    missingId: {
      id = R.id.favoriteText1;
      TextView favoriteText1 = ViewBindings.findChildViewById(rootView, id);
      if (favoriteText1 == null) {
        break missingId;
      }

      id = R.id.overSizedMapIcon;
      ImageView overSizedMapIcon = ViewBindings.findChildViewById(rootView, id);
      if (overSizedMapIcon == null) {
        break missingId;
      }

      id = R.id.oversizeLoadBottomLayoutCloseImageButtonExpanded;
      ImageView oversizeLoadBottomLayoutCloseImageButtonExpanded = ViewBindings.findChildViewById(rootView, id);
      if (oversizeLoadBottomLayoutCloseImageButtonExpanded == null) {
        break missingId;
      }

      id = R.id.oversizeLoadBottomPermitNumberTextExpanded;
      TextView oversizeLoadBottomPermitNumberTextExpanded = ViewBindings.findChildViewById(rootView, id);
      if (oversizeLoadBottomPermitNumberTextExpanded == null) {
        break missingId;
      }

      id = R.id.shareLocationButtonLayoutExpanded;
      LinearLayout shareLocationButtonLayoutExpanded = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationButtonLayoutExpanded == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      id = R.id.topDescription;
      // The nested ConstraintLayout is typed by this assignment; a view of another class under
      // this ID throws ClassCastException.
      ConstraintLayout topDescription = ViewBindings.findChildViewById(rootView, id);
      if (topDescription == null) {
        break missingId;
      }

      id = R.id.view21;
      View view21 = ViewBindings.findChildViewById(rootView, id);
      if (view21 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast of rootView runs last, so a root
      // that is not a ConstraintLayout fails only after the children were found.
      return new OversizedLoadCommonLayout1ExpandedBinding((ConstraintLayout) rootView,
          favoriteText1, overSizedMapIcon, oversizeLoadBottomLayoutCloseImageButtonExpanded,
          oversizeLoadBottomPermitNumberTextExpanded, shareLocationButtonLayoutExpanded, textView37,
          topDescription, view21);
    }
    // id still holds the first ID that came back null, and getResourceName turns it into a
    // readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
