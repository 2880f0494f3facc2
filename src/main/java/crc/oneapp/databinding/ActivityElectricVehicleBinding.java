/*
 * Wraps the activity_electric_vehicle layout, whose root is a CoordinatorLayout, in an object
 * holding typed references to six child views: an app bar, a map container, two plain views, a
 * toolbar and a collapsing toolbar layout. Both inflate overloads end in bind, which resolves each
 * view by id in a fixed order. bind either returns a fully populated binding or throws, naming the
 * first id it could not find. The fields are final and set once in the private constructor, so a
 * binding never changes which views it refers to.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;

public final class ActivityElectricVehicleBinding implements ViewBinding {
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout mapviewContainer;

  /**
   * Held as a plain View, so any widget type declared under this id satisfies the lookup without a
   * cast.
   */
  @NonNull
  public final View secondToolBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  @NonNull
  public final View viewToolbarBorder;

  private ActivityElectricVehicleBinding(
      @NonNull androidx.coordinatorlayout.widget.CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout mapviewContainer,
      @NonNull View secondToolBar, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout, @NonNull View viewToolbarBorder) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.mapviewContainer = mapviewContainer;
    this.secondToolBar = secondToolBar;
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
  public static ActivityElectricVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, which leaves the caller to place
    // getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityElectricVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned root is the inflated view; with true, inflate would
    // return parent instead and the cast in bind would be applied to the wrong view. If
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_electric_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityElectricVehicleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_bar;
      // Each cast assumes the layout declares that widget type. A mismatch throws
      // ClassCastException instead of taking the missing-id path.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.mapview_container;
      ConstraintLayout mapviewContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapviewContainer == null) {
        break missingId;
      }

      id = R.id.second_tool_bar;
      View secondToolBar = ViewBindings.findChildViewById(rootView, id);
      if (secondToolBar == null) {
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

      // The root cast requires the layout's top element to be a CoordinatorLayout.
      return new ActivityElectricVehicleBinding((androidx.coordinatorlayout.widget.CoordinatorLayout) rootView, appBar, mapviewContainer, secondToolBar, toolbar, toolbarLayout, viewToolbarBorder);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name, so a missing toolbar_layout is reported under that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
