/*
 * Binds the views of the change_name_layout resource, rooted at a RelativeLayout, into public
 * final fields. inflate creates the tree and passes it to bind, or bind can be called on an
 * existing tree. bind finds seven views in order: two TextViews, then a TextInputLayout and
 * CardView pair for each of the two name fields, then a last TextView. The first view it cannot
 * find ends the lookups with a NullPointerException naming that id, so a returned binding holds no
 * null views.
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

public final class ChangeNameLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * A TextInputLayout, not the EditText inside it; text is read through this layout's own edit
   * text view.
   */
  @NonNull
  public final TextInputLayout firstName;

  @NonNull
  public final CardView firstNameCardView;

  @NonNull
  public final TextInputLayout lastName;

  @NonNull
  public final CardView lastNameCardView;

  @NonNull
  public final TextView textView17;

  /**
   * Private: instances are created only by bind, once every looked-up view has been found.
   */
  private ChangeNameLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView deleteButton, @NonNull TextInputLayout firstName,
      @NonNull CardView firstNameCardView, @NonNull TextInputLayout lastName,
      @NonNull CardView lastNameCardView, @NonNull TextView textView17) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.firstName = firstName;
    this.firstNameCardView = firstNameCardView;
    this.lastName = lastName;
    this.lastNameCardView = lastNameCardView;
    this.textView17 = textView17;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and false, so the root is left
   * detached and has no parent layout params.
   */
  @NonNull
  public static ChangeNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever attachToParent says. The parent only sizes the root's
    // layout params, and the inflater returns the root itself for bind to use.
    View root = inflater.inflate(R.layout.change_name_layout, parent, false);
    // Requires a non-null parent when true; a null parent throws a NullPointerException on
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeNameLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The labeled block lets any missing view jump straight to the error path below. Its only
    // normal exit is the return at its end.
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

      id = R.id.lastNameCardView;
      CardView lastNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (lastNameCardView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last. A root of another type fails with ClassCastException
      // only after all seven lookups pass.
      return new ChangeNameLayoutBinding((RelativeLayout) rootView, cancelButton, deleteButton,
          firstName, firstNameCardView, lastName, lastNameCardView, textView17);
    }
    // Example: if lastNameCardView is absent, the lookups for firstName and firstNameCardView have
    // already passed. Then id holds R.id.lastNameCardView, textView17 is never searched, and the
    // message names lastNameCardView in the form package:id/lastNameCardView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
