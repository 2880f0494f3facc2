/*
 * Binds one row of the destination_item layout: an EditText for a location plus close and handle
 * images. The row is given typed, non-null fields. inflate, with or without a parent, produces the
 * row and passes it to bind. bind checks the three children in order and throws on the first one
 * that is absent. getRoot returns the row's ConstraintLayout, which callers would use as the row
 * view.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class DestinationItemBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editorDestinationLocation;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgHandle;

  /**
   * Reachable only from bind, once each of the three views has been found.
   */
  private DestinationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editorDestinationLocation, @NonNull AppCompatImageView imgClose,
      @NonNull AppCompatImageView imgHandle) {
    this.rootView = rootView;
    this.editorDestinationLocation = editorDestinationLocation;
    this.imgClose = imgClose;
    this.imgHandle = imgHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DestinationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so layout params from any container are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DestinationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and false, the inflater uses the parent only for layout params and returns the
    // row root. A parent such as a list container can then add the row itself, or the branch below
    // can.
    View root = inflater.inflate(R.layout.destination_item, parent, false);
    // Attaching here requires parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DestinationItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // Any null lookup exits this block so the code after it can report the missing ID.
    missingId: {
      id = R.id.editor_destination_location;
      EditText editorDestinationLocation = ViewBindings.findChildViewById(rootView, id);
      if (editorDestinationLocation == null) {
        break missingId;
      }

      // Shares the ID name img_close with another layout, so findChildViewById searches only under
      // this rootView.
      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_handle;
      AppCompatImageView imgHandle = ViewBindings.findChildViewById(rootView, id);
      if (imgHandle == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root and throws ClassCastException for any other type.
      return new DestinationItemBinding((ConstraintLayout) rootView, editorDestinationLocation,
          imgClose, imgHandle);
    }
    // The missing ID is resolved to its resource name so the message names the view, for example a
    // name ending in id/img_handle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
