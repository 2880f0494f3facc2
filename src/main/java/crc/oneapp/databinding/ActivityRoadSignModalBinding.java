/*
 * Gives typed, final references to the views of the activity_road_sign_modal layout, whose root is
 * a ConstraintLayout. inflate builds the view tree and passes it to bind, and bind can also wrap a
 * tree inflated elsewhere. bind finds thirteen child views by ID in declaration order and throws
 * on the first that is absent, so a returned binding has every field set. The class holds no other
 * state and attaches no listeners, so all behavior belongs to the caller.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import crc.oneapp.R;

public final class ActivityRoadSignModalBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view bind was given, not a looked-up child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final RelativeLayout containerViews;

  @NonNull
  public final TextView headerNumberView;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView leftDoubleArrow;

  @NonNull
  public final ImageView leftSingleArrow;

  @NonNull
  public final ImageView rightDoubleArrow;

  @NonNull
  public final ImageView rightSingleArrow;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvImageTitle;

  @NonNull
  public final TextView viewLocationButton;

  @NonNull
  public final ViewPager2 viewpagerImages;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private ActivityRoadSignModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomView, @NonNull RelativeLayout containerViews,
      @NonNull TextView headerNumberView, @NonNull ImageView imagePreview,
      @NonNull ImageView imgClose, @NonNull ImageView leftDoubleArrow,
      @NonNull ImageView leftSingleArrow, @NonNull ImageView rightDoubleArrow,
      @NonNull ImageView rightSingleArrow, @NonNull TextView textView6,
      @NonNull TextView tvImageTitle, @NonNull TextView viewLocationButton,
      @NonNull ViewPager2 viewpagerImages) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.containerViews = containerViews;
    this.headerNumberView = headerNumberView;
    this.imagePreview = imagePreview;
    this.imgClose = imgClose;
    this.leftDoubleArrow = leftDoubleArrow;
    this.leftSingleArrow = leftSingleArrow;
    this.rightDoubleArrow = rightDoubleArrow;
    this.rightSingleArrow = rightSingleArrow;
    this.textView6 = textView6;
    this.tvImageTitle = tvImageTitle;
    this.viewLocationButton = viewLocationButton;
    this.viewpagerImages = viewpagerImages;
  }

  /**
   * Narrows the return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoadSignModalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is not attached, and its layout parameters from XML are
    // not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoadSignModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the returned view is the layout root; with true the
    // inflater would return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_road_sign_modal, parent, false);
    // attachToParent true needs a non-null parent; the root is added before bind runs, so it stays
    // attached if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoadSignModalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so after a break it holds the first missing ID in this order,
    // and no later view is searched.
    missingId: {
      id = R.id.bottomView;
      // findChildViewById searches only below rootView and returns null when the ID is absent; the
      // result is cast to the declared type on assignment, so a view of another class under this
      // ID throws ClassCastException.
      ConstraintLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.container_views;
      RelativeLayout containerViews = ViewBindings.findChildViewById(rootView, id);
      if (containerViews == null) {
        break missingId;
      }

      id = R.id.header_number_view;
      TextView headerNumberView = ViewBindings.findChildViewById(rootView, id);
      if (headerNumberView == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.left_double_arrow;
      ImageView leftDoubleArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftDoubleArrow == null) {
        break missingId;
      }

      id = R.id.left_single_arrow;
      ImageView leftSingleArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftSingleArrow == null) {
        break missingId;
      }

      id = R.id.right_double_arrow;
      ImageView rightDoubleArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightDoubleArrow == null) {
        break missingId;
      }

      id = R.id.right_single_arrow;
      ImageView rightSingleArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightSingleArrow == null) {
        break missingId;
      }

      // For example, a layout lacking only textView6 breaks here after nine successful lookups,
      // and the message names textView6.
      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tv_image_title;
      TextView tvImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTitle == null) {
        break missingId;
      }

      id = R.id.viewLocationButton;
      TextView viewLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (viewLocationButton == null) {
        break missingId;
      }

      id = R.id.viewpager_images;
      ViewPager2 viewpagerImages = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerImages == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // even when every child was found.
      return new ActivityRoadSignModalBinding((ConstraintLayout) rootView, bottomView,
          containerViews, headerNumberView, imagePreview, imgClose, leftDoubleArrow,
          leftSingleArrow, rightDoubleArrow, rightSingleArrow, textView6, tvImageTitle,
          viewLocationButton, viewpagerImages);
    }
    // getResourceName turns the numeric id into its package:id/name form so the
    // NullPointerException names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
