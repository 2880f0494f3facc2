/*
 * Binds the delete_account_layout views: a cancel and a delete control, a password input inside a
 * card, and two text views. inflate creates the layout from a LayoutInflater and forwards the root
 * to bind, and bind can also be called alone on an existing root. bind resolves all six children
 * in a set order and throws a NullPointerException naming the first one that is missing. So no
 * binding exists with only some of its fields filled. getRoot returns the RelativeLayout root.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class DeleteAccountLayoutBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A TextView, not a Button, so it acts as a control only when a click listener is set on it.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * Holds the TextInputLayout wrapper, not the text field. The typed password is reached through
   * its getEditText().
   */
  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final CardView passwordCardView;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  /**
   * Private, so callers must go through inflate or bind, which guarantee every view is present.
   */
  private DeleteAccountLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView deleteButton,
      @NonNull TextInputLayout password, @NonNull CardView passwordCardView,
      @NonNull TextView textView17, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.password = password;
    this.passwordCardView = passwordCardView;
    this.textView17 = textView17;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at this layout, which bind needs.
    // Attaching is done by hand just after.
    View root = inflater.inflate(R.layout.delete_account_layout, parent, false);
    // parent is Nullable in the signature but must be non-null on this branch, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // The lookups run in the order of the constructor's parameters. If several views are missing,
    // the exception names only the first of them, cancelButton before deleteButton and so on.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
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

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      // Requires a RelativeLayout root. A root of another type fails here with ClassCastException
      // after all lookups have passed.
      return new DeleteAccountLayoutBinding((RelativeLayout) rootView, cancelButton, deleteButton,
          password, passwordCardView, textView17, textView18);
    }
    // Reached only through a break, so id is always the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
