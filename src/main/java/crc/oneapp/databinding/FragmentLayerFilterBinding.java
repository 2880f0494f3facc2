/*
 * Binds the fragment_layer_filter layout, a ConstraintLayout root with fourteen required children.
 * These include a commercial section with a SwitchCompat toggle, a RecyclerView list, a default
 * row, several text views, images and plain views. inflate builds the tree and passes it to bind.
 * bind resolves each child once in field order and either returns a binding with every field set
 * or throws a NullPointerException naming the first missing ID.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentLayerFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child ConstraintLayout looked up by ID, distinct from the private root even though both
   * share the type.
   */
  @NonNull
  public final ConstraintLayout commercialLayout;

  /**
   * Bound as SwitchCompat, so the view with this ID must be that class or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat commercialVehicleToggle;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgContextHelp;

  @NonNull
  public final RecyclerView layerList;

  @NonNull
  public final RelativeLayout layoutDefault;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvLayerDefault;

  @NonNull
  public final TextView tvLayerNone;

  @NonNull
  public final TextView tvLayerSelect;

  @NonNull
  public final TextView tvSpace;

  /**
   * view and view2 are typed only as View, so any view class with those IDs satisfies bind.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Private; bind is the only route in, and it passes views it has already checked for null.
   */
  private FragmentLayerFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commercialLayout, @NonNull SwitchCompat commercialVehicleToggle,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView imageView,
      @NonNull ImageView imgContextHelp, @NonNull RecyclerView layerList,
      @NonNull RelativeLayout layoutDefault, @NonNull TextView textView,
      @NonNull TextView tvLayerDefault, @NonNull TextView tvLayerNone,
      @NonNull TextView tvLayerSelect, @NonNull TextView tvSpace, @NonNull View view,
      @NonNull View view2) {
    this.rootView = rootView;
    this.commercialLayout = commercialLayout;
    this.commercialVehicleToggle = commercialVehicleToggle;
    this.constraintLayout2 = constraintLayout2;
    this.imageView = imageView;
    this.imgContextHelp = imgContextHelp;
    this.layerList = layerList;
    this.layoutDefault = layoutDefault;
    this.textView = textView;
    this.tvLayerDefault = tvLayerDefault;
    this.tvLayerNone = tvLayerNone;
    this.tvLayerSelect = tvLayerSelect;
    this.tvSpace = tvSpace;
    this.view = view;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayerFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout attributes on the root element are ignored and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayerFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation. The parent, when present, shapes the root's layout params,
    // and addView attaches it only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_layer_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayerFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id and then searches below the root. A null result breaks to the error path
    // with id still naming that view. For example, if layerList is the first one absent, the
    // message ends with a name of the form package:id/layerList.
    missingId: {
      id = R.id.commercial_layout;
      ConstraintLayout commercialLayout = ViewBindings.findChildViewById(rootView, id);
      if (commercialLayout == null) {
        break missingId;
      }

      id = R.id.commercial_vehicle_toggle;
      SwitchCompat commercialVehicleToggle = ViewBindings.findChildViewById(rootView, id);
      if (commercialVehicleToggle == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_context_help;
      ImageView imgContextHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgContextHelp == null) {
        break missingId;
      }

      id = R.id.layerList;
      // The lookup infers RecyclerView from the variable, so a same-ID view of another class
      // throws ClassCastException.
      RecyclerView layerList = ViewBindings.findChildViewById(rootView, id);
      if (layerList == null) {
        break missingId;
      }

      id = R.id.layoutDefault;
      RelativeLayout layoutDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefault == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_layer_default;
      TextView tvLayerDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvLayerDefault == null) {
        break missingId;
      }

      id = R.id.tv_layer_none;
      TextView tvLayerNone = ViewBindings.findChildViewById(rootView, id);
      if (tvLayerNone == null) {
        break missingId;
      }

      id = R.id.tv_layer_select;
      TextView tvLayerSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvLayerSelect == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root cast to ConstraintLayout throws
      // if the tree has another root type.
      return new FragmentLayerFilterBinding((ConstraintLayout) rootView, commercialLayout,
          commercialVehicleToggle, constraintLayout2, imageView, imgContextHelp, layerList,
          layoutDefault, textView, tvLayerDefault, tvLayerNone, tvLayerSelect, tvSpace, view,
          view2);
    }
    // getResourceName converts the saved ID into a package:type/entry string, and concat appends
    // it to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
