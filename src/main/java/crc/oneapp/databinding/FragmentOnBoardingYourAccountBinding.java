/*
 * Wraps the your-account onboarding layout in a holder of five final child-view references plus
 * its ConstraintLayout root. Callers either inflate the layout through one of two inflate methods
 * or pass an inflated root to bind. bind resolves doneTextButton, logo, subtitle, title and
 * userProfileIcon in that order and throws on the first one not found, so a returned instance has
 * no null field.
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

public final class FragmentOnBoardingYourAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doneTextButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView userProfileIcon;

  /**
   * Only bind calls this, after confirming each argument is non-null.
   */
  private FragmentOnBoardingYourAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView doneTextButton, @NonNull ImageView logo, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull ImageView userProfileIcon) {
    this.rootView = rootView;
    this.doneTextButton = doneTextButton;
    this.logo = logo;
    this.subtitle = subtitle;
    this.title = title;
    this.userProfileIcon = userProfileIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnBoardingYourAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent; the root comes back unattached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingYourAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the return value is the inflated root, which bind needs;
    // attaching happens below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_on_boarding_your_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingYourAccountBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks to the throw with id left on that view's id; if title is
    // missing, for example, the exception names the id title.
    missingId: {
      id = R.id.doneTextButton;
      TextView doneTextButton = ViewBindings.findChildViewById(rootView, id);
      if (doneTextButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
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

      id = R.id.userProfileIcon;
      ImageView userProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (userProfileIcon == null) {
        break missingId;
      }

      // All five children were found at this point; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new FragmentOnBoardingYourAccountBinding((ConstraintLayout) rootView, doneTextButton,
          logo, subtitle, title, userProfileIcon);
    }
    // Converts the failing numeric id into its package:type/name resource name, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
