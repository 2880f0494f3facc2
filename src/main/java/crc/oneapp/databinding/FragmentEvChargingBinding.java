/*
 * Binds the fragment_ev_charging layout, a ConstraintLayout root holding one required
 * RecyclerView. The inflate methods build the tree and pass it to bind, which checks for the list
 * before constructing the binding.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentEvChargingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerEvCharging;

  private FragmentEvChargingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerEvCharging) {
    this.rootView = rootView;
    this.recyclerEvCharging = recyclerEvCharging;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvChargingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvChargingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; a true attachToParent adds the root to the parent afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ev_charging, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvChargingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so the error path can only ever name recycler_ev_charging.
      id = R.id.recycler_ev_charging;
      RecyclerView recyclerEvCharging = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEvCharging == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a differently rooted tree throws
      // ClassCastException.
      return new FragmentEvChargingBinding((ConstraintLayout) rootView, recyclerEvCharging);
    }
    // The numeric ID is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
