/*
 * Inflates or binds the push-notification onboarding layout and keeps typed, final references to
 * its root ConstraintLayout and six child views. Both inflate overloads end in bind, which looks
 * up each required child by id in a fixed order. It builds the instance only when every lookup
 * succeeds; otherwise it throws, naming the first id that was not found.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentOnBoardingPushNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doneTextButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button setupButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView userProfileIcon;

  /**
   * Private, so an instance can only come from bind, after every child has been checked non-null;
   * the fields are never reassigned afterwards.
   */
  private FragmentOnBoardingPushNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView doneTextButton, @NonNull ImageView logo, @NonNull Button setupButton,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull ImageView userProfileIcon) {
    this.rootView = rootView;
    this.doneTextButton = doneTextButton;
    this.logo = logo;
    this.setupButton = setupButton;
    this.subtitle = subtitle;
    this.title = title;
    this.userProfileIcon = userProfileIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that was passed to bind, so callers such as a fragment can hand
    // it back as their content view.
    return rootView;
  }

  @NonNull
  public static FragmentOnBoardingPushNotificationsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses a null parent and attachToParent false, so the root is inflated detached and gets no
    // layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingPushNotificationsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than the parent; the parent only supplies layout params. Attaching is then done by
    // hand below, which means attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_on_boarding_push_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingPushNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw while id still holds the
    // id that failed; for example, if setup_button is absent, the message ends in the resource
    // name of the form package:id/setup_button.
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

      id = R.id.setup_button;
      Button setupButton = ViewBindings.findChildViewById(rootView, id);
      if (setupButton == null) {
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

      // Reached only when all six lookups returned non-null; the cast assumes the layout's root
      // element is a ConstraintLayout.
      return new FragmentOnBoardingPushNotificationsBinding((ConstraintLayout) rootView,
          doneTextButton, logo, setupButton, subtitle, title, userProfileIcon);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
