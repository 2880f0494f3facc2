/*
 * Wraps the activity_worksite layout: a ConstraintLayout root with an app bar, an empty-state
 * image, three RelativeLayout sections and a RecyclerView. Inflating or binding both end in bind,
 * which resolves the six views by id and either builds the binding or throws for the first missing
 * one. The binding exposes the views but controls none of them; which sections are shown is left
 * to the code using it.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;

public final class ActivityWorksiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView imgEmpty;

  /**
   * layoutCheckInList, layoutEmpty and layoutNotificationCheckIn share the RelativeLayout type, so
   * only their ids tell them apart in bind.
   */
  @NonNull
  public final RelativeLayout layoutCheckInList;

  @NonNull
  public final RelativeLayout layoutEmpty;

  @NonNull
  public final RelativeLayout layoutNotificationCheckIn;

  @NonNull
  public final RecyclerView recyclerEvents;

  /**
   * Private, so the only way to build an instance is bind, which guarantees all six views are
   * non-null.
   */
  private ActivityWorksiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView imgEmpty,
      @NonNull RelativeLayout layoutCheckInList, @NonNull RelativeLayout layoutEmpty,
      @NonNull RelativeLayout layoutNotificationCheckIn, @NonNull RecyclerView recyclerEvents) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.imgEmpty = imgEmpty;
    this.layoutCheckInList = layoutCheckInList;
    this.layoutEmpty = layoutEmpty;
    this.layoutNotificationCheckIn = layoutNotificationCheckIn;
    this.recyclerEvents = recyclerEvents;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorksiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorksiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here. When attachToParent is true, addView needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_worksite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorksiteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its id, so a break leaves id naming the view that was not found.
    // Example: if layout_empty is missing, the checks for app_bar_layout, img_empty and
    // layout_check_in_list pass, the fourth check breaks, and layout_empty is reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.img_empty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.layout_check_in_list;
      RelativeLayout layoutCheckInList = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckInList == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      RelativeLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_notification_check_in;
      RelativeLayout layoutNotificationCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationCheckIn == null) {
        break missingId;
      }

      id = R.id.recycler_events;
      RecyclerView recyclerEvents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEvents == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The cast fails with ClassCastException
      // for a non-ConstraintLayout root.
      return new ActivityWorksiteBinding((ConstraintLayout) rootView, appBarLayout, imgEmpty,
          layoutCheckInList, layoutEmpty, layoutNotificationCheckIn, recyclerEvents);
    }
    // The message gives the resource name of the first missing id, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
