/*
 * Holds typed references to the child views of the cms_list_item layout, so callers use fields
 * instead of looking up views by ID again and again. Both inflate overloads end in bind, and a
 * view that is already inflated can also go straight to bind. bind looks up the eleven children in
 * a fixed order and stops at the first one that is absent, throwing a NullPointerException that
 * names its ID. A binding object therefore exists only when every field is non-null. getRoot
 * returns the ConstraintLayout that all lookups searched.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * Each public field is final and set once, so a binding stays tied to the single view tree it was
 * built from.
 */
public final class CmsListItemBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFeedback;

  @NonNull
  public final ImageView imgFloodgate;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final View leftSide;

  @NonNull
  public final LinearLayout linShare;

  @NonNull
  public final RelativeLayout relGroupButton;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final RelativeLayout rlDetailContain;

  @NonNull
  public final RelativeLayout rlToolbar;

  /**
   * Typed as WebView even though its name starts with tv, so detail content is loaded through
   * WebView methods rather than setText.
   */
  @NonNull
  public final WebView tvDetail;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private CmsListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgFeedback,
      @NonNull ImageView imgFloodgate, @NonNull ImageView imgShare, @NonNull View leftSide,
      @NonNull LinearLayout linShare, @NonNull RelativeLayout relGroupButton,
      @NonNull RelativeLayout relativeLayout3, @NonNull RelativeLayout rlDetailContain,
      @NonNull RelativeLayout rlToolbar, @NonNull WebView tvDetail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgFeedback = imgFeedback;
    this.imgFloodgate = imgFloodgate;
    this.imgShare = imgShare;
    this.leftSide = leftSide;
    this.linShare = linShare;
    this.relGroupButton = relGroupButton;
    this.relativeLayout3 = relativeLayout3;
    this.rlDetailContain = rlDetailContain;
    this.rlToolbar = rlToolbar;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not added to
   * any view group.
   */
  @NonNull
  public static CmsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when the caller asks to attach. LayoutInflater then returns the
    // item's own root instead of the parent, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.cms_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsListItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    // A failed lookup leaves this labeled block early and skips the constructor. id still holds
    // the ID that was not found.
    missingId: {
      id = R.id.img_feedback;
      ImageView imgFeedback = ViewBindings.findChildViewById(rootView, id);
      if (imgFeedback == null) {
        break missingId;
      }

      id = R.id.img_floodgate;
      ImageView imgFloodgate = ViewBindings.findChildViewById(rootView, id);
      if (imgFloodgate == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.left_side;
      View leftSide = ViewBindings.findChildViewById(rootView, id);
      if (leftSide == null) {
        break missingId;
      }

      id = R.id.lin_share;
      LinearLayout linShare = ViewBindings.findChildViewById(rootView, id);
      if (linShare == null) {
        break missingId;
      }

      id = R.id.rel_group_button;
      RelativeLayout relGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (relGroupButton == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.rl_detail_contain;
      RelativeLayout rlDetailContain = ViewBindings.findChildViewById(rootView, id);
      if (rlDetailContain == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      WebView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when every child lookup succeeded.
      return new CmsListItemBinding((ConstraintLayout) rootView, imgFeedback, imgFloodgate, imgShare,
          leftSide, linShare, relGroupButton, relativeLayout3, rlDetailContain, rlToolbar, tvDetail,
          tvTitle);
    }
    // Turns the numeric ID into its full resource name for the message. For example, a missing
    // title gives a name ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
