/*
 * Base activity that turns a tapped nearby-report search result into a detail screen.
 * OnItemNearbyReportsClickListener switches on the result's type, builds an Intent carrying the
 * result id under that screen's key, starts it and finishes this activity. Camera results need the
 * camera list: getCameraCollection reads it from shared preferences and, if that is empty, fetches
 * it with a listener that saves the list and replays the pending click. mSearchModel is the state
 * shared between the click handler and that callback. Subclasses must set mMapFragment before
 * calling buildNearbyReportsFragment, and may fill mEventClassifications.
 */
package crc.oneapp.ui.album;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.oversize.OverSizeLoadDetailsActivity;
import crc.oneapp.modules.searchNew.models.SearchModel;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.root.view.NearbyReportsFragment;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity implements
        NearbyReportsFragment.OnNearbyReportsClickListener {

    private final static String LOG_TAG = "AlbumActivity";
    /**
     * Passed unchanged to the event screen; it stays empty unless a subclass adds entries.
     */
    protected ArrayList<String> mEventClassifications = new ArrayList<>();
    /**
     * Last clicked search model; the camera fetch callback reopens it once and then clears it.
     */
    private SearchModel mSearchModel;
    protected CameraCollection mCameraCollection;

    protected SupportMapFragment mMapFragment;
    protected NearbyReportsFragment mNearbyReportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing while mMapFragment is null, leaving mNearbyReportFragment as it was; the
     * fragment is only created here, not attached.
     */
    protected void buildNearbyReportsFragment(LatLngBounds latLngBounds, String title) {
      if(mMapFragment != null) {
          mNearbyReportFragment = NearbyReportsFragment.newInstance(latLngBounds, title);
      }
    }

    /**
     * Replaces mCameraCollection on every call. With an empty cache it returns a new empty
     * collection at once, so the caller's lookup finds no camera and nothing opens until the fetch
     * completes.
     */
    protected CameraCollection getCameraCollection(){
        mCameraCollection = new CameraCollection();
        mCameraCollection.setAllModels( CameraHelper.readListAllCamerasFromSharedPreferences(this));
        if ( mCameraCollection.getAllModels().isEmpty() ) {
            // Fall back to fetching cameras; the pending search model is reopened once they arrive
            mCameraCollection = new CameraCollection();
            // With cameras disabled the empty collection is returned and no fetch or replay
            // happens.
            if (AppModuleConfigurator.areCamerasEnabled(this)) {
                mCameraCollection.fetch(AlbumActivity.this);
                mCameraCollection.addListener(new Fetchable.FetchableListener() {
                    @Override
                    public void onFetchableUpdate(Fetchable reference, Object data) {
                        CrcLogger.LOG_DEBUG(LOG_TAG, "Camera complete to fetch");
                        // The list must be saved before the replay, because the replayed click
                        // calls getCameraCollection again and would start another fetch if the
                        // cache were still empty.
                        if(mSearchModel != null){
                            CameraHelper.saveListAllCamerasToSharedPreferences(AlbumActivity.this, mCameraCollection.getAllModels());
                            OnItemNearbyReportsClickListener(mSearchModel);
                            mSearchModel = null;
                        }
                        // Removing the listener limits the replay to one per fetch.
                        mCameraCollection.removeListener(this);
                    }

                    @Override
                    public void onFetchableFailure(Fetchable reference, int status) {
                        // On failure the listener stays attached and mSearchModel keeps the
                        // pending click.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error fetching Camera Collection");
                    }
                });
            }
        }
        return mCameraCollection;
    }

    @Override
    public void OnItemNearbyReportsClickListener(SearchModel searchModel) {
        // Stored for every type, so a camera fetch that finishes later replays whichever result
        // was clicked last.
        mSearchModel = searchModel;

        Intent intent = null;

        switch (searchModel.getType()) {
            case EVENT:
                intent = new Intent(AlbumActivity.this, EventActivity.class);
                intent.putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, searchModel.getId());
                intent.putExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, mEventClassifications);
                break;
            // This branch starts its own screen and leaves intent null, so this activity is not
            // finished afterwards.
            case FUTURE:
                Intent futureEventIntent = new Intent(AlbumActivity.this, FutureEventActivity.class);
                futureEventIntent.putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, searchModel.getId());
                startActivity(futureEventIntent);
                break;
            case REST_AREA:
                intent = new Intent(AlbumActivity.this, RestAreaDetailsActivity.class);
                // The id must be a decimal integer string here, or Integer.parseInt throws
                // NumberFormatException; most other types pass the id as a string.
                intent.putExtra("selectedId", Integer.parseInt(searchModel.getId()));
                break;
            case CAMERA:
                CameraCollection cameras = getCameraCollection();
                Camera camera = null;
                if (cameras != null) {
                    camera = cameras.findItemById(searchModel.getId());
                }
                // The camera is null when the cache was empty and a fetch is pending, or when the
                // id is not in the list; either way no screen opens and this activity stays.
                if (camera != null) {
                    TGCamera tgCamera = camera.getTGCamera();
                    intent = new Intent(AlbumActivity.this, CameraViewActivity.class);
                    intent.putExtra("CameraViewPosition", 0);
                    intent.putExtra("CameraSite", tgCamera);
                }
                break;
            case RWIS:
                intent = new Intent(AlbumActivity.this, RwisAlbumActivity.class);
                intent.putExtra("selectedId", Integer.parseInt(searchModel.getId()));
                break;
            case SIGNS:
            // Both sign types open the same modal with the same id key.
            case ELECTRONIC_SIGNS:
                intent = new Intent(AlbumActivity.this, RoadSignModalActivity.class);
                intent.putExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY,
                        searchModel.getId());
                break;
            case POSTED_BRIDGE:
                intent = new Intent(AlbumActivity.this, SignAlbumDetailActivity.class);
                intent.putExtra("signSelected", searchModel.getId());
                break;
            case PLOW_CAMERA:
                intent = new Intent(AlbumActivity.this, PlowCameraModalActivity.class);
                intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, searchModel.getId());
                break;
            case PLOW_LOCATION:
                intent = new Intent(AlbumActivity.this, PlowAlbumActivity.class);
                intent.putExtra(PlowAlbumActivity.PLOW_SELECTED_ID, searchModel.getId());
                break;
            case FUELING_STATION:
                intent = new Intent(AlbumActivity.this,
                        ElectricVehicleActivity.class);
                intent.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID,
                        searchModel.getId());
                break;
            case OVER_SIZE_LOAD:
                intent = new Intent(AlbumActivity.this, OverSizeLoadDetailsActivity.class);
                intent.putExtra("selectedId", searchModel.getId());
                break;

            // Unlisted types leave intent null, so nothing opens and the activity stays.
            default:
                break;
        }

        // Finishing right after starting removes this album from the back stack, so Back from the
        // detail screen skips it.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Returns null until a subclass assigns mMapFragment.
     */
    public SupportMapFragment getMapFragment() {
        return mMapFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
