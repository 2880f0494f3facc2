/*
 * Binds the oversized_load_common_layout1 resource. bind looks up a TextView, an ImageView, a
 * second TextView and a LinearLayout by ID, in that order, and pairs them with the
 * ConstraintLayout root; the first ID that is missing ends the lookups with a NullPointerException
 * that names it. The inflate overloads only create the tree and pass its root to bind.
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

public final class OversizedLoadCommonLayout1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView favoriteText1;

  @NonNull
  public final ImageView oversizeLoadBottomLayoutClose;

  @NonNull
  public final TextView oversizeLoadBottomPermitNumberText;

  @NonNull
  public final LinearLayout shareLocationButtonLayout;

  /**
   * Reachable only from bind, so all four fields are non-null. The two TextView parameters sit
   * apart, but each must still line up with the matching argument in bind.
   */
  private OversizedLoadCommonLayout1Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView favoriteText1, @NonNull ImageView oversizeLoadBottomLayoutClose,
      @NonNull TextView oversizeLoadBottomPermitNumberText,
      @NonNull LinearLayout shareLocationButtonLayout) {
    this.rootView = rootView;
    this.favoriteText1 = favoriteText1;
    this.oversizeLoadBottomLayoutClose = oversizeLoadBottomLayoutClose;
    this.oversizeLoadBottomPermitNumberText = oversizeLoadBottomPermitNumberText;
    this.shareLocationButtonLayout = shareLocationButtonLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OversizedLoadCommonLayout1Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout params are left for the caller to supply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OversizedLoadCommonLayout1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root. parent only
    // shapes the layout params unless attachToParent asks for addView, and in that case parent
    // must be non-null.
    View root = inflater.inflate(R.layout.oversized_load_common_layout1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OversizedLoadCommonLayout1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it holds the ID whose lookup returned
    // null. For example, if oversizeLoadBottomPermitNumberText is missing,
    // shareLocationButtonLayout is never looked up.
    missingId: {
      id = R.id.favoriteText1;
      TextView favoriteText1 = ViewBindings.findChildViewById(rootView, id);
      if (favoriteText1 == null) {
        break missingId;
      }

      id = R.id.oversizeLoadBottomLayoutClose;
      // A view with this ID that is not an ImageView fails at this assignment with
      // ClassCastException, not with the missing-view error.
      ImageView oversizeLoadBottomLayoutClose = ViewBindings.findChildViewById(rootView, id);
      if (oversizeLoadBottomLayoutClose == null) {
        break missingId;
      }

      id = R.id.oversizeLoadBottomPermitNumberText;
      TextView oversizeLoadBottomPermitNumberText = ViewBindings.findChildViewById(rootView, id);
      if (oversizeLoadBottomPermitNumberText == null) {
        break missingId;
      }

      id = R.id.shareLocationButtonLayout;
      LinearLayout shareLocationButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationButtonLayout == null) {
        break missingId;
      }

      return new OversizedLoadCommonLayout1Binding((ConstraintLayout) rootView, favoriteText1,
          oversizeLoadBottomLayoutClose, oversizeLoadBottomPermitNumberText,
          shareLocationButtonLayout);
    }
    // Builds the message from the resource name of the ID left in id, then throws, so no binding
    // is returned for an incomplete tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
