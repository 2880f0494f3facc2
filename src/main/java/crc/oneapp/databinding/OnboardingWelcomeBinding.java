/*
 * Binds the onboarding_welcome layout. The inflate overloads build the view tree and hand its root
 * to bind, which finds two ImageViews and three TextViews by ID and returns them with the
 * ConstraintLayout root, or throws naming the first ID it could not find.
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

public final class OnboardingWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView logo511;

  @NonNull
  public final TextView skipTextButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private OnboardingWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logo,
      @NonNull ImageView logo511, @NonNull TextView skipTextButton, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.logo = logo;
    this.logo511 = logo511;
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
  public static OnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root itself. If
    // attachToParent is true, the root is added to parent by hand, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.onboarding_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run from logo through title, and the first null result breaks out with its ID
    // still in id.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo511;
      ImageView logo511 = ViewBindings.findChildViewById(rootView, id);
      if (logo511 == null) {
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

      // rootView is cast only after every child has been found; a root of any type other than
      // ConstraintLayout throws ClassCastException here.
      return new OnboardingWelcomeBinding((ConstraintLayout) rootView, logo, logo511,
          skipTextButton, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
