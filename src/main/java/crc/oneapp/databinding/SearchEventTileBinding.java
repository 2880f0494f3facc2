/*
 * Binds the search_event_tile layout, whose CardView root holds two ConstraintLayout groups, one
 * ImageView and four TextViews. An inflate overload passes the new tree to bind, which requires
 * all seven children and then calls the private constructor. Four resource ids here are snake_case
 * (delay_layout, restriction_icon, restrictions_layout, tv_value), while the fields are camelCase.
 * Renaming an id in the layout therefore means changing its R.id reference in bind as well as any
 * field use.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class SearchEventTileBinding implements ViewBinding {
  /**
   * A CardView, not a ConstraintLayout as in most bindings here; getRoot returns that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout delayLayout;

  @NonNull
  public final TextView direction;

  @NonNull
  public final TextView expectedDelay;

  @NonNull
  public final ImageView restrictionIcon;

  @NonNull
  public final ConstraintLayout restrictionsLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvValue;

  /**
   * Only bind calls this, with all seven views already checked for null.
   */
  private SearchEventTileBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout delayLayout, @NonNull TextView direction,
      @NonNull TextView expectedDelay, @NonNull ImageView restrictionIcon,
      @NonNull ConstraintLayout restrictionsLayout, @NonNull TextView time,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.delayLayout = delayLayout;
    this.direction = direction;
    this.expectedDelay = expectedDelay;
    this.restrictionIcon = restrictionIcon;
    this.restrictionsLayout = restrictionsLayout;
    this.time = time;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchEventTileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card stays detached with no layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchEventTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so that the card itself, not parent, is what bind searches.
    View root = inflater.inflate(R.layout.search_event_tile, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchEventTileBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block ends in a return, so the exception code after it runs only after a break.
    missingId: {
      // The id is delay_layout while the field is delayLayout, so search the layout by the
      // underscored name.
      id = R.id.delay_layout;
      ConstraintLayout delayLayout = ViewBindings.findChildViewById(rootView, id);
      if (delayLayout == null) {
        break missingId;
      }

      id = R.id.direction;
      TextView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.expectedDelay;
      TextView expectedDelay = ViewBindings.findChildViewById(rootView, id);
      if (expectedDelay == null) {
        break missingId;
      }

      id = R.id.restriction_icon;
      ImageView restrictionIcon = ViewBindings.findChildViewById(rootView, id);
      if (restrictionIcon == null) {
        break missingId;
      }

      id = R.id.restrictions_layout;
      ConstraintLayout restrictionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (restrictionsLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the tile's root is not a CardView, even after every child was
      // found.
      return new SearchEventTileBinding((CardView) rootView, delayLayout, direction, expectedDelay,
          restrictionIcon, restrictionsLayout, time, tvValue);
    }
    // The resource name shows the underscored id, for example delay_layout, not the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
