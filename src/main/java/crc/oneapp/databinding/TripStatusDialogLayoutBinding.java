/*
 * Binds trip_status_dialog_layout. inflate builds the views and hands the root to bind, which
 * finds the message text and the two trip buttons by id and keeps them in final fields. A missing
 * view or a root that is not a LinearLayout makes bind fail, so a binding that exists always holds
 * all three views.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * Holds the views of trip_status_dialog_layout: the message and the end and continue buttons. All
 * three are required.
 */
public final class TripStatusDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button continueTripButton;

  @NonNull
  public final Button endTripButton;

  @NonNull
  public final TextView messageTextView;

  /**
   * Private, so the only way in is bind, which passes non-null views.
   */
  private TripStatusDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button continueTripButton, @NonNull Button endTripButton,
      @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.continueTripButton = continueTripButton;
    this.endTripButton = endTripButton;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripStatusDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripStatusDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies only the layout parameters. The root is added with addView
    // only if attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.trip_status_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripStatusDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is continueTripButton, endTripButton, messageTextView. id is set before
    // each lookup, so a break leaves it on the first view that was not found.
    missingId: {
      id = R.id.continueTripButton;
      Button continueTripButton = ViewBindings.findChildViewById(rootView, id);
      if (continueTripButton == null) {
        break missingId;
      }

      id = R.id.endTripButton;
      Button endTripButton = ViewBindings.findChildViewById(rootView, id);
      if (endTripButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new TripStatusDialogLayoutBinding((LinearLayout) rootView, continueTripButton,
          endTripButton, messageTextView);
    }
    // For a missing message view this reads "Missing required view with ID:
    // crc.oneapp:id/messageTextView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
