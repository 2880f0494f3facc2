/*
 * Binds the activity_oversize_load_check_in layout. inflate builds the views and passes the root
 * to bind, which finds the find button, the permit number field and the toolbar by id and also
 * exposes the root as main. Any child that is missing makes bind throw, so every field of a
 * binding is non-null.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

/**
 * Holds the views of activity_oversize_load_check_in: the toolbar, the permit number field and the
 * find button. The root carries the id main, so it is exposed as a field as well.
 */
public final class ActivityOversizeLoadCheckInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button findPermitButton;

  /**
   * Holds the same object as rootView, because the layout's root element itself has this ID.
   */
  @NonNull
  public final LinearLayout main;

  /**
   * A TextInputLayout, which is the wrapper around the field rather than the field itself. The
   * typed text is reached through it.
   */
  @NonNull
  public final TextInputLayout permitNumberInput;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityOversizeLoadCheckInBinding(@NonNull LinearLayout rootView,
      @NonNull Button findPermitButton, @NonNull LinearLayout main,
      @NonNull TextInputLayout permitNumberInput, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.findPermitButton = findPermitButton;
    this.main = main;
    this.permitNumberInput = permitNumberInput;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOversizeLoadCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOversizeLoadCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_oversize_load_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up findPermitButton, then permitNumberInput, then toolbar, and stops at the first that
   * is missing. main is cast from the root between the first two lookups.
   */
  @NonNull
  public static ActivityOversizeLoadCheckInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.findPermitButton;
      Button findPermitButton = ViewBindings.findChildViewById(rootView, id);
      if (findPermitButton == null) {
        break missingId;
      }

      // No lookup: "main" is the root itself.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.permitNumberInput;
      TextInputLayout permitNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (permitNumberInput == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The same root object is passed both as rootView and as main.
      return new ActivityOversizeLoadCheckInBinding((LinearLayout) rootView, findPermitButton, main,
          permitNumberInput, toolbar);
    }
    // For example, without the toolbar the message ends "crc.oneapp:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
