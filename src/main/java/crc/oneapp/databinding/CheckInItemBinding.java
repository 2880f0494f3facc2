/*
 * Binds the views of the check_in_item layout, whose root is a SwipeRevealLayout from the
 * swipe-reveal library, into public final fields. inflate builds the tree and passes it to bind.
 * bind finds seven child views in field order: icons, two inner layouts, two TextViews and one
 * plain View. A missing one ends the lookups with a NullPointerException naming its id, so a
 * returned binding holds every view.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import crc.oneapp.R;

public final class CheckInItemBinding implements ViewBinding {
  /**
   * The swipeable container itself; getRoot returns it so a list or parent can hold the whole
   * item.
   */
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView imageCheckOut;

  @NonNull
  public final RelativeLayout layoutCheckOut;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed only as View, so only View members are available through it without a cast.
   */
  @NonNull
  public final View view;

  /**
   * Private, so instances exist only through bind, which has found every view first.
   */
  private CheckInItemBinding(@NonNull SwipeRevealLayout rootView, @NonNull ImageView icon,
      @NonNull AppCompatImageView imageCheckOut, @NonNull RelativeLayout layoutCheckOut,
      @NonNull LinearLayout layoutItem, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle, @NonNull View view) {
    this.rootView = rootView;
    this.icon = icon;
    this.imageCheckOut = imageCheckOut;
    this.layoutCheckOut = layoutCheckOut;
    this.layoutItem = layoutItem;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means no container layout params and no attachment; the caller places getRoot()
   * itself.
   */
  @NonNull
  public static CheckInItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckInItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the SwipeRevealLayout root comes back, not the parent,
    // and bind can cast it. When the parent is given, it only supplies layout params.
    View root = inflater.inflate(R.layout.check_in_item, parent, false);
    // If this flag is true with a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckInItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks here to the throw after the block. The block cannot end normally,
    // since its last statement returns.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_check_out;
      AppCompatImageView imageCheckOut = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckOut == null) {
        break missingId;
      }

      id = R.id.layout_check_out;
      RelativeLayout layoutCheckOut = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckOut == null) {
        break missingId;
      }

      id = R.id.layout_item;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The id is named view, and the lookup returns a View, so no narrower type is checked.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast to SwipeRevealLayout happens only after the seven lookups pass. A root of another
      // type then throws ClassCastException.
      return new CheckInItemBinding((SwipeRevealLayout) rootView, icon, imageCheckOut,
          layoutCheckOut, layoutItem, tvDescription, tvTitle, view);
    }
    // Example: a missing tv_title leaves id at R.id.tv_title, and the view lookup is skipped. The
    // message names it in the form package:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
