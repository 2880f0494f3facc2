/*
 * Binds the account_login layout. It exposes email and password as TextInputLayout fields,
 * emailCardView and passwordCardView as CardViews, a forgotPassword TextView and a login Button.
 * inflate creates the views and passes the root to bind, which looks up all six children by ID and
 * builds an instance only when every one is present, so every public field is non-null for the
 * life of the instance. getRoot returns the CoordinatorLayout that callers put on screen.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class AccountLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * email and password hold the TextInputLayout wrappers, not the editable fields; entered text is
   * read through each layout's getEditText().
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Button login;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final CardView passwordCardView;

  private AccountLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextInputLayout email, @NonNull CardView emailCardView,
      @NonNull TextView forgotPassword, @NonNull Button login, @NonNull TextInputLayout password,
      @NonNull CardView passwordCardView) {
    this.rootView = rootView;
    this.email = email;
    this.emailCardView = emailCardView;
    this.forgotPassword = forgotPassword;
    this.login = login;
    this.password = password;
    this.passwordCardView = passwordCardView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. The addView below handles attachToParent and throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.account_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and is reported by ID.
    int id;
    // The lookup order decides which ID is named when several views are absent: a layout lacking
    // both email and login reports email.
    missingId: {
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

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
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

      // The cast requires account_login's top view to be a CoordinatorLayout; any other type
      // throws ClassCastException.
      return new AccountLoginBinding((CoordinatorLayout) rootView, email, emailCardView,
          forgotPassword, login, password, passwordCardView);
    }
    // Reached only through break, with id holding the failed lookup's ID; the resulting message
    // ends in id/email when the email layout is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
