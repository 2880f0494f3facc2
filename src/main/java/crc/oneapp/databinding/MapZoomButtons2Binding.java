/*
 * Binds the map_zoom_buttons_2 layout: a CardView root containing the zoom-in and zoom-out
 * ImageViews and a LinearLayout. The inflate methods create the hierarchy and route it through
 * bind. bind checks that all three children exist in declaration order before calling the private
 * constructor. A built object therefore never holds a null view, and a failed lookup throws with
 * the missing id's name.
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

public final class MapZoomButtons2Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView mapZoomInBtn2;

  @NonNull
  public final ImageView mapZoomOutBtn2;

  /**
   * This LinearLayout is a child of the CardView root. The root itself is reachable only through
   * getRoot.
   */
  @NonNull
  public final LinearLayout zoomButtons2;

  private MapZoomButtons2Binding(@NonNull CardView rootView, @NonNull ImageView mapZoomInBtn2,
      @NonNull ImageView mapZoomOutBtn2, @NonNull LinearLayout zoomButtons2) {
    this.rootView = rootView;
    this.mapZoomInBtn2 = mapZoomInBtn2;
    this.mapZoomOutBtn2 = mapZoomOutBtn2;
    this.zoomButtons2 = zoomButtons2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapZoomButtons2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapZoomButtons2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach the view, so parent only lends layout params. Attaching
    // is left to the addView call, which follows only when requested.
    View root = inflater.inflate(R.layout.map_zoom_buttons_2, parent, false);
    // Requesting attachment with a null parent throws on addView, so a parent is required in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapZoomButtons2Binding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first missing view.
    int id;
    missingId: {
      // The first lookup that fails decides the message. If map_zoom_in_btn2 is absent, neither of
      // the later ids is checked.
      id = R.id.map_zoom_in_btn2;
      ImageView mapZoomInBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomInBtn2 == null) {
        break missingId;
      }

      id = R.id.map_zoom_out_btn2;
      ImageView mapZoomOutBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomOutBtn2 == null) {
        break missingId;
      }

      id = R.id.zoomButtons2;
      LinearLayout zoomButtons2 = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons2 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CardView. Any other root type throws a
      // ClassCastException.
      return new MapZoomButtons2Binding((CardView) rootView, mapZoomInBtn2, mapZoomOutBtn2,
          zoomButtons2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
