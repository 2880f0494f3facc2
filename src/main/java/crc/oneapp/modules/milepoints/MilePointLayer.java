/*
 * Holds the mile points loaded from the mile point endpoint and lets the list pass between Android
 * components as a Parcelable. The fetch methods hand the MilePoints class to the Fetchable base.
 * processJSONResponse takes the response, then stores the returned array or reports an error.
 * getMilePoints returns null until a successful response or a parcel fills the list.
 */
package crc.oneapp.modules.milepoints;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import crc.oneapp.R;
import crc.oneapp.apikit.ApiError;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.modules.milepoints.model.MilePoints;
import crc.oneapp.util.Common;

import java.util.List;
import java.util.Map;

public class MilePointLayer extends Fetchable implements Parcelable {
	protected static final String MILE_POINTS_KEY = "milePoints";
	private static final String LOG_TAG = "MilePointCollection";
	
	/**
	 * Public and assigned without copying, so whoever supplied or reads the list shares this same
	 * object.
	 */
	public List<MilePoints> m_milePoints;
	
	public MilePointLayer(){}
	
	private void updateWithMilePoint(List<MilePoints> milePoint) {
		m_milePoints = milePoint;
	}
	
	public List<MilePoints> getMilePoints() {
		return m_milePoints;
	}
	
	// ---------------------------------------------------
	// Fetchable Protocol
	// ---------------------------------------------------
	
	@Override
	public String getURL(Context context) {
        // Returns null rather than reading resources from a destroyed context.
        if(Common.isContextDestroyed(context))
            return null;

		return context.getResources().getString(R.string.mile_point_api);
	}

	@Override
	public void fetch(Context context) {
		// Both fetch overloads decode the response as MilePoints; this one passes null for the
		// parameters.
		fetch(context, MilePoints.class, null, null);
	}

	@Override
	public void fetch(Context context, Map<String, String> params) {
		fetch(context, MilePoints.class, params, null);
	}

	@Override
	public Object processJSONResponse(ApiResponseWrapper response) {
		ApiError error = null;
		
		if(response.wasRequestSuccessful()) {
			Object inst = response.getFirstInstance();
			
			// The first instance serves only as a check that something was parsed; the whole
			// object array is then stored.
			if(inst != null) {
				MilePointLayer.this.updateWithMilePoint(response.getObjectArray());
			}
			else {
				CrcLogger.LOG_ERROR("MilePointsLayer", "Error processing JSON Response. Response is not a MilePoints instance.");
				error = new ApiError();
				error.setErrorCode(NetworkingHelper.UNEXPECTED_DATA_TYPE_CODE);
				error.setMessage("Unable to process mile points");
			}
		}
		else {
			CrcLogger.LOG_ERROR(LOG_TAG, "Response from server was not successful. Reason is " + response.getErrorMessage());
			error = response.getError();
		}

		// Null means success; otherwise the caller gets the error built above or the one from the
		// server response.
		return error;
	}

	// ---------------------------------------------------
	// Parcelable Protocol
	// ---------------------------------------------------
	
	protected MilePointLayer(Parcel source) {
		//Read the mile points list from the parcel
		// Reads the list in the same form that writeToParcel writes it, so the two must stay in
		// step.
		m_milePoints = source.readArrayList(MilePoints.class.getClassLoader());
	}
	

	public void writeToParcel(Parcel dest, int flags) {		
		//Write the mile points list to the parcel
		// Each element must be a type the parcel can write, such as Parcelable or Serializable.
		dest.writeList(m_milePoints);
	}
	
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}
	
	public static final Parcelable.Creator<MilePointLayer> CREATOR = new Parcelable.Creator<MilePointLayer>() 
	{
		public MilePointLayer createFromParcel(Parcel source) {
			// Rebuilds the layer through the parcel constructor, which reads the list written by
			// writeToParcel.
			return new MilePointLayer(source);
		}

		public MilePointLayer[] newArray(int size) {
			return new MilePointLayer[size];
		}			
	};	
}
