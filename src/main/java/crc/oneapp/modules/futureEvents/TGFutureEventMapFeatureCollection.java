package crc.oneapp.modules.futureEvents;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeatureCollection;

import java.util.ArrayList;

/**
 * A representation of a collection of event map features that are to be added, updated or removed.
 */
public class TGFutureEventMapFeatureCollection implements Parcelable
{
   /**
    * Used when writing the object state to a Bundle for Parcelable implementation.
    */
   private static final String EVENT_MAP_FEATURE_COLLECTION_ADD_KEY = "add";
   /**
    * Used when writing the object state to a Bundle for Parcelable implementation.
    */
   private static final String EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY = "update";
   /**
    * Used when writing the object state to a Bundle for Parcelable implementation.
    */
   private static final String EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY = "remove";
   /**
    * List of Event Map Features to be added
    */
   private ArrayList<TGEventMapFeature> m_additions;
   /**
    * List of Event Map Features to be updated
    */
   private ArrayList<TGEventMapFeature> m_updates;
   /**
    * List of identifiers for Event Map Features to be removed
    */
   private ArrayList<String> m_removals;

   /**
    * Constructs an empty TGFutureEventMapFeatureCollection instance
    */
   public TGFutureEventMapFeatureCollection() 
   {

   }

   /**
    * @return Event map features to be added
    */
   @JsonProperty("add")
   public ArrayList<TGEventMapFeature> getAdd()
   {
      return m_additions;
   }

   /**
    * Sets the input list of Event Map Features to be added to the current internal list.
    *
    * @param additions A list of {@link ArrayList}s <{@link TGEventMapFeature}> instances to be added.
    */
   public void setAdd(ArrayList<TGEventMapFeature> additions)
   {
      m_additions = additions;
   }

   /**
    * @return Event map features to be updated
    */
   @JsonProperty("update")
   public ArrayList<TGEventMapFeature> getUpdates()
   {
      return m_updates;
   }

   /**
    * Sets the input list of Event Map Features to be updated to the current internal list.
    *
    * @param updates A list of {@link ArrayList}s <{@link TGEventMapFeature}> instances to be updated.
    */
   public void setUpdates(ArrayList<TGEventMapFeature> updates)
   {
      m_updates = updates;
   }

   /**
    * @return Event map feature Ids to be removed
    */
   @JsonProperty("remove")
   public ArrayList<String> getRemovals()
   {
      return m_removals;
   }

   /**
    * Sets the input list of Event Map Feature Ids to be removed to the current internal list.
    *
    * @param removals A list of {@link ArrayList}s <{@link String}> Event Map Feature Ids.
    */
   public void setRemovals(ArrayList<String> removals)
   {
      m_removals = removals;
   }

   private TGFutureEventMapFeatureCollection(Parcel source)
   {
      // The class loader of TGEventMapFeatureCollection is used to unparcel the TGEventMapFeature
      // lists inside the Bundle.
      Bundle bundle = source.readBundle(TGEventMapFeatureCollection.class.getClassLoader());
      m_additions = bundle.getParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_ADD_KEY);
      m_updates = bundle.getParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY);
      // Keys that were written as null lists read back as null.
      m_removals = bundle.getStringArrayList(EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY);

   }

   /**
    * Implements {@link Parcelable#writeToParcel(Parcel, int)}
    *
    * @param destination The Parcel in which the object should be written.
    * @param flags       Flags to be used to writing object
    */
   @Override
   public void writeToParcel(Parcel destination, int flags)
   {
      // The Bundle is sized for the three lists; each one may be null.
      Bundle eventMapFeatureCollectionBundle = new Bundle(3);
      eventMapFeatureCollectionBundle.putParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_ADD_KEY, m_additions);
      eventMapFeatureCollectionBundle.putParcelableArrayList(EVENT_MAP_FEATURE_COLLECTION_UPDATE_KEY, m_updates);
      eventMapFeatureCollectionBundle.putStringArrayList(EVENT_MAP_FEATURE_COLLECTION_REMOVE_KEY, m_removals);
      // All state travels in one Bundle, so the Parcel constructor must read it back with
      // readBundle in this same layout.
      destination.writeBundle(eventMapFeatureCollectionBundle);
   }

   /**
    * Implements {@link Parcelable#describeContents()}
    *
    * @return Always 0
    */
   @Override
   public int describeContents()
   {
      // No file descriptors are written, so the contents flag is 0.
      return 0;
   }

   /**
    * Static parcel creator that can be used to create this object from a {@link Parcel}
    */
   public static final Creator<TGFutureEventMapFeatureCollection> CREATOR = new Creator<TGFutureEventMapFeatureCollection>()
   {
      @Override
      public TGFutureEventMapFeatureCollection createFromParcel(Parcel source)
      {
         return new TGFutureEventMapFeatureCollection(source);
      }

      @Override
      public TGFutureEventMapFeatureCollection[] newArray(int size)
      {
         return new TGFutureEventMapFeatureCollection[size];
      }
   };
}
