/*
 * Binds the quick_button_item layout, whose CardView root holds an icon ImageView and a label
 * TextView. inflate builds the tree and passes it to bind, which checks both children and creates
 * the binding through the private constructor.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class QuickButtonItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same CardView object as rootView, because bind passes the root in both positions.
   */
  @NonNull
  public final CardView cardViewLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private QuickButtonItemBinding(@NonNull CardView rootView, @NonNull CardView cardViewLayout,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.cardViewLayout = cardViewLayout;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the card has no layout parameters until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so that the card itself, not parent, reaches bind.
    View root = inflater.inflate(R.layout.quick_button_item, parent, false);
    // A null parent with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickButtonItemBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is reused here rather than looked up, so it needs no missing-id check; a root
      // that is not a CardView fails with a ClassCastException before any lookup runs.
      CardView cardViewLayout = (CardView) rootView;

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new QuickButtonItemBinding((CardView) rootView, cardViewLayout, icon, label);
    }
    // Reached only when icon or label is missing; the resource name identifies which one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
