/*
 * Binds the account_commercial layout to typed fields. inflate turns the layout into views and
 * passes the root to bind, which finds each required child by ID and only then calls the private
 * constructor. Because bind is the only route to the constructor and stops at the first missing
 * view, every public field of an instance is non-null. getRoot returns the top CoordinatorLayout,
 * which the caller attaches or sets as content.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class AccountCommercialBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SwitchCompat commercialSwitch;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView9;

  private AccountCommercialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchCompat commercialSwitch, @NonNull ConstraintLayout constraintLayout3,
      @NonNull Button continueButton, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.commercialSwitch = commercialSwitch;
    this.constraintLayout3 = constraintLayout3;
    this.continueButton = continueButton;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCommercialBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is neither attached nor given layout parameters from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountCommercialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout parameters. Attaching
    // happens separately below, and bind still receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.account_commercial, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCommercialBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    // Lookups run in this fixed order, so when several views are missing the exception names the
    // earliest one in this sequence.
    missingId: {
      id = R.id.commercial_switch;
      SwitchCompat commercialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (commercialSwitch == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new AccountCommercialBinding((CoordinatorLayout) rootView, commercialSwitch,
          constraintLayout3, continueButton, textView4, textView5, textView9);
    }
    // id still holds the ID that failed. getResourceName formats it as package:type/entry, so the
    // message ends in id/commercial_switch when the switch is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
