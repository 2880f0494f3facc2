/*
 * A lazily created single instance that passes a boolean state and a location id to one registered
 * listener. Setting a new listener replaces the earlier one.
 */
package crc.oneapp.models.searchResult;

public class LocalFavoriteLocationModel {

    private static LocalFavoriteLocationModel mInstance;

    private LocalFavoriteLocationModel() {
    }

    public static LocalFavoriteLocationModel getInstance() {
        if (mInstance == null)
            mInstance = new LocalFavoriteLocationModel();
        return mInstance;
    }

    public interface OnCustomStateListener {
        void stateChanged();
    }

    private OnCustomStateListener mListener;
    private boolean mState;
    private int mLocationId;


    public void setListener(OnCustomStateListener listener) {
        this.mListener = listener;
    }

    /**
     * Without a listener the call is dropped entirely: the state and id are not stored either, so
     * getState and getLocationId keep their earlier values.
     */
    public void changeState(boolean state, int locationId) {
        if (mListener != null) {
            this.mState = state;
            this.mLocationId = locationId;
            notifyStateChange();
        }
    }

    public int getLocationId() {
        return mLocationId;
    }

    public boolean getState() {
        return mState;
    }

    private void notifyStateChange() {
        mListener.stateChanged();
    }
}
