/*
 * Holds a list of truck ramp layer objects and derives filtered collections from it. The ramps
 * come from a server response or from a parcel. processJSONResponse swaps in the server's list and
 * reports the old and new lists. getTruckRampsInBounds and getTruckRampsInCustomDrawnBounds build
 * new collections holding only entries classed "truckRamps" whose marker position lies inside a
 * rectangle or a drawn polygon. The parcel form is a one-entry Bundle that the parcel constructor
 * reads back. The remaining helpers locate a ramp by id inside a caller-supplied list and return
 * its neighbours.
 */
package crc.oneapp.modules.truckRamps.collections;

import android.content.Context;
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
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.util.Common;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

///////////////////////////////////////////////////////////////////////////////
// CLASS: TruckRampsLayerCollection
///////////////////////////////////////////////////////////////////////////////

/**
 * Stores a collection of TruckRamp model objects.
 */
public class TruckRampsLayerCollection extends ModelCollection<TruckRampsLayerObject> implements Parcelable
{
   ///////////////////////////////////////////////////////////////////
   // Constants
   ///////////////////////////////////////////////////////////////////

   private static final String   LOG_TAG                          = "TruckRampCollection";

   /**
    * The key used to identify the truck ramps within the serialized bundle.
    */
   private static final String   TRUCK_RAMPS_KEY = "TruckRamps";

   ///////////////////////////////////////////////////////////////////
   // Member Variables
   ///////////////////////////////////////////////////////////////////

   private WeakReference<Context> m_context              = new WeakReference<>(null);

   ///////////////////////////////////////////////////////////////////
   // Constructor(s)
   ///////////////////////////////////////////////////////////////////

   /**
    * Default constructor.
    */
   public TruckRampsLayerCollection()
   {
      super();
   }

   protected TruckRampsLayerCollection(Parcel aSource)
   {
      super();

      // Reads back the single Bundle written by writeToParcel; the TruckRampsLayerObject class
      // loader is passed so the parcelled ramps inside the bundle can be recreated.
      Bundle   data = aSource.readBundle(TruckRampsLayerObject.class.getClassLoader());

      // The list is found under TRUCK_RAMPS_KEY, the same key writeToParcel stores it under; the
      // two must stay in step.
      this.setAllModels(data.getParcelableArrayList(TRUCK_RAMPS_KEY));
   }

   ///////////////////////////////////////////////////////////////////
   // Public Method(s)
   ///////////////////////////////////////////////////////////////////

   @Override
   public void setAllModels(List<TruckRampsLayerObject> newModels)
   {
      // Copies the given list into a fresh ArrayList, so later changes to the caller's list do not
      // alter this collection; newModels must not be null.
      m_models = new ArrayList<>(newModels.size());
      m_models.addAll(newModels);
   }

   /**
    * Gets the truck ramp that matches the provided Id
    *
    * @param aRampId id to find
    * @return Truck ramp that matches aRampId; or null if not found.
    */
   public TruckRampsLayerObject findItemById(String aRampId)
   {
      // Linear scan returning the first ramp whose id equals aRampId; because Objects.equals is
      // used, a null id matches a null aRampId.
      for (TruckRampsLayerObject object : m_models)
      {
         if (Objects.equals(object.getId(), aRampId))
            return object;
      }

      return null;
   }

   /**
    * Create a new TruckRampCollection with all truck ramps that are within the provided bounds.
    *
    * @param aViewportBounds constraining bounds for truck ramps
    *
    * @return A new TruckRampCollection with all truck ramps that are within the provided bounds, or
    * an empty collection if no truck ramps match the criteria.
    */
   public TruckRampsLayerCollection getTruckRampsInBounds(LatLngBounds aViewportBounds)
   {

      ArrayList<TruckRampsLayerObject> bounded = new ArrayList<>();

      for (TruckRampsLayerObject truckRamp : m_models)
      {
         // Only entries whose classification is exactly "truckRamps" are considered; any other
         // classification is skipped even when its marker lies in the viewport.
         if (truckRamp.getClassification().equals("truckRamps"))
         {
            if (aViewportBounds.contains(truckRamp.getMarker().getPosition()))
            {
               bounded.add(truckRamp);
            }
         }
      }

      // The result is a separate collection built from the filtered list, so this collection's own
      // models are left unchanged.
      TruckRampsLayerCollection newCollection = new TruckRampsLayerCollection();
      newCollection.setAllModels(bounded);
      return newCollection;
   }

   /**
    * Create a new TruckRampCollection with all truck ramps that lie inside the drawn polygon.
    */
   public TruckRampsLayerCollection getTruckRampsInCustomDrawnBounds(List<LatLng> customConstrainingBounds)
   {
      ArrayList<TruckRampsLayerObject> bounded = new ArrayList<>();
      for (TruckRampsLayerObject truckRamp : m_models)
      {
         if (truckRamp.getClassification().equals("truckRamps"))
         {
            // With geodesic set to false, PolyUtil.containsLocation joins the drawn vertices with
            // straight lines in the Mercator projection rather than great-circle arcs.
            if (PolyUtil.containsLocation(truckRamp.getMarker().getPosition(),customConstrainingBounds,false))
            {
               bounded.add(truckRamp);
            }
         }
      }

      TruckRampsLayerCollection newCollection = new TruckRampsLayerCollection();
      newCollection.setAllModels(bounded);
      return newCollection;
   }

   ///////////////////////////////////////////////////////////////////////////////
   // Method(s) - ModelCollection overrides
   ///////////////////////////////////////////////////////////////////////////////

   @Override
   public String getURL(Context aContext)
   {
      // Returns null when the context is reported destroyed, so no resources are read from it.
      if (Common.isContextDestroyed(aContext))
         return null;

      return aContext.getResources().getString(R.string.custom_layer_api);
   }

   @Override
   public CollectionUpdateData<TruckRampsLayerObject> processJSONResponse(ApiResponseWrapper aResponseWrapper)
   {
      // Stays null unless the request succeeded and the payload is a non-null ramp list, so
      // callers receive null on every failure path.
      CollectionUpdateData<TruckRampsLayerObject> toReturn = null;

      if (aResponseWrapper.wasRequestSuccessful())
      {
         ArrayList<TruckRampsLayerObject>   newData = null;

         try
         {
            // Generic types are erased, so this cast only fails if the object is not an ArrayList;
            // the element types are not checked here.
            newData = (ArrayList<TruckRampsLayerObject>) aResponseWrapper.getObjectArray();
         }
         catch (ClassCastException aEx)
         {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of TruckRamp instances");
         }

         if (newData != null)
         {
            // The previous list is captured before setAllModels replaces m_models, so the update
            // data can carry both the new and the old lists.
            ArrayList<TruckRampsLayerObject> oldData = m_models;
            setAllModels(newData);
            toReturn = new CollectionUpdateData<TruckRampsLayerObject>(m_models, null, oldData);
         }
         else
         {
            CrcLogger.LOG_ERROR(LOG_TAG, "Null truck ramps data returned from server.");
         }
      }
      else
      {
         CrcLogger.LOG_ERROR(LOG_TAG, "Server request for truck ramps failed. Reason is " + aResponseWrapper.getErrorMessage());
      }

      return toReturn;
   }

   @Override
   public void fetch(Context aContext)
   {
      CrcLogger.LOG_INFO(LOG_TAG, "Fetching truck rampss");
      // Delegates to the base fetch, passing the ramp class as the element type and null for the
      // parameters and the final argument.
      fetch(aContext, TruckRampsLayerObject.class, null, null);
   }

   @Override
   public void fetch(Context aContext, Map<String, String> aParameters)
   {
      CrcLogger.LOG_INFO(LOG_TAG, "Fetching truck rampss");
      // Same as the no-parameter fetch, but forwards the caller's parameter map to the base fetch.
      fetch(aContext, TruckRampsLayerObject.class, aParameters, null);
   }

   ///////////////////////////////////////////////////////////////////
   // Methods - Parcelable Contract
   ///////////////////////////////////////////////////////////////////

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      // Wraps the list in a one-entry Bundle; the parcel constructor must unwrap it with
      // readBundle in the same way.
      Bundle   data = new Bundle(1);

      data.putParcelableArrayList(TRUCK_RAMPS_KEY, m_models);

      dest.writeBundle(data);
   }

   /**
    * Android unparcels this type through this static field named CREATOR, which hands the parcel
    * to the protected constructor.
    */
   public static final Creator<TruckRampsLayerCollection> CREATOR = new Creator<TruckRampsLayerCollection>()
   {
      @Override
      public TruckRampsLayerCollection createFromParcel(Parcel in)
      {
         return new TruckRampsLayerCollection(in);
      }

      @Override
      public TruckRampsLayerCollection[] newArray(int size)
      {
         return new TruckRampsLayerCollection[size];
      }
   };

   /**
    * Returns the index of the first entry in active sharing camSite's id, or -1 when active is
    * null or no id matches; for ids [a, b, c] and camSite b the result is 1.
    */
   public int findPositionOfCameraSite(TruckRampsLayerObject camSite, List<TruckRampsLayerObject> active)
   {

      int toRet = -1;

      // find the site's position in active based on its id.
      // return -1 if the id is not found inside active.

      if (active == null)
      {
         CrcLogger.LOG_ERROR(LOG_TAG, "List sort is null");
         return toRet;
      }

      int position = 0;
      while (position < active.size())
      {
         TruckRampsLayerObject temp = active.get(position);
         if (Objects.equals(camSite.getId(), temp.getId()))
         {
            toRet = position;

            break;
         }
         position++;
      }

      return toRet;
   }

   public TruckRampsLayerObject findCamerasSiteDownStream(TruckRampsLayerObject camSite, List<TruckRampsLayerObject> active)
   {
      TruckRampsLayerObject toRet      = null;
      // Starts at 0, so an id that is never found behaves like the first position and yields null
      // below.
      int                   siteFindId = 0;

      // find the site before the given one in active, based on site id.
      // return null if there is none.

      if (active == null)
      {
         return toRet;
      }

      int position = 0;
      while (position < active.size())
      {
         TruckRampsLayerObject temp = active.get(position);
         if (Objects.equals(camSite.getId(), temp.getId()))
         {
            siteFindId = position;
            break;
         }
         position++;
      }

      // Only a match after index 0 has a predecessor; for ids [a, b, c], camSite b returns a,
      // while camSite a or an absent id returns null.
      if ((siteFindId < active.size()) && (siteFindId > 0))
      {
         toRet = active.get(siteFindId - 1);
      }
      return toRet;
   }



   public TruckRampsLayerObject findCamerasSiteUpStream(TruckRampsLayerObject camSite, List<TruckRampsLayerObject> active)
   {
      TruckRampsLayerObject toRet      = null;
      // -1 marks a site that was not found, which the range check below rejects.
      int                   siteFindId = -1;

      // find the site after the given one in active, based on site id.
      // return null if there is none.
      if (active == null)
      {
         return toRet;
      }

      int position = 0;
      while (position < active.size())
      {
         TruckRampsLayerObject temp = active.get(position);
         if (Objects.equals(camSite.getId(), temp.getId()))
         {
            siteFindId = position;
            break;
         }
         position++;
      }

      // Only a match before the last index has a successor; for ids [a, b, c], camSite b returns
      // c, while camSite c or an absent id returns null.
      if ((siteFindId < (active.size() - 1)) && (siteFindId > -1))
      {
         toRet = active.get(siteFindId + 1);
      }
      return toRet;
   }
}
