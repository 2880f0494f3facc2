/*
 * Binds the dialog_choose_photos_notification layout, whose LinearLayout root holds three
 * LinearLayout containers for cancel, library and take-photo choices. The inflate overloads
 * produce the root and call bind. bind resolves the containers in order and throws a
 * NullPointerException for the first missing one, so callers can rely on all three when attaching
 * listeners. getRoot returns the outer LinearLayout.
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

public final class DialogChoosePhotosNotificationBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout used as a tappable option, so clicks are handled by a listener on the whole
   * container.
   */
  @NonNull
  public final LinearLayout containCancel;

  @NonNull
  public final LinearLayout containLibrary;

  @NonNull
  public final LinearLayout containTakePhoto;

  /**
   * Private, so each instance is built through bind, which has already checked every container.
   */
  private DialogChoosePhotosNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containCancel, @NonNull LinearLayout containLibrary,
      @NonNull LinearLayout containTakePhoto) {
    this.rootView = rootView;
    this.containCancel = containCancel;
    this.containLibrary = containLibrary;
    this.containTakePhoto = containTakePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoosePhotosNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoosePhotosNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the dialog root, not the parent.
    View root = inflater.inflate(R.layout.dialog_choose_photos_notification, parent, false);
    // This branch must not run with a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoosePhotosNotificationBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // A failed lookup breaks to the code after this block with id left at the failing ID.
    missingId: {
      id = R.id.contain_cancel;
      LinearLayout containCancel = ViewBindings.findChildViewById(rootView, id);
      if (containCancel == null) {
        break missingId;
      }

      id = R.id.contain_library;
      LinearLayout containLibrary = ViewBindings.findChildViewById(rootView, id);
      if (containLibrary == null) {
        break missingId;
      }

      id = R.id.contain_take_photo;
      LinearLayout containTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (containTakePhoto == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new DialogChoosePhotosNotificationBinding((LinearLayout) rootView, containCancel,
          containLibrary, containTakePhoto);
    }
    // Converts id to its resource name so the exception says which container is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
