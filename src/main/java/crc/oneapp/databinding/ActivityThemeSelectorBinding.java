/*
 * Wraps the activity_theme_selector layout, exposing a RadioGroup and three RadioButtons found
 * beneath a ConstraintLayout root. Both inflate methods pass the inflated tree to bind. bind looks
 * the four views up in a fixed order and either builds the binding or throws for the first one it
 * cannot find. The binding holds references only; it sets no listener and checks no button.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityThemeSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three buttons and the group are resolved separately by id; nothing here checks that the
   * buttons sit inside themeSelector.
   */
  @NonNull
  public final RadioButton dark;

  @NonNull
  public final RadioButton light;

  @NonNull
  public final RadioButton systemDefault;

  @NonNull
  public final RadioGroup themeSelector;

  private ActivityThemeSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton dark, @NonNull RadioButton light, @NonNull RadioButton systemDefault,
      @NonNull RadioGroup themeSelector) {
    this.rootView = rootView;
    this.dark = dark;
    this.light = light;
    this.systemDefault = systemDefault;
    this.themeSelector = themeSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root, for example
    // with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater; it only decides whether addView runs
    // below.
    View root = inflater.inflate(R.layout.activity_theme_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeSelectorBinding bind(@NonNull View rootView) {
    int id;
    // The order dark, light, system_default, themeSelector decides which id is reported. If both
    // light and themeSelector are missing, the message names light, because the block is left at
    // the first null.
    missingId: {
      id = R.id.dark;
      RadioButton dark = ViewBindings.findChildViewById(rootView, id);
      if (dark == null) {
        break missingId;
      }

      id = R.id.light;
      RadioButton light = ViewBindings.findChildViewById(rootView, id);
      if (light == null) {
        break missingId;
      }

      id = R.id.system_default;
      RadioButton systemDefault = ViewBindings.findChildViewById(rootView, id);
      if (systemDefault == null) {
        break missingId;
      }

      id = R.id.themeSelector;
      RadioGroup themeSelector = ViewBindings.findChildViewById(rootView, id);
      if (themeSelector == null) {
        break missingId;
      }

      return new ActivityThemeSelectorBinding((ConstraintLayout) rootView, dark, light,
          systemDefault, themeSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message reports the resource name rather than the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
