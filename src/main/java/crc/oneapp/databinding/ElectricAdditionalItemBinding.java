/*
 * Binds an electric_additional_item row: a ConstraintLayout root with a name and a value TextView.
 * The root is also exposed as electricAdditionalItem. inflate builds the row and calls bind, which
 * casts the root first and then looks up tvName and tvValue in order. The first missing view stops
 * bind with a NullPointerException naming its ID, so a returned binding has every field set.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ElectricAdditionalItemBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root layout itself.
   */
  @NonNull
  public final ConstraintLayout electricAdditionalItem;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  /**
   * bind passes the same root view twice, for rootView and electricAdditionalItem.
   */
  private ElectricAdditionalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout electricAdditionalItem, @NonNull TextView tvName,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.electricAdditionalItem = electricAdditionalItem;
    this.tvName = tvName;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElectricAdditionalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the row starts detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElectricAdditionalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row root, keeping bind pointed at the right view.
    View root = inflater.inflate(R.layout.electric_additional_item, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElectricAdditionalItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // Cast before the child checks, so a root of the wrong type throws ClassCastException even
      // if both text views exist.
      ConstraintLayout electricAdditionalItem = (ConstraintLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new ElectricAdditionalItemBinding((ConstraintLayout) rootView, electricAdditionalItem,
          tvName, tvValue);
    }
    // Reached only when tvName or tvValue was not found, and id names whichever was checked last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
