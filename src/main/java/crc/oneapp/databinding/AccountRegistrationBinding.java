/*
 * Binds the account_registration layout, which holds twenty views under its CoordinatorLayout
 * root. These are name, email, mobile and password TextInputLayouts, several CardViews, a carrier
 * Spinner, terms and privacy TextViews, a terms checkbox and a continue Button. inflate creates
 * the view tree and passes the root to bind. bind resolves every child by ID in a fixed order and
 * calls the private constructor only when all twenty are found, so each public field of an
 * instance is non-null. getRoot returns the CoordinatorLayout for the caller to place on screen.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class AccountRegistrationBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Capitalised unlike the other fields, matching the layout ID R.id.LastNameCardView used in
   * bind. Callers must refer to it by this exact spelling, and the name input itself is the
   * lowercase lastName field.
   */
  @NonNull
  public final CardView LastNameCardView;

  @NonNull
  public final CardView carrierCardView;

  /**
   * A Spinner, so the chosen carrier is read from its selection, not from typed text. This class
   * only locates it; its entries come from whatever adapter a caller attaches.
   */
  @NonNull
  public final Spinner carrierList;

  @NonNull
  public final ConstraintLayout conditionsLayout;

  @NonNull
  public final Button continueButton;

  /**
   * email, firstName, lastName, mobileNumber and password are all TextInputLayout wrappers, so
   * their text comes from getEditText().
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final TextInputLayout firstName;

  @NonNull
  public final CardView firstNameCardView;

  @NonNull
  public final TextInputLayout lastName;

  @NonNull
  public final CardView mobileCardView;

  @NonNull
  public final TextInputLayout mobileNumber;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final CardView passwordCardView;

  @NonNull
  public final TextView passwordHint;

  /**
   * The field name privacyStatement comes from the underscored layout ID privacy_statement, the
   * only ID in this layout that is not camelCase.
   */
  @NonNull
  public final TextView privacyStatement;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * A CheckBox whose state is read with isChecked(); nothing in this binding links it to
   * continueButton.
   */
  @NonNull
  public final CheckBox termsAndConditionsCheckbox;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView16;

  /**
   * Takes twenty view parameters in the same order that bind checks them. Each argument is a view
   * bind has just found, so this order must match the constructor call at the end of bind.
   */
  private AccountRegistrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView LastNameCardView, @NonNull CardView carrierCardView,
      @NonNull Spinner carrierList, @NonNull ConstraintLayout conditionsLayout,
      @NonNull Button continueButton, @NonNull TextInputLayout email,
      @NonNull CardView emailCardView, @NonNull TextInputLayout firstName,
      @NonNull CardView firstNameCardView, @NonNull TextInputLayout lastName,
      @NonNull CardView mobileCardView, @NonNull TextInputLayout mobileNumber,
      @NonNull TextInputLayout password, @NonNull CardView passwordCardView,
      @NonNull TextView passwordHint, @NonNull TextView privacyStatement,
      @NonNull TextView termsAndConditions, @NonNull CheckBox termsAndConditionsCheckbox,
      @NonNull TextView textView14, @NonNull TextView textView16) {
    this.rootView = rootView;
    this.LastNameCardView = LastNameCardView;
    this.carrierCardView = carrierCardView;
    this.carrierList = carrierList;
    this.conditionsLayout = conditionsLayout;
    this.continueButton = continueButton;
    this.email = email;
    this.emailCardView = emailCardView;
    this.firstName = firstName;
    this.firstNameCardView = firstNameCardView;
    this.lastName = lastName;
    this.mobileCardView = mobileCardView;
    this.mobileNumber = mobileNumber;
    this.password = password;
    this.passwordCardView = passwordCardView;
    this.passwordHint = passwordHint;
    this.privacyStatement = privacyStatement;
    this.termsAndConditions = termsAndConditions;
    this.termsAndConditionsCheckbox = termsAndConditionsCheckbox;
    this.textView14 = textView14;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root's own XML layout parameters are dropped because
    // there is no parent to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. attachToParent is handled by addView below, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.account_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountRegistrationBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    // With twenty checks in sequence, a layout missing several views reports only the first one in
    // this order, so fixing one missing ID can expose the next on the following run.
    missingId: {
      id = R.id.LastNameCardView;
      CardView LastNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (LastNameCardView == null) {
        break missingId;
      }

      id = R.id.carrierCardView;
      CardView carrierCardView = ViewBindings.findChildViewById(rootView, id);
      if (carrierCardView == null) {
        break missingId;
      }

      id = R.id.carrierList;
      Spinner carrierList = ViewBindings.findChildViewById(rootView, id);
      if (carrierList == null) {
        break missingId;
      }

      id = R.id.conditionsLayout;
      ConstraintLayout conditionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (conditionsLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailCardView;
      CardView emailCardView = ViewBindings.findChildViewById(rootView, id);
      if (emailCardView == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextInputLayout firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameCardView;
      CardView firstNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (firstNameCardView == null) {
        break missingId;
      }

      id = R.id.lastName;
      TextInputLayout lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.mobileCardView;
      CardView mobileCardView = ViewBindings.findChildViewById(rootView, id);
      if (mobileCardView == null) {
        break missingId;
      }

      id = R.id.mobileNumber;
      TextInputLayout mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordCardView;
      CardView passwordCardView = ViewBindings.findChildViewById(rootView, id);
      if (passwordCardView == null) {
        break missingId;
      }

      id = R.id.passwordHint;
      TextView passwordHint = ViewBindings.findChildViewById(rootView, id);
      if (passwordHint == null) {
        break missingId;
      }

      // Looks up privacy_statement, not privacyStatement, so renaming the ID in the layout means
      // changing this constant.
      id = R.id.privacy_statement;
      TextView privacyStatement = ViewBindings.findChildViewById(rootView, id);
      if (privacyStatement == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsCheckbox;
      CheckBox termsAndConditionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsCheckbox == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // Requires the layout's top view to be a CoordinatorLayout; any other root type throws
      // ClassCastException at this cast.
      return new AccountRegistrationBinding((CoordinatorLayout) rootView, LastNameCardView,
          carrierCardView, carrierList, conditionsLayout, continueButton, email, emailCardView,
          firstName, firstNameCardView, lastName, mobileCardView, mobileNumber, password,
          passwordCardView, passwordHint, privacyStatement, termsAndConditions,
          termsAndConditionsCheckbox, textView14, textView16);
    }
    // id holds the ID of the failed lookup, and getResourceName renders it as package:type/entry,
    // so a missing checkbox gives a message ending in id/termsAndConditionsCheckbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
