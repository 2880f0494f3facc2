/*
 * Binds the activity_oversize_feedback_form layout. inflate builds the views and hands the root to
 * bind, which finds the button, both frames, the text field and the toolbar by id. It also exposes
 * the root a second time as main. Any child that is missing makes bind throw, so a binding that
 * exists always has all its fields non-null.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import crc.oneapp.R;

/**
 * Holds the views of activity_oversize_feedback_form: the toolbar, the like and dislike frames,
 * the feedback text and the submit button. The root carries the id main, so it is exposed as a
 * field as well.
 */
public final class ActivityOversizeFeedbackFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final FrameLayout frameDislike;

  @NonNull
  public final FrameLayout frameLike;

  /**
   * Holds the same object as rootView, because the layout's root element itself has this ID.
   */
  @NonNull
  public final LinearLayout main;

  /**
   * Although the name suggests a text view, this holds an EditText, so the typed feedback is read
   * from it.
   */
  @NonNull
  public final EditText textView33;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityOversizeFeedbackFormBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull FrameLayout frameDislike, @NonNull FrameLayout frameLike,
      @NonNull LinearLayout main, @NonNull EditText textView33, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.frameDislike = frameDislike;
    this.frameLike = frameLike;
    this.main = main;
    this.textView33 = textView33;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOversizeFeedbackFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOversizeFeedbackFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies only the layout parameters. The root is attached with
    // addView only if attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_oversize_feedback_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds button, frameDislike, frameLike, textView33 and toolbar in that order and stops at the
   * first that is missing. The cast for main runs before textView33 is looked up, so a root that
   * is not a LinearLayout fails there.
   */
  @NonNull
  public static ActivityOversizeFeedbackFormBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.frameDislike;
      FrameLayout frameDislike = ViewBindings.findChildViewById(rootView, id);
      if (frameDislike == null) {
        break missingId;
      }

      id = R.id.frameLike;
      FrameLayout frameLike = ViewBindings.findChildViewById(rootView, id);
      if (frameLike == null) {
        break missingId;
      }

      // No lookup: "main" is the root itself.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.textView33;
      EditText textView33 = ViewBindings.findChildViewById(rootView, id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView is passed twice: once as the root and once, already cast, as main.
      return new ActivityOversizeFeedbackFormBinding((LinearLayout) rootView, button, frameDislike,
          frameLike, main, textView33, toolbar);
    }
    // For a missing text field the message ends "crc.oneapp:id/textView33", because
    // getResourceName returns the package, the type and the entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
