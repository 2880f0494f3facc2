/*
 * Gives typed access to the views of the plow-location carousel layout, whose root is a
 * FrameLayout holding a card, a RecyclerView, four arrow images, a favorite image, two text views
 * and several layout containers. Both inflate overloads inflate the layout and pass the root to
 * bind. bind looks up thirteen children by id in a fixed order and constructs the holder only when
 * all thirteen exist. The first missing child stops the search and is reported by name in a
 * NullPointerException, so an instance never holds a null view.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * Every view field is final and assigned once in the constructor; code that uses an instance can
 * read them directly without null checks.
 */
public final class FragmentPlowLocationCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardContentCameraRecyclerView;

  @NonNull
  public final ImageView imgContentCameraFavoriteImageList;

  @NonNull
  public final ImageView leftDoubleArrow;

  @NonNull
  public final ImageView leftSingleArrow;

  @NonNull
  public final LinearLayout linearBottomCameraView;

  @NonNull
  public final LinearLayout linearTopCameraView;

  @NonNull
  public final RecyclerView recyclerViewContentCamera;

  @NonNull
  public final RelativeLayout relativeContentCameraImageList;

  @NonNull
  public final RelativeLayout relativeContentCameraTitleImage;

  @NonNull
  public final ImageView rightDoubleArrow;

  @NonNull
  public final ImageView rightSingleArrow;

  @NonNull
  public final TextView tvContentCameraCountImageList;

  @NonNull
  public final TextView tvContentCameraTitleImageList;

  /**
   * Private, with thirteen children plus the root passed in the same order that bind looks them
   * up; reordering parameters here must be matched in the call inside bind.
   */
  private FragmentPlowLocationCarouselBinding(@NonNull FrameLayout rootView,
      @NonNull CardView cardContentCameraRecyclerView,
      @NonNull ImageView imgContentCameraFavoriteImageList, @NonNull ImageView leftDoubleArrow,
      @NonNull ImageView leftSingleArrow, @NonNull LinearLayout linearBottomCameraView,
      @NonNull LinearLayout linearTopCameraView, @NonNull RecyclerView recyclerViewContentCamera,
      @NonNull RelativeLayout relativeContentCameraImageList,
      @NonNull RelativeLayout relativeContentCameraTitleImage, @NonNull ImageView rightDoubleArrow,
      @NonNull ImageView rightSingleArrow, @NonNull TextView tvContentCameraCountImageList,
      @NonNull TextView tvContentCameraTitleImageList) {
    this.rootView = rootView;
    this.cardContentCameraRecyclerView = cardContentCameraRecyclerView;
    this.imgContentCameraFavoriteImageList = imgContentCameraFavoriteImageList;
    this.leftDoubleArrow = leftDoubleArrow;
    this.leftSingleArrow = leftSingleArrow;
    this.linearBottomCameraView = linearBottomCameraView;
    this.linearTopCameraView = linearTopCameraView;
    this.recyclerViewContentCamera = recyclerViewContentCamera;
    this.relativeContentCameraImageList = relativeContentCameraImageList;
    this.relativeContentCameraTitleImage = relativeContentCameraTitleImage;
    this.rightDoubleArrow = rightDoubleArrow;
    this.rightSingleArrow = rightSingleArrow;
    this.tvContentCameraCountImageList = tvContentCameraCountImageList;
    this.tvContentCameraTitleImageList = tvContentCameraTitleImageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The root is typed as FrameLayout here, unlike the onboarding holders, because the cast in
    // bind stores it that way.
    return rootView;
  }

  @NonNull
  public static FragmentPlowLocationCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container; the root is returned detached and its layout params are not
    // resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlowLocationCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the carousel's FrameLayout itself rather than the
    // parent; parent only shapes layout params, and attachToParent true requires parent to be
    // non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_plow_location_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlowLocationCarouselBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below assigns id before searching, so when any one returns null the break leaves
    // id on that view, and the code after this block reports it.
    missingId: {
      id = R.id.card_content_camera_recycler_view;
      // findChildViewById looks among the root's descendants and returns null when none has the
      // id; the result's type is inferred from the variable, so a view of a different class under
      // this id would fail with a cast error instead.
      CardView cardContentCameraRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (cardContentCameraRecyclerView == null) {
        break missingId;
      }

      id = R.id.img_content_camera_favorite_image_list;
      ImageView imgContentCameraFavoriteImageList = ViewBindings.findChildViewById(rootView, id);
      if (imgContentCameraFavoriteImageList == null) {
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

      id = R.id.linear_bottom_camera_view;
      LinearLayout linearBottomCameraView = ViewBindings.findChildViewById(rootView, id);
      if (linearBottomCameraView == null) {
        break missingId;
      }

      id = R.id.linear_top_camera_view;
      LinearLayout linearTopCameraView = ViewBindings.findChildViewById(rootView, id);
      if (linearTopCameraView == null) {
        break missingId;
      }

      id = R.id.recycler_view_content_camera;
      // The RecyclerView is checked like any other child; a layout without it fails here with its
      // id in the message, even if the earlier six lookups all succeeded.
      RecyclerView recyclerViewContentCamera = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContentCamera == null) {
        break missingId;
      }

      id = R.id.relative_content_camera_image_list;
      RelativeLayout relativeContentCameraImageList = ViewBindings.findChildViewById(rootView, id);
      if (relativeContentCameraImageList == null) {
        break missingId;
      }

      id = R.id.relative_content_camera_title_image;
      RelativeLayout relativeContentCameraTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (relativeContentCameraTitleImage == null) {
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

      id = R.id.tv_content_camera_count_image_list;
      TextView tvContentCameraCountImageList = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCameraCountImageList == null) {
        break missingId;
      }

      id = R.id.tv_content_camera_title_image_list;
      TextView tvContentCameraTitleImageList = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCameraTitleImageList == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast requires the layout's root
      // element to be a FrameLayout, and the argument order must follow the constructor's
      // parameters.
      return new FragmentPlowLocationCarouselBinding((FrameLayout) rootView,
          cardContentCameraRecyclerView, imgContentCameraFavoriteImageList, leftDoubleArrow,
          leftSingleArrow, linearBottomCameraView, linearTopCameraView, recyclerViewContentCamera,
          relativeContentCameraImageList, relativeContentCameraTitleImage, rightDoubleArrow,
          rightSingleArrow, tvContentCameraCountImageList, tvContentCameraTitleImageList);
    }
    // Only the first missing id is reported; for example, if both arrow images on the right are
    // absent, the message names right_double_arrow, because it is checked before
    // right_single_arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
