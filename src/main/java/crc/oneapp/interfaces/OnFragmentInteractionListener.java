/*
 * Callback through which a fragment passes a Uri to the object that implements it.
 */
package crc.oneapp.interfaces;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
