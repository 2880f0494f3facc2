/*
 * Callback that receives the position of a tapped route row.
 */
package crc.oneapp.ui.favorites;

public interface OnRouteClickListener {
    void onRouteClick( int position );
}
