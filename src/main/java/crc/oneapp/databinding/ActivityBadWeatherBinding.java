/*
 * Binds the activity_bad_weather layout. inflate builds the views and passes the root to bind,
 * which finds each required child by id and stores it in a final field, so callers never call
 * findViewById. A missing child or a root of the wrong type makes bind fail at once. getRoot hands
 * back the LinearLayout that the caller puts on screen.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * Holds references to the views of activity_bad_weather: five weather categories, each a
 * FrameLayout, plus the countdown progress bar and the cancel button. All seven views are required.
 */
public final class ActivityBadWeatherBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout badWeatherLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final FrameLayout floodingLayout;

  @NonNull
  public final FrameLayout fogLayout;

  @NonNull
  public final FrameLayout highWindLayout;

  /**
   * Bound from the id report_progess_bar; the field name is that id in camel case.
   */
  @NonNull
  public final ProgressBar reportProgessBar;

  @NonNull
  public final FrameLayout smokeLayout;

  /**
   * Private, so instances come only from bind, which passes every view non-null.
   */
  private ActivityBadWeatherBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout badWeatherLayout, @NonNull Button cancelButton,
      @NonNull FrameLayout floodingLayout, @NonNull FrameLayout fogLayout,
      @NonNull FrameLayout highWindLayout, @NonNull ProgressBar reportProgessBar,
      @NonNull FrameLayout smokeLayout) {
    this.rootView = rootView;
    this.badWeatherLayout = badWeatherLayout;
    this.cancelButton = cancelButton;
    this.floodingLayout = floodingLayout;
    this.fogLayout = fogLayout;
    this.highWindLayout = highWindLayout;
    this.reportProgessBar = reportProgessBar;
    this.smokeLayout = smokeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBadWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root's XML layout parameters are then not resolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBadWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters.
    // The root is added with addView only when attachToParent is true, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_bad_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order; the first one missing ends the search and its id is
   * reported. A root that is not a LinearLayout fails the cast.
   */
  @NonNull
  public static ActivityBadWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup. When a lookup fails and the code breaks out of the
    // labelled block, id still holds the first view that was not found.
    missingId: {
      id = R.id.badWeatherLayout;
      // findChildViewById searches the views below rootView, not rootView itself.
      FrameLayout badWeatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (badWeatherLayout == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.floodingLayout;
      FrameLayout floodingLayout = ViewBindings.findChildViewById(rootView, id);
      if (floodingLayout == null) {
        break missingId;
      }

      id = R.id.fogLayout;
      FrameLayout fogLayout = ViewBindings.findChildViewById(rootView, id);
      if (fogLayout == null) {
        break missingId;
      }

      id = R.id.highWindLayout;
      FrameLayout highWindLayout = ViewBindings.findChildViewById(rootView, id);
      if (highWindLayout == null) {
        break missingId;
      }

      id = R.id.report_progess_bar;
      ProgressBar reportProgessBar = ViewBindings.findChildViewById(rootView, id);
      if (reportProgessBar == null) {
        break missingId;
      }

      id = R.id.smokeLayout;
      FrameLayout smokeLayout = ViewBindings.findChildViewById(rootView, id);
      if (smokeLayout == null) {
        break missingId;
      }

      return new ActivityBadWeatherBinding((LinearLayout) rootView, badWeatherLayout, cancelButton,
          floodingLayout, fogLayout, highWindLayout, reportProgessBar, smokeLayout);
    }
    // getResourceName gives the full name, so a missing fog frame is reported as "Missing required
    // view with ID: crc.oneapp:id/fogLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
