/*
 * Binds the activity_push_notications layout to typed fields: an image, two text views, eleven
 * switches and a set of plain views. inflate builds the tree from the layout resource and passes
 * its root to bind. bind looks up all twenty-six required children in a fixed order and stops at
 * the first one it cannot find. It then throws with that id's resource name. Otherwise it returns
 * one binding whose fields all hold non-null views that never change afterwards.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityPushNoticationsBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the incoming view to ConstraintLayout before storing it
   * here, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView mapImage;

  @NonNull
  public final TextView pushNotificationsTextView;

  /**
   * Each switch field is filled from the view with the id of the same name. The lookup assigns it
   * to SwitchCompat, so a view of another class under that id would fail with ClassCastException
   * rather than the missing-view message.
   */
  @NonNull
  public final SwitchCompat switch1;

  @NonNull
  public final SwitchCompat switch10;

  @NonNull
  public final SwitchCompat switch11;

  @NonNull
  public final SwitchCompat switch2;

  @NonNull
  public final SwitchCompat switch3;

  @NonNull
  public final SwitchCompat switch4;

  @NonNull
  public final SwitchCompat switch5;

  @NonNull
  public final SwitchCompat switch6;

  @NonNull
  public final SwitchCompat switch7;

  @NonNull
  public final SwitchCompat switch8;

  @NonNull
  public final SwitchCompat switch9;

  @NonNull
  public final TextView textView23;

  /**
   * The view fields are typed as plain View, so any view class under these ids is accepted. Only a
   * missing id can make their lookup fail.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view10;

  @NonNull
  public final View view11;

  @NonNull
  public final View view12;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @NonNull
  public final View view6;

  @NonNull
  public final View view8;

  @NonNull
  public final View view9;

  /**
   * Private, so instances only come from bind after every lookup has succeeded. Arguments are
   * taken in the same order as the lookups.
   */
  private ActivityPushNoticationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView mapImage, @NonNull TextView pushNotificationsTextView,
      @NonNull SwitchCompat switch1, @NonNull SwitchCompat switch10,
      @NonNull SwitchCompat switch11, @NonNull SwitchCompat switch2,
      @NonNull SwitchCompat switch3, @NonNull SwitchCompat switch4, @NonNull SwitchCompat switch5,
      @NonNull SwitchCompat switch6, @NonNull SwitchCompat switch7, @NonNull SwitchCompat switch8,
      @NonNull SwitchCompat switch9, @NonNull TextView textView23, @NonNull View view,
      @NonNull View view1, @NonNull View view10, @NonNull View view11, @NonNull View view12,
      @NonNull View view2, @NonNull View view3, @NonNull View view4, @NonNull View view5,
      @NonNull View view6, @NonNull View view8, @NonNull View view9) {
    this.rootView = rootView;
    this.mapImage = mapImage;
    this.pushNotificationsTextView = pushNotificationsTextView;
    this.switch1 = switch1;
    this.switch10 = switch10;
    this.switch11 = switch11;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.switch7 = switch7;
    this.switch8 = switch8;
    this.switch9 = switch9;
    this.textView23 = textView23;
    this.view = view;
    this.view1 = view1;
    this.view10 = view10;
    this.view11 = view11;
    this.view12 = view12;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view8 = view8;
    this.view9 = view9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so placing getRoot() in the hierarchy is left
   * to the caller.
   */
  @NonNull
  public static ActivityPushNoticationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushNoticationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root, not the parent; bind
    // needs that root. If attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_push_notications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPushNoticationsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so once control leaves the labeled block it still holds the id
    // that failed.
    int id;
    // A break jumps past the return to the exception after this block. The constructor runs only
    // when all twenty-six lookups found a view.
    missingId: {
      id = R.id.mapImage;
      ImageView mapImage = ViewBindings.findChildViewById(rootView, id);
      if (mapImage == null) {
        break missingId;
      }

      id = R.id.pushNotificationsTextView;
      TextView pushNotificationsTextView = ViewBindings.findChildViewById(rootView, id);
      if (pushNotificationsTextView == null) {
        break missingId;
      }

      // Lookups run in field order, which puts switch10 and switch11 before switch2. So if both
      // switch2 and switch11 are missing, the message names switch11, because it is checked first
      // and only the first failure is reported.
      id = R.id.switch1;
      SwitchCompat switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch10;
      SwitchCompat switch10 = ViewBindings.findChildViewById(rootView, id);
      if (switch10 == null) {
        break missingId;
      }

      id = R.id.switch11;
      SwitchCompat switch11 = ViewBindings.findChildViewById(rootView, id);
      if (switch11 == null) {
        break missingId;
      }

      id = R.id.switch2;
      SwitchCompat switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      SwitchCompat switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = R.id.switch4;
      SwitchCompat switch4 = ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = R.id.switch5;
      SwitchCompat switch5 = ViewBindings.findChildViewById(rootView, id);
      if (switch5 == null) {
        break missingId;
      }

      id = R.id.switch6;
      SwitchCompat switch6 = ViewBindings.findChildViewById(rootView, id);
      if (switch6 == null) {
        break missingId;
      }

      id = R.id.switch7;
      SwitchCompat switch7 = ViewBindings.findChildViewById(rootView, id);
      if (switch7 == null) {
        break missingId;
      }

      id = R.id.switch8;
      SwitchCompat switch8 = ViewBindings.findChildViewById(rootView, id);
      if (switch8 == null) {
        break missingId;
      }

      id = R.id.switch9;
      SwitchCompat switch9 = ViewBindings.findChildViewById(rootView, id);
      if (switch9 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      // From here on the results are plain View, so these checks test only that the id exists
      // somewhere below rootView.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view10;
      View view10 = ViewBindings.findChildViewById(rootView, id);
      if (view10 == null) {
        break missingId;
      }

      id = R.id.view11;
      View view11 = ViewBindings.findChildViewById(rootView, id);
      if (view11 == null) {
        break missingId;
      }

      id = R.id.view12;
      View view12 = ViewBindings.findChildViewById(rootView, id);
      if (view12 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = R.id.view5;
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = R.id.view6;
      View view6 = ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = R.id.view8;
      View view8 = ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      id = R.id.view9;
      View view9 = ViewBindings.findChildViewById(rootView, id);
      if (view9 == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a ConstraintLayout. Another root type throws
      // ClassCastException here, after all child lookups have passed.
      return new ActivityPushNoticationsBinding((ConstraintLayout) rootView, mapImage,
          pushNotificationsTextView, switch1, switch10, switch11, switch2, switch3, switch4,
          switch5, switch6, switch7, switch8, switch9, textView23, view, view1, view10, view11,
          view12, view2, view3, view4, view5, view6, view8, view9);
    }
    // Converts the failed int id into its package:type/entry name, so the NullPointerException
    // message names the absent view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
