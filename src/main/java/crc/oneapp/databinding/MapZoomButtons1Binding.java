/*
 * Binds the map_zoom_buttons_1 layout, whose root is a CardView holding two ImageViews and a
 * LinearLayout. Both inflate overloads build the hierarchy and pass its root to bind, which can
 * also wrap a view inflated elsewhere. bind looks up the three children in order and constructs
 * the object only when all are found. Any missing id aborts with an exception naming that id.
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

public final class MapZoomButtons1Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView mapZoomInBtn1;

  @NonNull
  public final ImageView mapZoomOutBtn1;

  /**
   * zoomButtons1 is a LinearLayout found inside the CardView root, not the root itself. getRoot
   * returns the CardView.
   */
  @NonNull
  public final LinearLayout zoomButtons1;

  private MapZoomButtons1Binding(@NonNull CardView rootView, @NonNull ImageView mapZoomInBtn1,
      @NonNull ImageView mapZoomOutBtn1, @NonNull LinearLayout zoomButtons1) {
    this.rootView = rootView;
    this.mapZoomInBtn1 = mapZoomInBtn1;
    this.mapZoomOutBtn1 = mapZoomOutBtn1;
    this.zoomButtons1 = zoomButtons1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapZoomButtons1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapZoomButtons1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the view. A supplied parent only provides layout
    // params, and the addView call below is what attaches it.
    View root = inflater.inflate(R.layout.map_zoom_buttons_1, parent, false);
    // parent must be non-null here, since addView is invoked on it whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapZoomButtons1Binding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first missing view.
    int id;
    missingId: {
      // If both buttons are present but zoomButtons1 is missing, id ends as the zoomButtons1 id
      // and only that name is reported.
      id = R.id.map_zoom_in_btn1;
      ImageView mapZoomInBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomInBtn1 == null) {
        break missingId;
      }

      id = R.id.map_zoom_out_btn1;
      ImageView mapZoomOutBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomOutBtn1 == null) {
        break missingId;
      }

      id = R.id.zoomButtons1;
      LinearLayout zoomButtons1 = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons1 == null) {
        break missingId;
      }

      // The root view must be a CardView, or this cast throws a ClassCastException.
      return new MapZoomButtons1Binding((CardView) rootView, mapZoomInBtn1, mapZoomOutBtn1, zoomButtons1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
