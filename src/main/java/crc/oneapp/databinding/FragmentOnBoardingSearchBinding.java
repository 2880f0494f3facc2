/*
 * Binds the search onboarding screen: it inflates the layout or wraps an existing root, and checks
 * that six named children are present before exposing them as final fields. Control runs from
 * either inflate overload into bind, where the checks run in declaration order. The first child
 * that is not found ends the lookups with a NullPointerException naming its id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentOnBoardingSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView skipTextButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private so that bind is the only producer, and every field is known non-null once construction
   * finishes.
   */
  private FragmentOnBoardingSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstIcon, @NonNull ImageView logo, @NonNull ImageView secondIcon,
      @NonNull TextView skipTextButton, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.logo = logo;
    this.secondIcon = secondIcon;
    this.skipTextButton = skipTextButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnBoardingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container; the result is not attached and its layout
    // params are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root itself; when
    // attachToParent is true, the code adds the root to parent itself, which requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_on_boarding_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingSearchBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out of this block, skipping the constructor call; id
    // then names the view that was not found.
    missingId: {
      id = R.id.firstIcon;
      // findChildViewById searches below rootView and yields null when no descendant carries this
      // id.
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.secondIcon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.skipTextButton;
      TextView skipTextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipTextButton == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only after all six children were found; a root of a type other than ConstraintLayout
      // would fail this cast with ClassCastException.
      return new FragmentOnBoardingSearchBinding((ConstraintLayout) rootView, firstIcon, logo,
          secondIcon, skipTextButton, subtitle, title);
    }
    // Lookups stop at the first missing view, so only that one is reported even if later ones are
    // also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
