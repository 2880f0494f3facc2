/*
 * Shadows AbsSpinner so that setSelection runs the framework's own code instead of
 * ShadowAbsSpinner's, which leaves it to the framework to decide when a selection is reported.
 */
package crc.oneapp.helpers;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A spinner that reports a selection only when it changes, as on a device. Robolectric's own
 * shadow calls the listener on every setSelection, so a listener that sets the selection back
 * (the search tabs' type spinners) would call itself without end.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {

    /**
     * Robolectric injects the spinner this shadow stands in for.
     */
    @RealObject
    private AbsSpinner realSpinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // The reflector calls AbsSpinner's own setSelection on the real spinner, skipping the
        // superclass shadow's version.
        reflector(SpinnerReflector.class, realSpinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface SpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
