/*
 * Wraps the layer_tab_item layout and exposes its img_context_help ImageView as imgContextHelp and
 * its tv_title TextView as tvTitle, next to the ConstraintLayout root. inflate creates the
 * hierarchy and delegates to bind. bind resolves both children and throws if either is absent, so
 * a built object always holds non-null views.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class LayerTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgContextHelp;

  @NonNull
  public final TextView tvTitle;

  private LayerTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgContextHelp, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgContextHelp = imgContextHelp;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching the view, and parent only supplies layout params.
    // Attaching happens solely through addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.layer_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerTabItemBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first missing view.
    int id;
    missingId: {
      // img_context_help is checked before tv_title. If both are absent, only img_context_help
      // appears in the exception message.
      id = R.id.img_context_help;
      ImageView imgContextHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgContextHelp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new LayerTabItemBinding((ConstraintLayout) rootView, imgContextHelp, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
