/*
 * Binds the account_extras layout, a ConstraintLayout that contains a LinearLayout with ID
 * loading_dots and a FragmentContainerView with ID nav_host_fragment. inflate creates the views
 * and passes the root to bind. bind must find both children before the private constructor runs,
 * so both fields are non-null on any instance.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class AccountExtrasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout loadingDots;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private AccountExtrasBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout loadingDots, @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.loadingDots = loadingDots;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountExtrasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountExtrasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false. When attachToParent is true, the root is added afterwards, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.account_extras, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountExtrasBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // The resource IDs use underscores while the fields are camelCase; renaming an ID in the
      // layout means changing the constant here as well.
      id = R.id.loading_dots;
      LinearLayout loadingDots = ViewBindings.findChildViewById(rootView, id);
      if (loadingDots == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // A top view other than ConstraintLayout fails this cast with ClassCastException.
      return new AccountExtrasBinding((ConstraintLayout) rootView, loadingDots, navHostFragment);
    }
    // Reached only through break, with id set to whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
