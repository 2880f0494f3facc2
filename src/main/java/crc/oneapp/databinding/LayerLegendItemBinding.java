/*
 * Binds the layer_legend_item layout and gives direct access to nine required child views under a
 * ConstraintLayout root: three ImageViews, three TextViews and three nested ConstraintLayouts.
 * Both inflate overloads create the view hierarchy and hand it to bind. bind is also the entry
 * point for a view inflated elsewhere. bind resolves the children in a fixed order and builds the
 * object only when all nine are found, so its fields can be used without null checks.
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

public final class LayerLegendItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconHalf;

  @NonNull
  public final ImageView layerImage;

  @NonNull
  public final TextView layerName;

  /**
   * This and the next two ConstraintLayout fields are children found by id. They are distinct from
   * the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout legendBasic;

  @NonNull
  public final ConstraintLayout legendFullLength;

  @NonNull
  public final ConstraintLayout legendHalfBasic;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textHalf;

  private LayerLegendItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView iconHalf, @NonNull ImageView layerImage, @NonNull TextView layerName,
      @NonNull ConstraintLayout legendBasic, @NonNull ConstraintLayout legendFullLength,
      @NonNull ConstraintLayout legendHalfBasic, @NonNull TextView text,
      @NonNull TextView textHalf) {
    this.rootView = rootView;
    this.icon = icon;
    this.iconHalf = iconHalf;
    this.layerImage = layerImage;
    this.layerName = layerName;
    this.legendBasic = legendBasic;
    this.legendFullLength = legendFullLength;
    this.legendHalfBasic = legendHalfBasic;
    this.text = text;
    this.textHalf = textHalf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerLegendItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is not attached to any
    // view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerLegendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the view. A non-null parent still
    // shapes the layout params, and attaching happens only through the addView call below.
    View root = inflater.inflate(R.layout.layer_legend_item, parent, false);
    // A true attachToParent with a null parent fails on this call, so callers must pass a parent
    // whenever they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerLegendItemBinding bind(@NonNull View rootView) {
    // Leaves the block holding the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. For example, if icon is found but iconHalf is absent, id is
      // left holding the iconHalf id and the block is exited. The exception then names iconHalf,
      // and layerImage through textHalf are never looked up.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconHalf;
      ImageView iconHalf = ViewBindings.findChildViewById(rootView, id);
      if (iconHalf == null) {
        break missingId;
      }

      id = R.id.layerImage;
      ImageView layerImage = ViewBindings.findChildViewById(rootView, id);
      if (layerImage == null) {
        break missingId;
      }

      id = R.id.layerName;
      TextView layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      id = R.id.legendBasic;
      ConstraintLayout legendBasic = ViewBindings.findChildViewById(rootView, id);
      if (legendBasic == null) {
        break missingId;
      }

      id = R.id.legendFullLength;
      ConstraintLayout legendFullLength = ViewBindings.findChildViewById(rootView, id);
      if (legendFullLength == null) {
        break missingId;
      }

      id = R.id.legendHalfBasic;
      ConstraintLayout legendHalfBasic = ViewBindings.findChildViewById(rootView, id);
      if (legendHalfBasic == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textHalf;
      TextView textHalf = ViewBindings.findChildViewById(rootView, id);
      if (textHalf == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type fails
      // here with a ClassCastException.
      return new LayerLegendItemBinding((ConstraintLayout) rootView, icon, iconHalf, layerImage,
          layerName, legendBasic, legendFullLength, legendHalfBasic, text, textHalf);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable identifier instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
