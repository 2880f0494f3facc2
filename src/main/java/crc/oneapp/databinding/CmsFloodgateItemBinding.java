/*
 * Binds the views of the cms_floodgate_item layout, whose root is a ConstraintLayout, into public
 * final fields. inflate builds the tree and passes it to bind. bind looks up five child views by
 * id and reuses the root as containLayout. The first absent view stops binding with a
 * NullPointerException naming its id, so a returned binding has no null field.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class CmsFloodgateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cmsCloseIcon;

  @NonNull
  public final ImageView cmsImageIcon;

  @NonNull
  public final View cmsLeftSide;

  @NonNull
  public final TextView cmsTvTitle;

  /**
   * Not looked up: bind stores the root here, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout containLayout;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Private, reached only from bind once every lookup has succeeded. rootView and containLayout
   * are passed the same object.
   */
  private CmsFloodgateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cmsCloseIcon, @NonNull ImageView cmsImageIcon, @NonNull View cmsLeftSide,
      @NonNull TextView cmsTvTitle, @NonNull ConstraintLayout containLayout,
      @NonNull LinearLayout mainLayout) {
    this.rootView = rootView;
    this.cmsCloseIcon = cmsCloseIcon;
    this.cmsImageIcon = cmsImageIcon;
    this.cmsLeftSide = cmsLeftSide;
    this.cmsTvTitle = cmsTvTitle;
    this.containLayout = containLayout;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root stays unattached and gets no parent layout params; the caller must add getRoot()
   * itself.
   */
  @NonNull
  public static CmsFloodgateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsFloodgateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the ConstraintLayout root, which bind
    // needs. Attaching, when asked for, happens on the next line.
    View root = inflater.inflate(R.layout.cms_floodgate_item, parent, false);
    // Requires a non-null parent when true; otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsFloodgateItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any missing view breaks out to the error path below. The only other exit is the return at
    // the block's end.
    missingId: {
      id = R.id.cmsCloseIcon;
      ImageView cmsCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (cmsCloseIcon == null) {
        break missingId;
      }

      id = R.id.cms_image_icon;
      ImageView cmsImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (cmsImageIcon == null) {
        break missingId;
      }

      id = R.id.cms_left_side;
      View cmsLeftSide = ViewBindings.findChildViewById(rootView, id);
      if (cmsLeftSide == null) {
        break missingId;
      }

      id = R.id.cms_tv_title;
      TextView cmsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (cmsTvTitle == null) {
        break missingId;
      }

      // This cast sits between the cms_tv_title and mainLayout lookups. A root that is not a
      // ConstraintLayout throws ClassCastException here, before mainLayout is searched. The cast
      // does not change id.
      ConstraintLayout containLayout = (ConstraintLayout) rootView;

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The second cast of the same root cannot fail
      // once the cast above has passed.
      return new CmsFloodgateItemBinding((ConstraintLayout) rootView, cmsCloseIcon, cmsImageIcon,
          cmsLeftSide, cmsTvTitle, containLayout, mainLayout);
    }
    // Example: if mainLayout is missing, id holds R.id.mainLayout, and the message ends in its
    // resource name, of the form package:id/mainLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
