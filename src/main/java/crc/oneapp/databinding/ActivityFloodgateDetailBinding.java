/*
 * Binds the activity_floodgate_detail layout, rooted at a ConstraintLayout, to seventeen typed
 * child references. These are an additional-reports group with its list and title, four image
 * views, several relative and linear containers, a WebView, a title text view and three plain
 * views. inflate produces the view tree and passes its root to bind, which resolves every id in a
 * fixed order. The first absent id aborts the whole binding with a NullPointerException carrying
 * that id's resource name. Because all fields are final and non-null, code using a binding can
 * touch any of them without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityFloodgateDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * additionalReports is a ConstraintLayout that is itself a child, separate from the
   * ConstraintLayout root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout additionalReports;

  @NonNull
  public final RecyclerView additionalReportsList;

  @NonNull
  public final TextView additionalReportsTitle;

  @NonNull
  public final ImageView imgClose;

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
   * tvDetail is a WebView, not a TextView, so its content goes through WebView methods rather than
   * setText.
   */
  @NonNull
  public final WebView tvDetail;

  @NonNull
  public final TextView tvTitle;

  /**
   * view, view1 and leftSide are held as plain View, so any widget type declared under their ids
   * satisfies the lookup.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  /**
   * Parameters are positional and several share a type, such as the four ImageViews and four
   * RelativeLayouts. A swapped argument would still compile but would wire the wrong view, so bind
   * passes them in field order.
   */
  private ActivityFloodgateDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout additionalReports,
      @NonNull RecyclerView additionalReportsList, @NonNull TextView additionalReportsTitle,
      @NonNull ImageView imgClose, @NonNull ImageView imgFeedback, @NonNull ImageView imgFloodgate,
      @NonNull ImageView imgShare, @NonNull View leftSide, @NonNull LinearLayout linShare,
      @NonNull RelativeLayout relGroupButton, @NonNull RelativeLayout relativeLayout3,
      @NonNull RelativeLayout rlDetailContain, @NonNull RelativeLayout rlToolbar,
      @NonNull WebView tvDetail, @NonNull TextView tvTitle, @NonNull View view,
      @NonNull View view1) {
    this.rootView = rootView;
    this.additionalReports = additionalReports;
    this.additionalReportsList = additionalReportsList;
    this.additionalReportsTitle = additionalReportsTitle;
    this.imgClose = imgClose;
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
    this.view = view;
    this.view1 = view1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloodgateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloodgateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so root is the inflated ConstraintLayout that bind expects. It
    // is added to parent only on request, and that request needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_floodgate_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloodgateDetailBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, after a break, it still identifies the view
    // that was not found.
    int id;
    missingId: {
      // With seventeen lookups in sequence, the error reports only the first gap. If img_share and
      // tv_title are both absent, the message names img_share because it comes earlier.
      id = R.id.additionalReports;
      ConstraintLayout additionalReports = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (additionalReports == null) {
        break missingId;
      }

      id = R.id.additionalReportsList;
      RecyclerView additionalReportsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (additionalReportsList == null) {
        break missingId;
      }

      id = R.id.additionalReportsTitle;
      TextView additionalReportsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (additionalReportsTitle == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_feedback;
      ImageView imgFeedback = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFeedback == null) {
        break missingId;
      }

      id = R.id.img_floodgate;
      ImageView imgFloodgate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgFloodgate == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.left_side;
      View leftSide = ViewBindings.findChildViewById(rootView, id);
      if (leftSide == null) {
        break missingId;
      }

      id = R.id.lin_share;
      LinearLayout linShare = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linShare == null) {
        break missingId;
      }

      id = R.id.rel_group_button;
      RelativeLayout relGroupButton = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relGroupButton == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.rl_detail_contain;
      RelativeLayout rlDetailContain = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlDetailContain == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      // A WebView is required under this id. Any other widget type here throws ClassCastException
      // from the cast instead of the missing-view exception.
      WebView tvDetail = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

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

      // Reached only when all seventeen lookups succeed. rootView is cast to ConstraintLayout, so
      // the layout's top element must be one.
      return new ActivityFloodgateDetailBinding((ConstraintLayout) rootView, additionalReports,
          additionalReportsList, additionalReportsTitle, imgClose, imgFeedback, imgFloodgate,
          imgShare, leftSide, linShare, relGroupButton, relativeLayout3, rlDetailContain, rlToolbar,
          tvDetail, tvTitle, view, view1);
    }
    // getResourceName maps the failed int id back to its package:id/entry form, for example
    // img_close, so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
