/*
 * Holds direct references to the views of the activity_public_report layout, so callers can reach
 * them without doing their own lookups. Either inflate overload builds the view tree from that
 * layout and hands its root to bind. bind finds ten required children by id and either returns a
 * binding holding them all or throws, naming the first id it could not find. After construction
 * the fields never change, and the root is reached only through getRoot.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityPublicReportBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed LinearLayout because bind casts the view it receives to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView badWeatherIcon;

  @NonNull
  public final TextView badWeatherLabel;

  @NonNull
  public final LinearLayout badWeatherLayout;

  @NonNull
  public final ImageView roadHazardIcon;

  @NonNull
  public final TextView roadHazardLabel;

  @NonNull
  public final LinearLayout roadHazardLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView voiceReportingIcon;

  @NonNull
  public final TextView voiceReportingLabel;

  @NonNull
  public final LinearLayout voiceReportingLayout;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found.
   */
  private ActivityPublicReportBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView badWeatherIcon, @NonNull TextView badWeatherLabel,
      @NonNull LinearLayout badWeatherLayout, @NonNull ImageView roadHazardIcon,
      @NonNull TextView roadHazardLabel, @NonNull LinearLayout roadHazardLayout,
      @NonNull TextView title, @NonNull ImageView voiceReportingIcon,
      @NonNull TextView voiceReportingLabel, @NonNull LinearLayout voiceReportingLayout) {
    this.rootView = rootView;
    this.badWeatherIcon = badWeatherIcon;
    this.badWeatherLabel = badWeatherLabel;
    this.badWeatherLayout = badWeatherLayout;
    this.roadHazardIcon = roadHazardIcon;
    this.roadHazardLabel = roadHazardLabel;
    this.roadHazardLayout = roadHazardLayout;
    this.title = title;
    this.voiceReportingIcon = voiceReportingIcon;
    this.voiceReportingLabel = voiceReportingLabel;
    this.voiceReportingLayout = voiceReportingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static ActivityPublicReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPublicReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params, while the
    // returned view is still the layout's own root, which bind needs. Attaching is then done by
    // hand. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_public_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPublicReportBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each break leaves this labeled block early, skips the constructor call and lands on the
    // exception below. Only a full pass reaches the return.
    missingId: {
      id = R.id.badWeatherIcon;
      ImageView badWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (badWeatherIcon == null) {
        break missingId;
      }

      id = R.id.badWeatherLabel;
      TextView badWeatherLabel = ViewBindings.findChildViewById(rootView, id);
      if (badWeatherLabel == null) {
        break missingId;
      }

      id = R.id.bad_weather_layout;
      LinearLayout badWeatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (badWeatherLayout == null) {
        break missingId;
      }

      id = R.id.roadHazardIcon;
      ImageView roadHazardIcon = ViewBindings.findChildViewById(rootView, id);
      if (roadHazardIcon == null) {
        break missingId;
      }

      id = R.id.roadHazardLabel;
      TextView roadHazardLabel = ViewBindings.findChildViewById(rootView, id);
      if (roadHazardLabel == null) {
        break missingId;
      }

      id = R.id.road_hazard_layout;
      LinearLayout roadHazardLayout = ViewBindings.findChildViewById(rootView, id);
      if (roadHazardLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.voiceReportingIcon;
      ImageView voiceReportingIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceReportingIcon == null) {
        break missingId;
      }

      id = R.id.voiceReportingLabel;
      TextView voiceReportingLabel = ViewBindings.findChildViewById(rootView, id);
      if (voiceReportingLabel == null) {
        break missingId;
      }

      id = R.id.voice_reporting_layout;
      LinearLayout voiceReportingLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceReportingLayout == null) {
        break missingId;
      }

      // Requires the root passed in to be a LinearLayout. Any other root type fails here with
      // ClassCastException, even after every child was found.
      return new ActivityPublicReportBinding((LinearLayout) rootView, badWeatherIcon,
          badWeatherLabel, badWeatherLayout, roadHazardIcon, roadHazardLabel, roadHazardLayout,
          title, voiceReportingIcon, voiceReportingLabel, voiceReportingLayout);
    }
    // getResourceName turns the int id into a readable package:type/entry name. For example, if
    // the first two lookups succeed and bad_weather_layout is absent, the message ends with that
    // id's name. Only the first missing view is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
