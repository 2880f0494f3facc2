/*
 * Wraps the activity_voice_reporting layout: a ConstraintLayout root with two TextViews and an
 * ImageButton. Both inflate methods send the new tree to bind, which resolves the three views in
 * order and throws for the first one that is absent.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityVoiceReportingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final ImageButton recordButton;

  @NonNull
  public final TextView title;

  /**
   * Private, so only bind creates instances, after it has resolved every view.
   */
  private ActivityVoiceReportingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView instructions, @NonNull ImageButton recordButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.recordButton = recordButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVoiceReportingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVoiceReportingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching, if requested, is done by
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_voice_reporting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVoiceReportingBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it naming the view that was not found.
    // Example: with instructions present and recordButton missing, the block exits at the second
    // check and the message names recordButton.
    missingId: {
      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.recordButton;
      ImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups returned non-null views.
      return new ActivityVoiceReportingBinding((ConstraintLayout) rootView, instructions,
          recordButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
