/*
 * Wraps the amenities_row_item layout, a ConstraintLayout root with one required ImageView.
 * Inflating or binding both end in bind, which builds the instance only when that ImageView is
 * found.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class AmenitiesRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView amenityIcon;

  private AmenitiesRowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView amenityIcon) {
    this.rootView = rootView;
    this.amenityIcon = amenityIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmenitiesRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmenitiesRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a row is inflated for a container, passing it as parent gives the root matching layout
    // params while leaving attachment to the caller, or to addView below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.amenities_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmenitiesRowItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required lookup, so any failure names amenityIcon in the thrown
      // NullPointerException.
      id = R.id.amenityIcon;
      ImageView amenityIcon = ViewBindings.findChildViewById(rootView, id);
      if (amenityIcon == null) {
        break missingId;
      }

      return new AmenitiesRowItemBinding((ConstraintLayout) rootView, amenityIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
