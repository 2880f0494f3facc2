/*
 * Binds the activity_report_hazard layout to typed fields: a cancel button, a title, progress text
 * and a progress bar, plus an icon and a frame for each of five report options and five linear
 * containers. Callers inflate the layout through either inflate overload, which passes the root to
 * bind. bind resolves nineteen required children one by one and builds the binding only when all
 * are present. It throws with the first missing id's name otherwise. The fields are final, so a
 * binding always refers to the views it was built from.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityReportHazardBinding implements ViewBinding {
  /**
   * Root view, stored after bind casts it to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ImageView crashIcon;

  @NonNull
  public final FrameLayout crashLayout;

  /**
   * The linear fields come from ids written with underscores, such as linear_crash, while the
   * camel-case fields such as crashLayout use ids spelled exactly like the field.
   */
  @NonNull
  public final LinearLayout linearCrash;

  @NonNull
  public final LinearLayout linearHazard;

  @NonNull
  public final LinearLayout linearPothole;

  @NonNull
  public final LinearLayout linearRoadConditions;

  @NonNull
  public final LinearLayout linearStalledVehicle;

  @NonNull
  public final ImageView potholeIcon;

  @NonNull
  public final FrameLayout potholeLayout;

  @NonNull
  public final TextView progressText;

  /**
   * Filled from the id report_progess_bar. The field keeps that spelling, so a rename must change
   * both the id and every use of this field.
   */
  @NonNull
  public final ProgressBar reportProgessBar;

  @NonNull
  public final ImageView roadConditionsIcon;

  @NonNull
  public final FrameLayout roadConditionsLayout;

  @NonNull
  public final ImageView roadHazardIcon;

  @NonNull
  public final FrameLayout roadHazardLayout;

  @NonNull
  public final ImageView stalledVehicleIcon;

  @NonNull
  public final FrameLayout stalledVehicleLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so only bind creates instances, and only once each of the nineteen views has been
   * found. Parameter order matches the lookup order in bind.
   */
  private ActivityReportHazardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull ImageView crashIcon, @NonNull FrameLayout crashLayout,
      @NonNull LinearLayout linearCrash, @NonNull LinearLayout linearHazard,
      @NonNull LinearLayout linearPothole, @NonNull LinearLayout linearRoadConditions,
      @NonNull LinearLayout linearStalledVehicle, @NonNull ImageView potholeIcon,
      @NonNull FrameLayout potholeLayout, @NonNull TextView progressText,
      @NonNull ProgressBar reportProgessBar, @NonNull ImageView roadConditionsIcon,
      @NonNull FrameLayout roadConditionsLayout, @NonNull ImageView roadHazardIcon,
      @NonNull FrameLayout roadHazardLayout, @NonNull ImageView stalledVehicleIcon,
      @NonNull FrameLayout stalledVehicleLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.crashIcon = crashIcon;
    this.crashLayout = crashLayout;
    this.linearCrash = linearCrash;
    this.linearHazard = linearHazard;
    this.linearPothole = linearPothole;
    this.linearRoadConditions = linearRoadConditions;
    this.linearStalledVehicle = linearStalledVehicle;
    this.potholeIcon = potholeIcon;
    this.potholeLayout = potholeLayout;
    this.progressText = progressText;
    this.reportProgessBar = reportProgessBar;
    this.roadConditionsIcon = roadConditionsIcon;
    this.roadConditionsLayout = roadConditionsLayout;
    this.roadHazardIcon = roadHazardIcon;
    this.roadHazardLayout = roadHazardLayout;
    this.stalledVehicleIcon = stalledVehicleIcon;
    this.stalledVehicleLayout = stalledVehicleLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching. The caller adds getRoot()
   * to a container.
   */
  @NonNull
  public static ActivityReportHazardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportHazardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params. Attaching is deferred to addView so the
    // returned view is the layout root that bind expects. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_report_hazard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportHazardBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a failed check it holds exactly the id that was not
    // found.
    int id;
    // Breaking out of this labeled block skips the return and reaches the exception. The
    // constructor is only reached when every lookup succeeded.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.crashIcon;
      ImageView crashIcon = ViewBindings.findChildViewById(rootView, id);
      if (crashIcon == null) {
        break missingId;
      }

      id = R.id.crashLayout;
      FrameLayout crashLayout = ViewBindings.findChildViewById(rootView, id);
      if (crashLayout == null) {
        break missingId;
      }

      // The lookup order follows the field order, not the on-screen order. For example, if both
      // titleText and cancelButton are absent, the exception names cancelButton, since it is
      // checked first.
      id = R.id.linear_crash;
      LinearLayout linearCrash = ViewBindings.findChildViewById(rootView, id);
      if (linearCrash == null) {
        break missingId;
      }

      id = R.id.linear_hazard;
      LinearLayout linearHazard = ViewBindings.findChildViewById(rootView, id);
      if (linearHazard == null) {
        break missingId;
      }

      id = R.id.linear_pothole;
      LinearLayout linearPothole = ViewBindings.findChildViewById(rootView, id);
      if (linearPothole == null) {
        break missingId;
      }

      id = R.id.linear_road_conditions;
      LinearLayout linearRoadConditions = ViewBindings.findChildViewById(rootView, id);
      if (linearRoadConditions == null) {
        break missingId;
      }

      id = R.id.linear_stalled_vehicle;
      LinearLayout linearStalledVehicle = ViewBindings.findChildViewById(rootView, id);
      if (linearStalledVehicle == null) {
        break missingId;
      }

      id = R.id.potholeIcon;
      ImageView potholeIcon = ViewBindings.findChildViewById(rootView, id);
      if (potholeIcon == null) {
        break missingId;
      }

      id = R.id.potholeLayout;
      FrameLayout potholeLayout = ViewBindings.findChildViewById(rootView, id);
      if (potholeLayout == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // Each lookup also casts the found view to the declared type. A view of another class under
      // this id would throw ClassCastException rather than the missing-view exception.
      id = R.id.report_progess_bar;
      ProgressBar reportProgessBar = ViewBindings.findChildViewById(rootView, id);
      if (reportProgessBar == null) {
        break missingId;
      }

      id = R.id.roadConditionsIcon;
      ImageView roadConditionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (roadConditionsIcon == null) {
        break missingId;
      }

      id = R.id.roadConditionsLayout;
      FrameLayout roadConditionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (roadConditionsLayout == null) {
        break missingId;
      }

      id = R.id.roadHazardIcon;
      ImageView roadHazardIcon = ViewBindings.findChildViewById(rootView, id);
      if (roadHazardIcon == null) {
        break missingId;
      }

      id = R.id.roadHazardLayout;
      FrameLayout roadHazardLayout = ViewBindings.findChildViewById(rootView, id);
      if (roadHazardLayout == null) {
        break missingId;
      }

      id = R.id.stalledVehicleIcon;
      ImageView stalledVehicleIcon = ViewBindings.findChildViewById(rootView, id);
      if (stalledVehicleIcon == null) {
        break missingId;
      }

      id = R.id.stalledVehicleLayout;
      FrameLayout stalledVehicleLayout = ViewBindings.findChildViewById(rootView, id);
      if (stalledVehicleLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root type fails here, after all
      // nineteen children were already found.
      return new ActivityReportHazardBinding((ConstraintLayout) rootView, cancelButton, crashIcon,
          crashLayout, linearCrash, linearHazard, linearPothole, linearRoadConditions,
          linearStalledVehicle, potholeIcon, potholeLayout, progressText, reportProgessBar,
          roadConditionsIcon, roadConditionsLayout, roadHazardIcon, roadHazardLayout,
          stalledVehicleIcon, stalledVehicleLayout, titleText);
    }
    // getResourceName gives the package:type/entry name of the failing id. Only the first missing
    // view appears in the message, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
