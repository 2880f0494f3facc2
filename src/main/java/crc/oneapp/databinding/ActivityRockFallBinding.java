/*
 * Gives typed, final references to the views of the activity_rock_fall layout, whose root is a
 * NestedScrollView. inflate builds the tree and hands it to bind, and bind can also be called on a
 * tree inflated elsewhere. bind finds each of thirty-two child views by ID, in the order the
 * fields are declared, and throws as soon as one is absent, so a returned binding always has every
 * field set. The content field needs no lookup because it is the root itself. The binding keeps no
 * other state, and each call to bind yields a new object over the same views.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;

public final class ActivityRockFallBinding implements ViewBinding {
  /**
   * Private copy of the root; getRoot returns it, and it is the same object as the public content
   * field.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The binding sets no text, listeners or values on any view; it only holds references, so all
   * behavior for these fields lives in the caller.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CardView containDate;

  @NonNull
  public final CardView containLocation;

  @NonNull
  public final CardView containNote;

  /**
   * containPhoto, imgClose, imgPlus, layoutCamera, layoutPhoto and photo each come as three fields
   * numbered 1 to 3; each is found through its own ID, so the layout must define all eighteen.
   */
  @NonNull
  public final RelativeLayout containPhoto1;

  @NonNull
  public final RelativeLayout containPhoto2;

  @NonNull
  public final RelativeLayout containPhoto3;

  @NonNull
  public final ConstraintLayout containPhotos;

  /**
   * Not a child: bind sets it to the root view, so it duplicates getRoot rather than naming a
   * nested scroll view.
   */
  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final EditText editNote;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgClose1;

  @NonNull
  public final ImageView imgClose2;

  @NonNull
  public final ImageView imgClose3;

  @NonNull
  public final ImageView imgPlus1;

  @NonNull
  public final ImageView imgPlus2;

  @NonNull
  public final ImageView imgPlus3;

  @NonNull
  public final RelativeLayout layoutCamera1;

  @NonNull
  public final RelativeLayout layoutCamera2;

  @NonNull
  public final RelativeLayout layoutCamera3;

  @NonNull
  public final RelativeLayout layoutPhoto1;

  @NonNull
  public final RelativeLayout layoutPhoto2;

  @NonNull
  public final RelativeLayout layoutPhoto3;

  @NonNull
  public final ImageView photo1;

  @NonNull
  public final ImageView photo2;

  @NonNull
  public final ImageView photo3;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDisclaimer;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPhotoLabel;

  @NonNull
  public final TextView tvSearchTitle;

  private ActivityRockFallBinding(@NonNull NestedScrollView rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnSubmit, @NonNull CardView containDate,
      @NonNull CardView containLocation, @NonNull CardView containNote,
      @NonNull RelativeLayout containPhoto1, @NonNull RelativeLayout containPhoto2,
      @NonNull RelativeLayout containPhoto3, @NonNull ConstraintLayout containPhotos,
      @NonNull NestedScrollView content, @NonNull EditText editNote, @NonNull ImageView imgBack,
      @NonNull ImageView imgClose1, @NonNull ImageView imgClose2, @NonNull ImageView imgClose3,
      @NonNull ImageView imgPlus1, @NonNull ImageView imgPlus2, @NonNull ImageView imgPlus3,
      @NonNull RelativeLayout layoutCamera1, @NonNull RelativeLayout layoutCamera2,
      @NonNull RelativeLayout layoutCamera3, @NonNull RelativeLayout layoutPhoto1,
      @NonNull RelativeLayout layoutPhoto2, @NonNull RelativeLayout layoutPhoto3,
      @NonNull ImageView photo1, @NonNull ImageView photo2, @NonNull ImageView photo3,
      @NonNull TextView tvDateTime, @NonNull TextView tvDescription, @NonNull TextView tvDisclaimer,
      @NonNull TextView tvLocation, @NonNull TextView tvPhotoLabel, @NonNull TextView tvSearchTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnSubmit = btnSubmit;
    this.containDate = containDate;
    this.containLocation = containLocation;
    this.containNote = containNote;
    this.containPhoto1 = containPhoto1;
    this.containPhoto2 = containPhoto2;
    this.containPhoto3 = containPhoto3;
    this.containPhotos = containPhotos;
    this.content = content;
    this.editNote = editNote;
    this.imgBack = imgBack;
    this.imgClose1 = imgClose1;
    this.imgClose2 = imgClose2;
    this.imgClose3 = imgClose3;
    this.imgPlus1 = imgPlus1;
    this.imgPlus2 = imgPlus2;
    this.imgPlus3 = imgPlus3;
    this.layoutCamera1 = layoutCamera1;
    this.layoutCamera2 = layoutCamera2;
    this.layoutCamera3 = layoutCamera3;
    this.layoutPhoto1 = layoutPhoto1;
    this.layoutPhoto2 = layoutPhoto2;
    this.layoutPhoto3 = layoutPhoto3;
    this.photo1 = photo1;
    this.photo2 = photo2;
    this.photo3 = photo3;
    this.tvDateTime = tvDateTime;
    this.tvDescription = tvDescription;
    this.tvDisclaimer = tvDisclaimer;
    this.tvLocation = tvLocation;
    this.tvPhotoLabel = tvPhotoLabel;
    this.tvSearchTitle = tvSearchTitle;
  }

  /**
   * Returns the NestedScrollView the binding was built on; the return type is narrowed from View
   * so callers need no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRockFallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root's XML layout parameters are not
    // applied by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRockFallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout root; passing true would
    // return parent instead, and bind would then search the wrong tree and cast the parent.
    View root = inflater.inflate(R.layout.activity_rock_fall, parent, false);
    // Requires a non-null parent when attachToParent is true; the root is added before bind runs,
    // so a failing bind still leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRockFallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run one by one, each setting id first, so the break leaves id at the first missing
    // view in this order, and later views are never searched.
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById looks among the descendants of rootView and returns null for an ID not
      // found there; the result is cast on assignment, so a view of another class under this ID
      // fails with ClassCastException.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.contain_date;
      CardView containDate = ViewBindings.findChildViewById(rootView, id);
      if (containDate == null) {
        break missingId;
      }

      id = R.id.contain_location;
      CardView containLocation = ViewBindings.findChildViewById(rootView, id);
      if (containLocation == null) {
        break missingId;
      }

      id = R.id.contain_note;
      CardView containNote = ViewBindings.findChildViewById(rootView, id);
      if (containNote == null) {
        break missingId;
      }

      id = R.id.contain_photo_1;
      RelativeLayout containPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (containPhoto1 == null) {
        break missingId;
      }

      id = R.id.contain_photo_2;
      RelativeLayout containPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (containPhoto2 == null) {
        break missingId;
      }

      id = R.id.contain_photo_3;
      RelativeLayout containPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (containPhoto3 == null) {
        break missingId;
      }

      id = R.id.contain_photos;
      ConstraintLayout containPhotos = ViewBindings.findChildViewById(rootView, id);
      if (containPhotos == null) {
        break missingId;
      }

      // The root itself is the content view, and findChildViewById would not match the root, so it
      // is cast directly; a root that is not a NestedScrollView throws ClassCastException here.
      NestedScrollView content = (NestedScrollView) rootView;

      id = R.id.edit_note;
      EditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // The close IDs carry an underscore before the digit (img_close_1) while the plus, camera
      // and photo IDs do not (img_plus1), so each ID must match this exact spelling in the layout.
      id = R.id.img_close_1;
      ImageView imgClose1 = ViewBindings.findChildViewById(rootView, id);
      if (imgClose1 == null) {
        break missingId;
      }

      id = R.id.img_close_2;
      ImageView imgClose2 = ViewBindings.findChildViewById(rootView, id);
      if (imgClose2 == null) {
        break missingId;
      }

      id = R.id.img_close_3;
      ImageView imgClose3 = ViewBindings.findChildViewById(rootView, id);
      if (imgClose3 == null) {
        break missingId;
      }

      id = R.id.img_plus1;
      ImageView imgPlus1 = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus1 == null) {
        break missingId;
      }

      id = R.id.img_plus2;
      ImageView imgPlus2 = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus2 == null) {
        break missingId;
      }

      id = R.id.img_plus3;
      ImageView imgPlus3 = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus3 == null) {
        break missingId;
      }

      id = R.id.layout_camera1;
      RelativeLayout layoutCamera1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera1 == null) {
        break missingId;
      }

      id = R.id.layout_camera2;
      RelativeLayout layoutCamera2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera2 == null) {
        break missingId;
      }

      id = R.id.layout_camera3;
      RelativeLayout layoutCamera3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera3 == null) {
        break missingId;
      }

      id = R.id.layout_photo1;
      RelativeLayout layoutPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto1 == null) {
        break missingId;
      }

      id = R.id.layout_photo2;
      RelativeLayout layoutPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto2 == null) {
        break missingId;
      }

      id = R.id.layout_photo3;
      RelativeLayout layoutPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto3 == null) {
        break missingId;
      }

      // photo1 to photo3 share ID names with their fields; for example, a layout defining photo1
      // and photo2 but not photo3 stops here, and the message names photo3.
      id = R.id.photo1;
      ImageView photo1 = ViewBindings.findChildViewById(rootView, id);
      if (photo1 == null) {
        break missingId;
      }

      id = R.id.photo2;
      ImageView photo2 = ViewBindings.findChildViewById(rootView, id);
      if (photo2 == null) {
        break missingId;
      }

      id = R.id.photo3;
      ImageView photo3 = ViewBindings.findChildViewById(rootView, id);
      if (photo3 == null) {
        break missingId;
      }

      // The six text views below are the last lookups, so a missing one is reported only after all
      // photo slot views were found.
      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_photo_label;
      TextView tvPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoLabel == null) {
        break missingId;
      }

      id = R.id.tv_search_title;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      // Builds the binding; the root is passed twice, once as rootView and once as content, so
      // both fields refer to one object.
      return new ActivityRockFallBinding((NestedScrollView) rootView, appBarLayout, btnSubmit,
          containDate, containLocation, containNote, containPhoto1, containPhoto2, containPhoto3,
          containPhotos, content, editNote, imgBack, imgClose1, imgClose2, imgClose3, imgPlus1,
          imgPlus2, imgPlus3, layoutCamera1, layoutCamera2, layoutCamera3, layoutPhoto1,
          layoutPhoto2, layoutPhoto3, photo1, photo2, photo3, tvDateTime, tvDescription,
          tvDisclaimer, tvLocation, tvPhotoLabel, tvSearchTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its package:id/name
    // form for the message, which is thrown as a NullPointerException although no null was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
