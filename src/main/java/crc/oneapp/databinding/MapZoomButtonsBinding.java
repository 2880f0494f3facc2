/*
 * Binds the map_zoom_buttons layout, whose CardView root holds two ImageViews and a LinearLayout.
 * Each inflate overload inflates the layout and passes the root to bind, which also accepts a view
 * inflated elsewhere. bind resolves the three children in order and returns an instance only when
 * every lookup succeeds. Otherwise it throws with the resource name of the first id not found.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class MapZoomButtonsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView mapZoomInBtn;

  @NonNull
  public final ImageView mapZoomOutBtn;

  /**
   * The LinearLayout is a descendant of the CardView root, so it is a separate view from the one
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout zoomButtons;

  private MapZoomButtonsBinding(@NonNull CardView rootView, @NonNull ImageView mapZoomInBtn,
      @NonNull ImageView mapZoomOutBtn, @NonNull LinearLayout zoomButtons) {
    this.rootView = rootView;
    this.mapZoomInBtn = mapZoomInBtn;
    this.mapZoomOutBtn = mapZoomOutBtn;
    this.zoomButtons = zoomButtons;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapZoomButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapZoomButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout params without
    // adding the view yet. Adding happens in the branch below.
    View root = inflater.inflate(R.layout.map_zoom_buttons, parent, false);
    // This path needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapZoomButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first missing view.
    int id;
    missingId: {
      // If map_zoom_out_btn is the first id missing, id holds it when the block is left, and
      // zoomButtons is never searched.
      id = R.id.map_zoom_in_btn;
      ImageView mapZoomInBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomInBtn == null) {
        break missingId;
      }

      id = R.id.map_zoom_out_btn;
      ImageView mapZoomOutBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomOutBtn == null) {
        break missingId;
      }

      id = R.id.zoomButtons;
      LinearLayout zoomButtons = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons == null) {
        break missingId;
      }

      // The root view must be a CardView, or this cast throws a ClassCastException.
      return new MapZoomButtonsBinding((CardView) rootView, mapZoomInBtn, mapZoomOutBtn,
          zoomButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
