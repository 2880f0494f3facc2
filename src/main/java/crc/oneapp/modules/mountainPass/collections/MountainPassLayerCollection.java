/*
 * Holds the mountain-pass models of a single classification, fetched from the custom layer API,
 * and offers lookups over them. processJSONResponse keeps only the models whose classification
 * equals getClassification(). That value is read lazily from the first MOUNTAIN_PASS map layer's
 * first event classification and then cached. The bounds and polygon filters apply the same
 * classification test and return new collections. The upstream and downstream lookups walk a
 * caller-supplied ordered list by id. Models go to and from a Parcel inside a Bundle under a
 * single key.
 */
package crc.oneapp.modules.mountainPass.collections;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CollectionUpdateData;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MountainPassLayerCollection extends ModelCollection<MountainPassLayerObject> implements Parcelable {

    private static final String LOG_TAG = "MountainPassCollection";
    private static final String MOUNTAIN_PASS_KEY = "MountainPass";

    private String mClassification;
    private WeakReference<Context> m_context = new WeakReference<Context>(null);

    public MountainPassLayerCollection()
    {
        super();
    }

    /**
     * The bundle is read with the model class's loader so its parcelables can be rebuilt, and
     * under the same key that writeToParcel uses.
     */
    protected MountainPassLayerCollection(Parcel parcel) {
        super();

        Bundle storage = parcel.readBundle(MountainPassLayerObject.class.getClassLoader());

        setAllModels( storage.<MountainPassLayerObject>getParcelableArrayList(MOUNTAIN_PASS_KEY) );
    }

    /**
     * Set all models
     * @param models
     */
    @Override
    public void setAllModels(List<MountainPassLayerObject> models) {
        // m_models is replaced with a fresh list, so later changes to the argument list do not
        // alter this collection, though the model objects are shared.
        super.m_models = new ArrayList<MountainPassLayerObject>(models.size());
        super.m_models.addAll(models);
    }

    /**
     * Find by ID pass camera site.
     * @param Id
     * @return camera site in layer collection
     */
    public MountainPassLayerObject findItemById(final String Id) {
        // A linear scan that returns the first match. Objects.equals lets a null Id match an item
        // whose id is null; no match returns null.
        for (MountainPassLayerObject item: m_models){
            if(Objects.equals(item.getId(), Id)){
                return item;
            }
        }

        return null;
    }

    /**
     * The result is a new collection holding the models that both match the classification and lie
     * inside the bounds. This collection is left unchanged.
     */
    public MountainPassLayerCollection getMountainPassesInBounds(LatLngBounds bounds) {
        ArrayList<MountainPassLayerObject> models = new ArrayList<MountainPassLayerObject>();
        for (MountainPassLayerObject passObject : m_models) {
            if (passObject.getClassification().equals(this.getClassification())  &&
                    bounds.contains(passObject.getMarker().getPosition())) {
                models.add(passObject);
            }
        }

        MountainPassLayerCollection passCollection = new MountainPassLayerCollection();
        passCollection.setAllModels(models);

        return passCollection;
    }

    /**
     * The first call looks up the layer and caches its first event classification, and later calls
     * return the cached value. This needs at least one mountain-pass layer with at least one
     * classification, otherwise get(0) throws IndexOutOfBoundsException.
     */
    public String getClassification() {

        if (this.mClassification == null) {
            MapLayerModel model = MapLayerCollection.getSharedInstance(m_context.get()).getLayersByType(MapLayerModel.LAYER_TYPE.MOUNTAIN_PASS, false).get(0);
            this.mClassification = model.getEventClassification().get(0);
        }

        return this.mClassification;
    }

    public MountainPassLayerCollection getMountainPassesInCustomDrawnBounds(final List<LatLng> polygonBounds){
        ArrayList<MountainPassLayerObject> passList = new ArrayList<>();

        for (MountainPassLayerObject passObject : m_models) {
            if (passObject.getClassification().equals(this.getClassification()) &&
                    PolyUtil.containsLocation(passObject.getMarker().getPosition(), polygonBounds, false)) {
                passList.add(passObject);
            }
        }

        MountainPassLayerCollection passCollection = new MountainPassLayerCollection();
        passCollection.setAllModels(passList);

        return passCollection;
    }

    @Override
    public String getURL(Context context)
    {
        // A destroyed context yields a null URL instead of touching its resources.
        if( Common.isContextDestroyed(context) ) {
            return null;
        }
        Resources res = context.getResources();

        return res.getString( R.string.custom_layer_api );
    }

    /**
     * Get item who is starting position from camera list.
     * @param oPassCameraSiteModel The pass camera site
     * @param listPassCamera the list of camera site to compare
     *
     * @return Starting position of item int the list
     *
     */
    public int findPositionOfCameraSite(MountainPassLayerObject oPassCameraSiteModel, List<MountainPassLayerObject> listPassCamera) {
        // Returns the index of the first item with the same id. A null list or an id that is not
        // found gives -1.
        int counter = -1;

        if(listPassCamera == null){
            CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
            return -1;
        }

        for (int iter = 0; iter < listPassCamera.size(); iter++) {
            MountainPassLayerObject item = listPassCamera.get(iter);
            if(Objects.equals(oPassCameraSiteModel.getId(), item.getId())){
                counter = iter;
                break;
            }
        }

        return counter;
    }

    /**
     * Returns the item just before the matching one. For [A, B, C], B gives A. A gives null
     * because its index is 0, and an absent id gives null because the index stays -1.
     */
    public MountainPassLayerObject findCamerasSiteDownStream(MountainPassLayerObject oPassCameraSiteModel, List<MountainPassLayerObject> listPassCameraSort){
        if(listPassCameraSort == null){
            return null;
        }

        int counter = -1;
        for (int iter = 0; iter < listPassCameraSort.size(); iter++) {
            MountainPassLayerObject item = listPassCameraSort.get(iter);
            if(Objects.equals(oPassCameraSiteModel.getId(), item.getId())){
                counter = iter;
                break;
            }
        }

        // check down stream camera site.
        if(counter < listPassCameraSort.size() && (counter > 0)){
            return listPassCameraSort.get(counter - 1);
        }

        return null;
    }

    /**
     * Returns the item just after the matching one. For [A, B, C], B gives C. C gives null because
     * index 2 is not below size - 1, and an absent id gives null because of the counter > -1 test.
     */
    public MountainPassLayerObject findCamerasSiteUpStream(MountainPassLayerObject oPassCameraSiteModel, List<MountainPassLayerObject> listPassCameraSort){
        if(listPassCameraSort == null){
            return null;
        }

        int counter = -1;
        for (int iter = 0; iter < listPassCameraSort.size(); iter++) {
            MountainPassLayerObject item = listPassCameraSort.get(iter);
            if(Objects.equals(oPassCameraSiteModel.getId(), item.getId())){
                counter = iter;
                break;
            }
        }

        // check up stream camera site.
        if(counter < listPassCameraSort.size() - 1 && (counter > -1)){
            return listPassCameraSort.get(counter + 1);
        }

        return null;
    }

    /**
     * A null result is returned when the request failed, when the payload cannot be cast, or when
     * it is null.
     */
    @Override
    public CollectionUpdateData<MountainPassLayerObject> processJSONResponse(ApiResponseWrapper wrapper)
    {
        CollectionUpdateData<MountainPassLayerObject> updateData = null;

        if( wrapper.wasRequestSuccessful() ) {
            ArrayList<MountainPassLayerObject> passModels = null;
            try {
                passModels =  (ArrayList<MountainPassLayerObject>) wrapper.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
            }

            if( passModels != null ) {

                ArrayList<MountainPassLayerObject> mountainPassModel = new ArrayList<>();

                // The old list is kept before setAllModels assigns a new list to m_models, so
                // previousModels still holds the earlier contents.
                ArrayList<MountainPassLayerObject> previousModels = m_models;

                for (MountainPassLayerObject passModel : passModels){
                    // getClassification is called once per model, but after the first call it
                    // returns the cached value.
                    if (passModel.getClassification().equals(this.getClassification())){
                        mountainPassModel.add(passModel);
                    }
                }

                // Update the collection to match the filtered API response; the previous models are
                // passed along as the removed ones.
                setAllModels(mountainPassModel);

                updateData = new CollectionUpdateData<MountainPassLayerObject>(m_models, null, previousModels);
            } else {
                CrcLogger.LOG_ERROR( LOG_TAG, "Null rest areas data returned from server." );
            }
        } else {
            CrcLogger.LOG_ERROR( LOG_TAG, "Server request for rest areas failed. Reason is " + wrapper.getErrorMessage() );
        }

        return updateData;
    }

    @Override
    public void fetch(Context context){
        // Fetches with no query parameters.
        fetch(context, MountainPassLayerObject.class, null, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params)
    {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching rest areas");

        fetch(context, MountainPassLayerObject.class, params, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written under MOUNTAIN_PASS_KEY, which the Parcel constructor reads back.
        Bundle storage = new Bundle(1);
        storage.putParcelableArrayList( MOUNTAIN_PASS_KEY, m_models );

        parcel.writeBundle( storage );
    }

    /**
     * Android uses CREATOR to rebuild collections from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MountainPassLayerCollection> CREATOR = new Parcelable.Creator<MountainPassLayerCollection>()
    {
        @Override
        public MountainPassLayerCollection createFromParcel(Parcel parcel)
        {
            return new MountainPassLayerCollection(parcel);
        }

        @Override
        public MountainPassLayerCollection[] newArray(int i)
        {
            return new MountainPassLayerCollection[i];
        }
    };
}
