/*
 * Binds the dialog_map_provider layout: a LinearLayout root with cancel, Google Maps and Waze
 * option containers. inflate builds the layout and passes its root to bind, which finds each
 * container by ID. The first absent container stops bind with a NullPointerException naming it. A
 * returned binding has all three containers set, and getRoot gives the outer LinearLayout.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class DialogMapProviderBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same contain_cancel ID name appears in another dialog layout, but this lookup searches
   * only under this root.
   */
  @NonNull
  public final LinearLayout containCancel;

  @NonNull
  public final LinearLayout containGoogleMaps;

  @NonNull
  public final LinearLayout containWaze;

  /**
   * Only bind creates instances, after each container lookup has returned non-null.
   */
  private DialogMapProviderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containCancel, @NonNull LinearLayout containGoogleMaps,
      @NonNull LinearLayout containWaze) {
    this.rootView = rootView;
    this.containCancel = containCancel;
    this.containGoogleMaps = containGoogleMaps;
    this.containWaze = containWaze;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller decides where the dialog root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as this layout's root even when a parent is given.
    View root = inflater.inflate(R.layout.dialog_map_provider, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapProviderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor and goes straight to the error path.
    missingId: {
      id = R.id.contain_cancel;
      LinearLayout containCancel = ViewBindings.findChildViewById(rootView, id);
      if (containCancel == null) {
        break missingId;
      }

      id = R.id.contain_google_maps;
      LinearLayout containGoogleMaps = ViewBindings.findChildViewById(rootView, id);
      if (containGoogleMaps == null) {
        break missingId;
      }

      id = R.id.contain_waze;
      LinearLayout containWaze = ViewBindings.findChildViewById(rootView, id);
      if (containWaze == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogMapProviderBinding((LinearLayout) rootView, containCancel, containGoogleMaps,
          containWaze);
    }
    // The resource name of the failing ID makes the error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
