/*
 * Binds the mobile_tariff_layout layout, whose only required child is the TextView with id text
 * under a ConstraintLayout root. inflate builds the hierarchy and passes it to bind. bind fails
 * fast if text is missing and otherwise wraps the root and text.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class MobileTariffLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text;

  private MobileTariffLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileTariffLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileTariffLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching the view. parent only supplies layout params unless
    // the addView branch below runs, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mobile_tariff_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileTariffLayoutBinding bind(@NonNull View rootView) {
    // With only one required view, no labeled block is needed, so a failed lookup throws right
    // away with the text id's resource name.
    int id = R.id.text;
    TextView text = ViewBindings.findChildViewById(rootView, id);
    if (text == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast expects a ConstraintLayout root. Any other root type fails here with a
    // ClassCastException.
    return new MobileTariffLayoutBinding((ConstraintLayout) rootView, text);
  }
}
