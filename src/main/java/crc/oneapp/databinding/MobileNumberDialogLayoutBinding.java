/*
 * Binds the mobile_number_dialog_layout layout under a RelativeLayout root. Its eight required
 * children are four TextViews, two CardViews, a Spinner and a TextInputLayout. Both inflate
 * overloads create the hierarchy and pass it to bind, the single place where views are resolved.
 * bind searches for the children one after another and constructs the object only after all eight
 * are found. Code using the public fields can therefore skip null checks, while a layout lacking
 * any id fails at bind time with that id's name.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class MobileNumberDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final CardView carrierCardView;

  @NonNull
  public final Spinner carrierList;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final CardView mobileCardView;

  /**
   * mobileNumber is the TextInputLayout wrapper, not the text field itself. The typed text is
   * reached through its getEditText(), which can return null.
   */
  @NonNull
  public final TextInputLayout mobileNumber;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  private MobileNumberDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull CardView carrierCardView,
      @NonNull Spinner carrierList, @NonNull TextView deleteButton,
      @NonNull CardView mobileCardView, @NonNull TextInputLayout mobileNumber,
      @NonNull TextView textView17, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.carrierCardView = carrierCardView;
    this.carrierList = carrierList;
    this.deleteButton = deleteButton;
    this.mobileCardView = mobileCardView;
    this.mobileNumber = mobileNumber;
    this.textView17 = textView17;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileNumberDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent-derived layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileNumberDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False prevents the inflater from attaching the view. A non-null parent only shapes the
    // layout params, and the attach step is the explicit addView below.
    View root = inflater.inflate(R.layout.mobile_number_dialog_layout, parent, false);
    // A true attachToParent combined with a null parent fails here, so callers must supply a
    // parent whenever they request attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileNumberDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first missing view.
    int id;
    missingId: {
      // The lookups follow the field order, starting with cancelButton and carrierCardView. For
      // example, if carrierList is missing, the exception names carrierList, and deleteButton
      // through textView18 are never checked.
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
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

      // The cast requires the layout's root to be a RelativeLayout. Any other root type throws a
      // ClassCastException.
      return new MobileNumberDialogLayoutBinding((RelativeLayout) rootView, cancelButton,
          carrierCardView, carrierList, deleteButton, mobileCardView, mobileNumber, textView17,
          textView18);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
