/*
 * Binds the fragment_directions layout, whose root is a FrameLayout. It exposes eighteen required
 * children: pin images, start and current-time rows, a step list, a set of text views and several
 * plain views. inflate builds the tree and passes it to bind. bind looks up each child once, in
 * field order, and either returns a fully populated binding or throws on the first missing ID.
 * Callers then read the public final fields directly and get the FrameLayout through getRoot.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentDirectionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPinA;

  @NonNull
  public final ImageView imgPinB;

  @NonNull
  public final RelativeLayout layoutAStart;

  @NonNull
  public final RelativeLayout layoutCurrentTime;

  /**
   * A RecyclerView reference only; no adapter or layout manager is set here, so the caller must
   * supply both before rows appear.
   */
  @NonNull
  public final RecyclerView recyclerDirectionSteps;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvEndPlace;

  @NonNull
  public final TextView tvExpectedDelay;

  @NonNull
  public final TextView tvGoogleReports;

  @NonNull
  public final TextView tvMiles;

  @NonNull
  public final TextView tvStartPlace;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeDelay;

  /**
   * Typed as ImageView despite its name, so the view with this ID must be an ImageView or bind
   * throws ClassCastException.
   */
  @NonNull
  public final ImageView viewDashedLine1;

  @NonNull
  public final View viewEnd;

  @NonNull
  public final View viewEndPlace;

  @NonNull
  public final View viewStartPlace;

  @NonNull
  public final View viewSteps;

  /**
   * Private so that instances come only through bind, which has already checked every argument for
   * null.
   */
  private FragmentDirectionsBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPinA,
      @NonNull ImageView imgPinB, @NonNull RelativeLayout layoutAStart,
      @NonNull RelativeLayout layoutCurrentTime, @NonNull RecyclerView recyclerDirectionSteps,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvEndPlace,
      @NonNull TextView tvExpectedDelay, @NonNull TextView tvGoogleReports,
      @NonNull TextView tvMiles, @NonNull TextView tvStartPlace, @NonNull TextView tvTime,
      @NonNull TextView tvTimeDelay, @NonNull ImageView viewDashedLine1, @NonNull View viewEnd,
      @NonNull View viewEndPlace, @NonNull View viewStartPlace, @NonNull View viewSteps) {
    this.rootView = rootView;
    this.imgPinA = imgPinA;
    this.imgPinB = imgPinB;
    this.layoutAStart = layoutAStart;
    this.layoutCurrentTime = layoutCurrentTime;
    this.recyclerDirectionSteps = recyclerDirectionSteps;
    this.tvCurrentTime = tvCurrentTime;
    this.tvEndPlace = tvEndPlace;
    this.tvExpectedDelay = tvExpectedDelay;
    this.tvGoogleReports = tvGoogleReports;
    this.tvMiles = tvMiles;
    this.tvStartPlace = tvStartPlace;
    this.tvTime = tvTime;
    this.tvTimeDelay = tvTimeDelay;
    this.viewDashedLine1 = viewDashedLine1;
    this.viewEnd = viewEnd;
    this.viewEndPlace = viewEndPlace;
    this.viewStartPlace = viewStartPlace;
    this.viewSteps = viewSteps;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDirectionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller sizes and places the returned
    // FrameLayout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDirectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the inflater build proper layout params for the
    // root. addView then attaches it, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_directions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDirectionsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out to the shared error path below, and a full run
    // returns from inside. The lookups run in a fixed order, so id always holds the ID being
    // searched.
    missingId: {
      id = R.id.img_pin_A;
      ImageView imgPinA = ViewBindings.findChildViewById(rootView, id);
      if (imgPinA == null) {
        break missingId;
      }

      id = R.id.img_pin_B;
      ImageView imgPinB = ViewBindings.findChildViewById(rootView, id);
      if (imgPinB == null) {
        break missingId;
      }

      id = R.id.layout_A_start;
      RelativeLayout layoutAStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutAStart == null) {
        break missingId;
      }

      id = R.id.layout_current_time;
      RelativeLayout layoutCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentTime == null) {
        break missingId;
      }

      id = R.id.recycler_direction_steps;
      // The generic lookup infers RecyclerView from the variable. A view with this ID of another
      // class fails with ClassCastException, not with the missing-view message.
      RecyclerView recyclerDirectionSteps = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDirectionSteps == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_end_place;
      TextView tvEndPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvEndPlace == null) {
        break missingId;
      }

      id = R.id.tv_expected_delay;
      TextView tvExpectedDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvExpectedDelay == null) {
        break missingId;
      }

      id = R.id.tv_google_reports;
      TextView tvGoogleReports = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleReports == null) {
        break missingId;
      }

      id = R.id.tv_miles;
      TextView tvMiles = ViewBindings.findChildViewById(rootView, id);
      if (tvMiles == null) {
        break missingId;
      }

      id = R.id.tv_start_place;
      TextView tvStartPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPlace == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_time_delay;
      TextView tvTimeDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDelay == null) {
        break missingId;
      }

      id = R.id.view_dashed_line_1;
      ImageView viewDashedLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDashedLine1 == null) {
        break missingId;
      }

      id = R.id.view_end;
      // Plain View targets accept any view class with the ID, so only absence can fail these four
      // lookups.
      View viewEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewEnd == null) {
        break missingId;
      }

      id = R.id.view_end_place;
      View viewEndPlace = ViewBindings.findChildViewById(rootView, id);
      if (viewEndPlace == null) {
        break missingId;
      }

      id = R.id.view_start_place;
      View viewStartPlace = ViewBindings.findChildViewById(rootView, id);
      if (viewStartPlace == null) {
        break missingId;
      }

      id = R.id.view_steps;
      View viewSteps = ViewBindings.findChildViewById(rootView, id);
      if (viewSteps == null) {
        break missingId;
      }

      // The root is cast to FrameLayout; this throws ClassCastException if the tree was inflated
      // from a layout with a different root type.
      return new FragmentDirectionsBinding((FrameLayout) rootView, imgPinA, imgPinB, layoutAStart,
          layoutCurrentTime, recyclerDirectionSteps, tvCurrentTime, tvEndPlace, tvExpectedDelay,
          tvGoogleReports, tvMiles, tvStartPlace, tvTime, tvTimeDelay, viewDashedLine1, viewEnd,
          viewEndPlace, viewStartPlace, viewSteps);
    }
    // With tv_miles absent but every earlier ID present, for example, id holds tv_miles and the
    // message ends with a name of the form package:id/tv_miles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
