/*
 * A ramp entry mapped from JSON by Gson through its serialized names: an id, a classification, a
 * marker and display data. The collection filters match on the classification and the marker
 * position, and they look entries up by id. For parceling, writeToParcel writes the four fields in
 * a fixed order. The protected constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package crc.oneapp.modules.truckRamps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import crc.oneapp.models.customLayers.Display;
import crc.oneapp.models.customLayers.Marker;

public class TruckRampsLayerObject implements Parcelable
{
   ///////////////////////////////////////////////////////////////////
   // Member Variables
   ///////////////////////////////////////////////////////////////////

   @SerializedName("id")
   @Expose
   private String id;
   /**
    * The collection's filters keep an entry only when this is exactly "truckRamps".
    */
   @SerializedName("classification")
   @Expose
   private String classification;
   /**
    * Its position is what the collection tests against viewport bounds and drawn polygons.
    */
   @SerializedName("marker")
   @Expose
   private Marker marker;
   @SerializedName("display")
   @Expose
   private Display display;

   ///////////////////////////////////////////////////////////////////
   // Constructor(s)
   ///////////////////////////////////////////////////////////////////

   protected TruckRampsLayerObject(Parcel in)
   {
      // Fields are read in the order writeToParcel writes them: id, classification, marker,
      // display; reordering either side would assign values to the wrong fields.
      this.id = (String) in.readValue(String.class.getClassLoader());
      this.classification = (String) in.readValue(String.class.getClassLoader());
      // The Marker class loader lets readValue resolve the stored marker's class when it is
      // recreated.
      this.marker = (Marker) in.readValue(Marker.class.getClassLoader());
      this.display = (Display) in.readValue(Display.class.getClassLoader());
   }

   /**
    * Default Constructor.
    */
   public TruckRampsLayerObject()
   {
   }

   ///////////////////////////////////////////////////////////////////
   // Getter(s) / Setter(s)
   ///////////////////////////////////////////////////////////////////

   /**
    * @return The id
    */
   public String getId()
   {
      return this.id;
   }

   /**
    * @param id The id
    */
   public void setId(String id)
   {
      this.id = id;
   }

   /**
    * @return The classification
    */
   public String getClassification()
   {
      return this.classification;
   }

   /**
    * @param classification The classification
    */
   public void setClassification(String classification)
   {
      this.classification = classification;
   }

   /**
    * @return The marker
    */
   public Marker getMarker()
   {
      return this.marker;
   }

   /**
    * @param marker The marker
    */
   public void setMarker(Marker marker)
   {
      this.marker = marker;
   }

   /**
    * @return The display
    */
   public Display getDisplay()
   {
      return this.display;
   }

   /**
    * @param display The display
    */
   public void setDisplay(Display display)
   {
      this.display = display;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      // writeValue records a type tag with each value, so a null field is written and read back as
      // null.
      dest.writeValue(this.id);
      dest.writeValue(this.classification);
      dest.writeValue(this.marker);
      dest.writeValue(this.display);
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   /**
    * Android unparcels this type through this static field named CREATOR, which hands the parcel
    * to the protected constructor.
    */
   public static final Creator<TruckRampsLayerObject> CREATOR = new Creator<TruckRampsLayerObject>()
   {
      @Override
      public TruckRampsLayerObject createFromParcel(Parcel in)
      {
         return new TruckRampsLayerObject(in);
      }

      @Override
      public TruckRampsLayerObject[] newArray(int size)
      {
         return new TruckRampsLayerObject[size];
      }
   };

}
