/*
 * Binds a direction_step_item row, exposing four text views and the root ConstraintLayout itself
 * as typed fields. inflate produces the row and hands it to bind. bind first takes the root as
 * layoutDirectionStep, then checks tvFeet, tvNumberStep, tvTime and tvTitle in order, throwing a
 * NullPointerException naming the first one that is missing. rootView and layoutDirectionStep
 * always refer to the same object. getRoot returns that object.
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

public final class DirectionStepItemBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root layout itself.
   */
  @NonNull
  public final ConstraintLayout layoutDirectionStep;

  @NonNull
  public final TextView tvFeet;

  @NonNull
  public final TextView tvNumberStep;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * rootView and layoutDirectionStep are passed the same view by bind, so changes through either
   * field affect one layout.
   */
  private DirectionStepItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutDirectionStep, @NonNull TextView tvFeet,
      @NonNull TextView tvNumberStep, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.layoutDirectionStep = layoutDirectionStep;
    this.tvFeet = tvFeet;
    this.tvNumberStep = tvNumberStep;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirectionStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the row is not attached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirectionStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the row root, which bind needs.
    View root = inflater.inflate(R.layout.direction_step_item, parent, false);
    // This requires a non-null parent when attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirectionStepItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast before any child lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing-ID check runs.
      ConstraintLayout layoutDirectionStep = (ConstraintLayout) rootView;

      id = R.id.tv_feet;
      TextView tvFeet = ViewBindings.findChildViewById(rootView, id);
      if (tvFeet == null) {
        break missingId;
      }

      id = R.id.tv_number_step;
      TextView tvNumberStep = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberStep == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast a second time here, so both constructor arguments are the same
      // ConstraintLayout.
      return new DirectionStepItemBinding((ConstraintLayout) rootView, layoutDirectionStep, tvFeet,
          tvNumberStep, tvTime, tvTitle);
    }
    // id holds the lookup that failed. For example, a missing tv_time gives a name ending in
    // id/tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
