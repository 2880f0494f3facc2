/*
 * Binds the activity_roadway_list layout, whose only required child is a RecyclerView, to a typed
 * holder. inflate creates the tree and passes it to bind, which finds the list by ID and wraps it
 * with the ConstraintLayout root, or throws naming the missing ID.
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

public final class ActivityRoadwayListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView roadWaysRecyclerView;

  private ActivityRoadwayListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView roadWaysRecyclerView) {
    this.rootView = rootView;
    this.roadWaysRecyclerView = roadWaysRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoadwayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoadwayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root; it is added to parent
    // afterwards only on request, which then needs parent non-null.
    View root = inflater.inflate(R.layout.activity_roadway_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoadwayListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a break, id still holds the searched ID, which is used below for the message.
    missingId: {
      id = R.id.roadWaysRecyclerView;
      RecyclerView roadWaysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (roadWaysRecyclerView == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityRoadwayListBinding((ConstraintLayout) rootView, roadWaysRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
