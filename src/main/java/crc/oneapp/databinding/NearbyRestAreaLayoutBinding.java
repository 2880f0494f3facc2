/*
 * Wraps the nearby_rest_area_layout resource in an object that holds its ConstraintLayout root and
 * a typed, non-null reference to each of twenty-two child views, so callers read fields instead of
 * searching the tree. Both inflate overloads end in bind, and bind is the only caller of the
 * private constructor, so an instance exists only after every required view has been found. bind
 * looks the views up one at a time in a fixed order and stops at the first one absent, throwing
 * with that view's resource name.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class NearbyRestAreaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView downStreamRestAreaImage;

  @NonNull
  public final TextView downStreamRestAreaStatus;

  @NonNull
  public final View downStreamSideViewBarColor;

  @NonNull
  public final ConstraintLayout inDirectionLayout;

  @NonNull
  public final LinearLayout inDirectionMain;

  @NonNull
  public final TextView inDirectionTextView;

  @NonNull
  public final TextView nextRestAreaDistance;

  @NonNull
  public final ConstraintLayout oppositeDirectionLayout;

  @NonNull
  public final LinearLayout oppositeDirectionMain;

  @NonNull
  public final TextView oppositeDirectionTextView;

  @NonNull
  public final TextView oppositeRestAreaTitle;

  @NonNull
  public final TextView restAreaTitle;

  @NonNull
  public final TextView upStreamRestAreaDistance;

  @NonNull
  public final ImageView upstreamRestAreaImage;

  @NonNull
  public final TextView upstreamRestAreaStatus;

  @NonNull
  public final View upstreamSideViewBarColor;

  @NonNull
  public final View view1;

  @NonNull
  public final View view13;

  @NonNull
  public final View view14;

  @NonNull
  public final View view16;

  @NonNull
  public final View view17;

  @NonNull
  public final View view2;

  /**
   * Private so that instances come only from bind, which passes views it has already null-checked.
   * The argument order must match the call in bind: many parameters share the type View or
   * TextView, so swapping two of them would still compile and silently bind the wrong views.
   */
  private NearbyRestAreaLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView downStreamRestAreaImage, @NonNull TextView downStreamRestAreaStatus,
      @NonNull View downStreamSideViewBarColor, @NonNull ConstraintLayout inDirectionLayout,
      @NonNull LinearLayout inDirectionMain, @NonNull TextView inDirectionTextView,
      @NonNull TextView nextRestAreaDistance, @NonNull ConstraintLayout oppositeDirectionLayout,
      @NonNull LinearLayout oppositeDirectionMain, @NonNull TextView oppositeDirectionTextView,
      @NonNull TextView oppositeRestAreaTitle, @NonNull TextView restAreaTitle,
      @NonNull TextView upStreamRestAreaDistance, @NonNull ImageView upstreamRestAreaImage,
      @NonNull TextView upstreamRestAreaStatus, @NonNull View upstreamSideViewBarColor,
      @NonNull View view1, @NonNull View view13, @NonNull View view14, @NonNull View view16,
      @NonNull View view17, @NonNull View view2) {
    this.rootView = rootView;
    this.downStreamRestAreaImage = downStreamRestAreaImage;
    this.downStreamRestAreaStatus = downStreamRestAreaStatus;
    this.downStreamSideViewBarColor = downStreamSideViewBarColor;
    this.inDirectionLayout = inDirectionLayout;
    this.inDirectionMain = inDirectionMain;
    this.inDirectionTextView = inDirectionTextView;
    this.nextRestAreaDistance = nextRestAreaDistance;
    this.oppositeDirectionLayout = oppositeDirectionLayout;
    this.oppositeDirectionMain = oppositeDirectionMain;
    this.oppositeDirectionTextView = oppositeDirectionTextView;
    this.oppositeRestAreaTitle = oppositeRestAreaTitle;
    this.restAreaTitle = restAreaTitle;
    this.upStreamRestAreaDistance = upStreamRestAreaDistance;
    this.upstreamRestAreaImage = upstreamRestAreaImage;
    this.upstreamRestAreaStatus = upstreamRestAreaStatus;
    this.upstreamSideViewBarColor = upstreamSideViewBarColor;
    this.view1 = view1;
    this.view13 = view13;
    this.view14 = view14;
    this.view16 = view16;
    this.view17 = view17;
    this.view2 = view2;
  }

  /**
   * The return type is narrowed from View to ConstraintLayout, so callers can use the root as a
   * ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the inflater cannot build layout params for
   * the root; the caller sets them when it adds the root somewhere.
   */
  @NonNull
  public static NearbyRestAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyRestAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent. parent is still passed so that the root gets layout params that suit it, and
    // attaching is done by hand on the next step.
    View root = inflater.inflate(R.layout.nearby_rest_area_layout, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so in that case parent must be non-null or addView
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its resource ID in id before searching, so when a search returns null the
   * break leaves id holding exactly that view's ID. For example, if view13 is absent, the lookups
   * for view14 through view2 never run, and the message names view13.
   */
  @NonNull
  public static NearbyRestAreaLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.downStreamRestAreaImage;
      // The generic result takes the declared type in this assignment, so a view of another class
      // carrying this ID throws ClassCastException instead of yielding null.
      ImageView downStreamRestAreaImage = ViewBindings.findChildViewById(rootView, id);
      if (downStreamRestAreaImage == null) {
        break missingId;
      }

      id = R.id.downStreamRestAreaStatus;
      TextView downStreamRestAreaStatus = ViewBindings.findChildViewById(rootView, id);
      if (downStreamRestAreaStatus == null) {
        break missingId;
      }

      id = R.id.downStreamSideViewBarColor;
      View downStreamSideViewBarColor = ViewBindings.findChildViewById(rootView, id);
      if (downStreamSideViewBarColor == null) {
        break missingId;
      }

      id = R.id.inDirectionLayout;
      ConstraintLayout inDirectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (inDirectionLayout == null) {
        break missingId;
      }

      id = R.id.inDirectionMain;
      LinearLayout inDirectionMain = ViewBindings.findChildViewById(rootView, id);
      if (inDirectionMain == null) {
        break missingId;
      }

      id = R.id.inDirectionTextView;
      TextView inDirectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (inDirectionTextView == null) {
        break missingId;
      }

      id = R.id.next_rest_area_distance;
      TextView nextRestAreaDistance = ViewBindings.findChildViewById(rootView, id);
      if (nextRestAreaDistance == null) {
        break missingId;
      }

      id = R.id.oppositeDirectionLayout;
      ConstraintLayout oppositeDirectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (oppositeDirectionLayout == null) {
        break missingId;
      }

      id = R.id.oppositeDirectionMain;
      LinearLayout oppositeDirectionMain = ViewBindings.findChildViewById(rootView, id);
      if (oppositeDirectionMain == null) {
        break missingId;
      }

      id = R.id.oppositeDirectionTextView;
      TextView oppositeDirectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (oppositeDirectionTextView == null) {
        break missingId;
      }

      id = R.id.opposite_rest_area_title;
      TextView oppositeRestAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (oppositeRestAreaTitle == null) {
        break missingId;
      }

      id = R.id.rest_area_title;
      TextView restAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (restAreaTitle == null) {
        break missingId;
      }

      id = R.id.upStreamRestAreaDistance;
      TextView upStreamRestAreaDistance = ViewBindings.findChildViewById(rootView, id);
      if (upStreamRestAreaDistance == null) {
        break missingId;
      }

      id = R.id.upstreamRestAreaImage;
      ImageView upstreamRestAreaImage = ViewBindings.findChildViewById(rootView, id);
      if (upstreamRestAreaImage == null) {
        break missingId;
      }

      id = R.id.upstreamRestAreaStatus;
      TextView upstreamRestAreaStatus = ViewBindings.findChildViewById(rootView, id);
      if (upstreamRestAreaStatus == null) {
        break missingId;
      }

      id = R.id.upstreamSideViewBarColor;
      View upstreamSideViewBarColor = ViewBindings.findChildViewById(rootView, id);
      if (upstreamSideViewBarColor == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      id = R.id.view14;
      View view14 = ViewBindings.findChildViewById(rootView, id);
      if (view14 == null) {
        break missingId;
      }

      id = R.id.view16;
      View view16 = ViewBindings.findChildViewById(rootView, id);
      if (view16 == null) {
        break missingId;
      }

      id = R.id.view17;
      View view17 = ViewBindings.findChildViewById(rootView, id);
      if (view17 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null. rootView is cast only at this
      // point, so a root of any type other than ConstraintLayout fails here with
      // ClassCastException.
      return new NearbyRestAreaLayoutBinding((ConstraintLayout) rootView, downStreamRestAreaImage,
          downStreamRestAreaStatus, downStreamSideViewBarColor, inDirectionLayout, inDirectionMain,
          inDirectionTextView, nextRestAreaDistance, oppositeDirectionLayout, oppositeDirectionMain,
          oppositeDirectionTextView, oppositeRestAreaTitle, restAreaTitle, upStreamRestAreaDistance,
          upstreamRestAreaImage, upstreamRestAreaStatus, upstreamSideViewBarColor, view1, view13,
          view14, view16, view17, view2);
    }
    // getResourceName turns the leftover id into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means no caller ever receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
