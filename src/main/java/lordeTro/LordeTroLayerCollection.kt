/*
 * Holds the LordeTroObject models fetched from the URL in the regional winter conditions string
 * resource, and replaces the whole list on each successful response. The fetch overloads pass
 * LordeTroObject's class to the inherited fetch. processJSONResponse swaps in the parsed list and
 * returns the new and old lists together. When parceled, the list travels in a Bundle under one
 * key, which writeToParcel and the Parcel constructor share.
 */
package lordeTro

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import crc.oneapp.R
import crc.oneapp.apikit.ApiResponseWrapper
import crc.oneapp.apikit.CollectionUpdateData
import crc.oneapp.apikit.CrcLogger
import crc.oneapp.apikit.Fetchable
import crc.oneapp.apikit.ModelCollection
import java.lang.ref.WeakReference
import lordeTro.model.LordeTroObject

class LordeTroLayerCollection() : ModelCollection<LordeTroObject>(), Parcelable,
        Fetchable.FetchableListener{

    private val logTag = "LordeTroCollection"
    private val lordeTroKey = "LordeTroConditions"
    private val mContext: WeakReference<Context?> = WeakReference(null)

    /**
     * Copies the models into a new ArrayList so that later changes to the caller's list do not
     * reach m_models; a null argument throws.
     */
    override fun setAllModels(models: MutableList<LordeTroObject>?) {
        m_models = ArrayList(models!!.size)
        m_models.addAll(models)
    }

    override fun getURL(context: Context): String {
        return context.resources.getString(R.string.regional_winter_conditions_api)
    }

    /**
     * Reads back what writeToParcel wrote. The LordeTroObject class loader lets the bundle rebuild
     * its elements, and a missing bundle or list throws.
     */
    constructor(parcel: Parcel) : this() {
        val bundle: Bundle? = parcel.readBundle(LordeTroObject::class.java.classLoader)
        val currentData: ArrayList<LordeTroObject> = bundle!!.getParcelableArrayList(lordeTroKey)!!
        this.setAllModels(currentData)
    }

    override fun processJSONResponse(response: ApiResponseWrapper<*>): CollectionUpdateData<LordeTroObject>? {
        if (response.wasRequestSuccessful()) {
            var models: ArrayList<LordeTroObject>? = null
            try {
                // At runtime only the ArrayList type is checked, because element types are erased,
                // so elements of the wrong type are not caught here.
                models = response.objectArray as ArrayList<LordeTroObject>
            } catch (ex: ClassCastException) {
                CrcLogger.LOG_ERROR(logTag, "Unable to cast response to list of TruckRamp instances")
            }

            if (models != null) {
                // Captured before setAllModels runs, because that call points m_models at a new
                // list and leaves this reference holding the previous data.
                val oldData: List<LordeTroObject> = m_models
                setAllModels(models)
                return CollectionUpdateData<LordeTroObject>(m_models, null, oldData)
            }

            CrcLogger.LOG_ERROR(logTag, "Null regional winter driving data returned from the server.")
            return null
        }

        CrcLogger.LOG_ERROR(logTag, "Server request for rest areas failed. Reason is "
                + response.errorMessage)

        return null
    }

    override fun fetch(context: Context) {
        CrcLogger.LOG_INFO(logTag, "Fetching regional winter driving conditions")
        fetch(context, LordeTroObject::class.java, null, null)
    }

    override fun fetch(context: Context, params: Map<String?, String?>?) {
        CrcLogger.LOG_INFO(logTag, "Fetching regional winter driving conditions")
        fetch(context, LordeTroObject::class.java, params, null)
    }

    override fun onFetchableUpdate(fetchable: Fetchable, data: Any?) {
        CrcLogger.LOG_INFO(logTag, "Fetching regional winter driving data")
        // Returns without fetching whenever the weak reference holds no context.
        val context = mContext.get() ?: return
        fetch(context, LordeTroObject::class.java, null, null)
    }

    override fun onFetchableFailure(fetchable: Fetchable, errorCode: Int) {
        CrcLogger.LOG_ERROR(logTag, "Fetch of regional winter driving data collection failed. Error code is $errorCode")
    }

    /**
     * Copies m_models into an ArrayList because putParcelableArrayList takes one; this
     * single-entry Bundle is the one the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle(1)

        val dataList: ArrayList<LordeTroObject> =  ArrayList(m_models)
        bundle.putParcelableArrayList(lordeTroKey, dataList)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android finds it when rebuilding instances from a Parcel; newArray
     * returns an array of the requested size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<LordeTroLayerCollection> {
        override fun createFromParcel(parcel: Parcel): LordeTroLayerCollection {
            return LordeTroLayerCollection(parcel)
        }

        override fun newArray(size: Int): Array<LordeTroLayerCollection?> {
            return arrayOfNulls(size)
        }
    }



}
