/*
 * Holds typed references into the activity_event layout: a CoordinatorLayout root plus seven
 * children. These are the app bar, a bar view, a notification check-in container, the map
 * container, a toolbar, its collapsing layout and a border view. Callers get an instance from
 * inflate, which builds the tree, or from bind when the tree already exists; both run the same
 * by-id lookups. bind checks views in a set order and stops at the first null, so a layout missing
 * several views reports only the earliest of them. No view reference can be null once an instance
 * exists.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;

public final class ActivityEventBinding implements ViewBinding {
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * eventBar is held as a plain View, as viewToolbarBorder is, so only View methods are available
   * on either without a cast.
   */
  @NonNull
  public final View eventBar;

  @NonNull
  public final RelativeLayout layoutNotificationCheckIn;

  @NonNull
  public final ConstraintLayout mapviewContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final View viewToolbarBorder;

  private ActivityEventBinding(
      @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull View eventBar,
      @NonNull RelativeLayout layoutNotificationCheckIn,
      @NonNull ConstraintLayout mapviewContainer, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull View viewToolbarBorder) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.eventBar = eventBar;
    this.layoutNotificationCheckIn = layoutNotificationCheckIn;
    this.mapviewContainer = mapviewContainer;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
    this.viewToolbarBorder = viewToolbarBorder;
  }

  @Override
  @NonNull
  public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. The manual addView below keeps the inflated view
    // as the value passed to bind.
    View root = inflater.inflate(R.layout.activity_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEventBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path. Control cannot
    // fall off the end of the block because it ends in a return.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.event_bar;
      View eventBar = ViewBindings.findChildViewById(rootView, id);
      if (eventBar == null) {
        break missingId;
      }

      // Ids are tried in this order. For example, if both event_bar and mapview_container are
      // absent, the exception names event_bar, since it is checked first.
      id = R.id.layout_notification_check_in;
      RelativeLayout layoutNotificationCheckIn = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationCheckIn == null) {
        break missingId;
      }

      id = R.id.mapview_container;
      ConstraintLayout mapviewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapviewContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.view_toolbar_border;
      View viewToolbarBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbarBorder == null) {
        break missingId;
      }

      // All seven children were found non-null by this point, so the constructor never receives a
      // null.
      return new ActivityEventBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appBar, eventBar, layoutNotificationCheckIn, mapviewContainer, toolbar, toolbarLayout, viewToolbarBorder);
    }
    // Converts the id that failed into its resource name, so the message reads like "Missing
    // required view with ID: package:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
