/*
 * Wraps the view tree of the activity_search_location layout, exposing nine of its descendant
 * views as public final fields alongside the ConstraintLayout root. Callers either inflate the
 * layout through one of the two inflate methods or pass an already inflated tree to bind. Both
 * paths end in bind, which resolves every field by id and builds the instance through the private
 * constructor. The object holds only references, so its fields stay tied to that one view tree for
 * as long as it lives.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;

public final class ActivitySearchLocationBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. Its declared type fixes the cast in bind, so a layout
   * whose root is not a ConstraintLayout fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AutoCompleteTextView autoTextDestinationLocation;

  @NonNull
  public final ImageView iconSetPoint;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout layoutLocation;

  @NonNull
  public final RecyclerView searchMapRouteListHistory;

  @NonNull
  public final LinearLayout setPointLayout;

  @NonNull
  public final TextView textSetDestination;

  @NonNull
  public final TextView tvSearchTitle;

  /**
   * Private, so instances only come out of bind, which has already found every argument and
   * checked it for null.
   */
  private ActivitySearchLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AutoCompleteTextView autoTextDestinationLocation,
      @NonNull ImageView iconSetPoint, @NonNull ImageView imgBack,
      @NonNull LinearLayout layoutLocation, @NonNull RecyclerView searchMapRouteListHistory,
      @NonNull LinearLayout setPointLayout, @NonNull TextView textSetDestination,
      @NonNull TextView tvSearchTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.autoTextDestinationLocation = autoTextDestinationLocation;
    this.iconSetPoint = iconSetPoint;
    this.imgBack = imgBack;
    this.layoutLocation = layoutLocation;
    this.searchMapRouteListHistory = searchMapRouteListHistory;
    this.setPointLayout = setPointLayout;
    this.textSetDestination = textSetDestination;
    this.tvSearchTitle = tvSearchTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for that container, but attaching
    // is always left to the branch below. When attachToParent is true, a null parent ends in a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_search_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored in id before its lookup, so when a lookup returns null the break leaves id
    // holding exactly the missing view's id. The lookups stop at the first miss, so only the
    // earliest missing view in this order is reported.
    missingId: {
      id = R.id.app_bar_layout;
      // ViewBindings.findChildViewById searches the views beneath rootView and returns null when
      // no view carries the id.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.auto_text_destination_location;
      AutoCompleteTextView autoTextDestinationLocation = ViewBindings.findChildViewById(rootView, id);
      if (autoTextDestinationLocation == null) {
        break missingId;
      }

      id = R.id.icon_set_point;
      ImageView iconSetPoint = ViewBindings.findChildViewById(rootView, id);
      if (iconSetPoint == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.layout_location;
      LinearLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.search_map_route_list_history;
      RecyclerView searchMapRouteListHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchMapRouteListHistory == null) {
        break missingId;
      }

      id = R.id.set_point_layout;
      LinearLayout setPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (setPointLayout == null) {
        break missingId;
      }

      id = R.id.text_set_destination;
      TextView textSetDestination = ViewBindings.findChildViewById(rootView, id);
      if (textSetDestination == null) {
        break missingId;
      }

      id = R.id.tv_search_title;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new ActivitySearchLocationBinding((ConstraintLayout) rootView, appBarLayout,
          autoTextDestinationLocation, iconSetPoint, imgBack, layoutLocation,
          searchMapRouteListHistory, setPointLayout, textSetDestination, tvSearchTitle);
    }
    // Example: if text_set_destination is absent but the seven views before it exist, id holds
    // R.id.text_set_destination, and the message ends with that id's full resource name from
    // getResourceName. The label and this local are both called missingId, which Java allows
    // because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
