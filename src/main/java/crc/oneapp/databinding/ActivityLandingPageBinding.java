/*
 * Gives typed access to the activity_landing_page layout: a CoordinatorLayout root, an inner
 * ConstraintLayout, an ImageView and six TextViews. inflate builds the hierarchy and defers to
 * bind, which finds the eight children by id in a fixed sequence. bind assembles them with the
 * root into an immutable binding. Any missing id aborts with a NullPointerException whose message
 * carries that id's resource name, so a caller never receives a binding with null fields.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityLandingPageBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * constraintLayout is a child found by id, not the root; getRoot() returns the
   * CoordinatorLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView constructionMap;

  @NonNull
  public final TextView contactDOT;

  @NonNull
  public final ImageView imageView15;

  @NonNull
  public final TextView loginPage;

  @NonNull
  public final TextView reportConcern;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView viewMainMap;

  /**
   * Six parameters are TextViews, so position alone decides which field each one lands in. bind
   * passes them in declaration order.
   */
  private ActivityLandingPageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView constructionMap,
      @NonNull TextView contactDOT, @NonNull ImageView imageView15, @NonNull TextView loginPage,
      @NonNull TextView reportConcern, @NonNull TextView textView28, @NonNull TextView viewMainMap) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.constructionMap = constructionMap;
    this.contactDOT = contactDOT;
    this.imageView15 = imageView15;
    this.loginPage = loginPage;
    this.reportConcern = reportConcern;
    this.textView28 = textView28;
    this.viewMainMap = viewMainMap;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies no parent and no attaching, so the root gets no container layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach false keeps root as the inflated CoordinatorLayout that
    // bind casts. A true attach would make inflate return parent instead.
    View root = inflater.inflate(R.layout.activity_landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLandingPageBinding bind(@NonNull View rootView) {
    int id;
    // id trails each lookup so the shared error path below can name whichever view was absent. For
    // example, with loginPage missing, the lookups from constraint_layout through imageView15
    // succeed, the break fires at loginPage, and the message names loginPage.
    missingId: {
      id = R.id.constraint_layout;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.construction_map;
      TextView constructionMap = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (constructionMap == null) {
        break missingId;
      }

      id = R.id.contactDOT;
      TextView contactDOT = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactDOT == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView imageView15 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      id = R.id.loginPage;
      TextView loginPage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loginPage == null) {
        break missingId;
      }

      id = R.id.reportConcern;
      TextView reportConcern = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (reportConcern == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.viewMainMap;
      TextView viewMainMap = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewMainMap == null) {
        break missingId;
      }

      // All eight lookups succeeded here. The cast needs the layout's top element to be a
      // CoordinatorLayout, or it throws ClassCastException.
      return new ActivityLandingPageBinding((CoordinatorLayout) rootView, constraintLayout,
          constructionMap, contactDOT, imageView15, loginPage, reportConcern, textView28,
          viewMainMap);
    }
    // getResourceName maps the int id back to its package:id/entry form for the message. A missing
    // view therefore surfaces to callers of bind or inflate as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
