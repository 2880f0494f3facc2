/*
 * Keeps map event features in step with the server: a background runnable sends up to three POSTs
 * to the updateMap endpoint, one with the caller's parameters and narrower ones, each with its own
 * begin-date offset, for requested classifications that the resources list as current or as
 * current-and-future. Features from the full response survive only when a narrower response also
 * returns their id, and they replace the model list under m_lock. Directional event reports load
 * next, then additions, updates and removals go to m_mainThreadHandler as a Bundle.
 * FetchParamsBuilder builds the parameters; parceling carries only the model list.
 */
package crc.oneapp.eventreportskit.collections;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.abstracts.MutilTaskOfEventReportHandler;
import crc.oneapp.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.apikit.NetworkingHelper;
import crc.oneapp.eventreportskit.EventReportsController;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReportForDirectional;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeatureCollection;
import crc.oneapp.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

// The difference between this class and AuxiliaryEventMapFeatureCollection
// is this updates itself based on the params sent
public class EventMapFeatureCollection extends SerialUpdateModelCollection<EventMapFeature> 
		implements Parcelable{
    /**
     * Called once per batch, after every needed directional event report has finished loading, or
     * at once when none is needed.
     */
    public interface AllEventReportsLoadedListener {
        void onAllEventReportsLoaded();
    }
	private static final String LOG_TAG = "EventMapFeatureCollection";
	/**
	 * Bundle key for the model list, shared by writeToParcel and the Parcel constructor.
	 */
	private static final String EVENT_MAP_FEATURE_KEY = "eventMapFeatures";
    private MutilTaskOfEventReportHandler mMutilTaskOfEventReportHandler;
	@Override
	public String getURL(Context context) {
        // Returns null in place of a URL once Common.isContextDestroyed reports the context gone;
        // otherwise the result is the shared base URL plus the updateMap path.
        if (Common.isContextDestroyed(context)){
            return  null;
        }else {
            return EventReportsController.getSharedInstance().getURL() + "/eventMapFeatures/updateMap";
        }
	}
	
	
	@Override
	protected Runnable getNewBackgroundRunnable(ObjectNode params) {
		// Each params object gets its own runnable, which writes into that same ObjectNode by
		// replacing its knownKeys, so the caller's params object is changed by the fetch.
		return new FetchEventMapFeatureRunnable(params);
	}
	
    // ***** Collection Lifetime *****
	public EventMapFeatureCollection(Context context) {
        super(context);
		// mContext supplies resources, event report fetches and the failure dialog; only this
		// constructor sets it.
		mContext = context;
	}

    /**
     * Returns a new collection of the features whose isExcludeCluster(context) is false; with no
     * models, setAllModels is never called on the new collection. The receiver is not changed.
     */
    public EventMapFeatureCollection getEventMapFeaturesHaveCluster(final Context context) {
        EventMapFeatureCollection eventMapFeatureCollection = new EventMapFeatureCollection(context);
        ArrayList<EventMapFeature> models = new ArrayList<>();
        if(m_models.size() > 0){
            for(EventMapFeature feature: m_models){
                if(!feature.isExcludeCluster(context)){
                    models.add(feature);
                }
            }
            eventMapFeatureCollection.setAllModels(models);
        }

        return eventMapFeatureCollection;
    }

    /**
     * Counts the features needing a directional icon, creates an EventReportForDirectional for
     * each, attaches it to its feature and fetches it, then calls the listener once every fetch
     * has reported back, success or failure. With no such feature the listener runs at once on the
     * calling thread. For example, five features of which two need icons give a handler sized 2.
     */
    public void addEventReportToEventDirectionalIcon(List<EventMapFeature> models, final AllEventReportsLoadedListener listener){
        int requiredTaskCount = 0;
        for(EventMapFeature emf: models){
            if(emf.doesRequireDirectionalIcon()){
                ++requiredTaskCount;
            }
        }

        if (requiredTaskCount == 0) {
            listener.onAllEventReportsLoaded();

        } else {
            // Sized to the count above; each success and each failure callback reports one
            // taskComplete, so the count and the callbacks must stay in step for
            // onAllTasksCompleted to relay to the listener.
            final MutilTaskOfEventReportHandler batchHandler = new MutilTaskOfEventReportHandler(requiredTaskCount) {
                @Override
                protected void onAllTasksCompleted() {
                   listener.onAllEventReportsLoaded();
                }
            };
            mMutilTaskOfEventReportHandler = batchHandler;
            for (final EventMapFeature model : models) {
                // create eventreport only for ones that require a directional icon
                if (model.doesRequireDirectionalIcon()) {
                    final EventReportForDirectional eventReport = new EventReportForDirectional(model.getId());
                    model.setEventReportForDirectional(eventReport);
                    // fetch eventreport
                    eventReport.fetch(mContext);
                    // then listen for the fetch to finish and count the task as complete
                    eventReport.addListener(new Fetchable.FetchableListener() {
                        @Override
                        public void onFetchableUpdate(Fetchable fetchable, Object context) {
                            batchHandler.taskComplete();
                            // Detaching after the first callback keeps a later refetch of the same
                            // report from calling taskComplete on this batch again.
                            eventReport.removeListener(this);
                        }

                        @Override
                        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                            batchHandler.taskComplete();
                            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to get the event report with id: " + model.getId() +
                                                           ", Error code: " + errorCode);
                            // mContext is cast to Activity here, so loading icons needs a
                            // collection built with an Activity context; each failed report shows
                            // its own dialog.
                            Common.showDialogFailed((Activity)mContext, "Error", "Unable to get the event report data");
                            eventReport.removeListener(this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Linear search that returns the first model whose id equals the given id, or null when the
     * list is null, empty or holds no match.
     */
    public EventMapFeature getEventMapFeatureById(String id){
        if(m_models != null && m_models.size() > 0){
            for(EventMapFeature eventMapFeature: m_models){
                if(eventMapFeature.getId().equals(id)){
                    return eventMapFeature;
                }
            }
        }
        return null;
    }
    // ***** Fetch params *****

	// a little gross but here we are using a static inner builder class
	// to ensure that our params are well documented and not mysteriously set
	public static class FetchParamsBuilder {
		private List<String> m_eventClassifications;
		private List<String> m_knownKeys;
		private double m_boundsMinLat;
		private double m_boundsMinLon;
		private double m_boundsMaxLat;
		private double m_boundsMaxLon;
		/**
		 * Sent as given only in the first request; the runnable replaces it with resource values
		 * in the two narrower requests.
		 */
		private String m_maxBeginDateOffset;
		/**
		 * Defaults to 0, and is sent as 0 when never set.
		 */
		private int m_zoom;
		
		public FetchParamsBuilder(){}
		
		public FetchParamsBuilder setMaxBeginDateOffset(String maxBeginDateOffset){
			m_maxBeginDateOffset = maxBeginDateOffset;
			return this;
		}
		
		public FetchParamsBuilder setEventClassifications(List<String> eventClassifications){
			m_eventClassifications = eventClassifications;
			return this;
		}
		
		public FetchParamsBuilder setKnownKeys(List<String> knownKeys){
			m_knownKeys = knownKeys;
			return this;
		}
		
		/**
		 * The southwest corner becomes the minimum and the northeast the maximum; southwest (37.0,
		 * -122.5) and northeast (38.0, -121.5) give minLat 37.0, minLon -122.5, maxLat 38.0,
		 * maxLon -121.5.
		 */
		public FetchParamsBuilder setBounds(LatLngBounds bounds){
			setSouthwest(bounds.southwest);
			setNortheast(bounds.northeast);
			return this;
		}
		
		public FetchParamsBuilder setSouthwest(double lat, double lon){
			m_boundsMinLat = lat;
			m_boundsMinLon = lon;
			return this;
		}
		
		public FetchParamsBuilder setSouthwest(LatLng southWest){
			setSouthwest(southWest.latitude, southWest.longitude);
			return this;
		}
		
		public FetchParamsBuilder setNortheast(double lat, double lon){
			m_boundsMaxLat = lat;
			m_boundsMaxLon = lon;
			return this;
		}
		
		public FetchParamsBuilder setNortheast(LatLng northEast){
			setNortheast(northEast.latitude, northEast.longitude);
			return this;
		}
		
		public FetchParamsBuilder setZoom(int zoom){
			m_zoom = zoom;
			return this;
		}
		
		/**
		 * The two lists are written only when set, while bounds, zoom and maxBeginDateOffset are
		 * always written: unset coordinates and zoom go out as 0, and an unset offset as a JSON
		 * null. The runnable derives its narrower requests from eventClassifications, so leaving
		 * it unset means only the first request is sent and no additions or updates result.
		 */
		public ObjectNode toJSON() throws JSONException {
			JsonNodeFactory instance = JsonNodeFactory.instance;
			ObjectNode json = instance.objectNode();
			
			// Set eventClassification to json
			if(m_eventClassifications != null){
				ArrayNode array = json.putArray("eventClassifications");
				for(String eventClassification: m_eventClassifications){
					CrcLogger.LOG_INFO(LOG_TAG, "Setting event classification " + eventClassification + " for our event classification request");
					array.add(eventClassification);
				}
			} else
				CrcLogger.LOG_INFO(LOG_TAG, "No event classifications for our event classification request");
			
			// Set known eventKeys to json
			if(m_knownKeys != null) {
				ArrayNode array = json.putArray("knownKeys");
				for(String key: m_knownKeys){
					CrcLogger.LOG_INFO(LOG_TAG, "Setting Known Key " + key);
					array.add(key);
				}
			} else
				CrcLogger.LOG_INFO(LOG_TAG, "No Known keys for our event classification request");
			
			// Set bounds to json
			ObjectNode bounds = json.putObject("bounds");
			bounds.put("minLat", m_boundsMinLat);
			bounds.put("minLon", m_boundsMinLon);
			bounds.put("maxLat", m_boundsMaxLat);
			bounds.put("maxLon", m_boundsMaxLon);

			// Set zoom to json
			json.put("zoom", m_zoom);
			
			// set maxBeginDateOffset to json
			json.put("maxBeginDateOffset", m_maxBeginDateOffset);
			
			return json;
		}
		
	}
	
	/**
	 * Carries out one update cycle for one params object, using the collection's m_urlString,
	 * m_lock, m_models and m_mainThreadHandler.
	 */
	private class FetchEventMapFeatureRunnable implements Runnable {
		FetchEventMapFeatureRunnable(ObjectNode params){
			m_params = params;
		}

		@Override
		public void run() {
			// known keys are always sent as an empty array
			ArrayNode knownKeysNode = m_params.putArray("knownKeys");
			
			// create parameters to retrieve only the set defined eventClassifactions that
			// are in our current set
			List<String> originalClassifications = new ArrayList<String>();
			// Without an eventClassifications array in the params, no classifications are read.
			JsonNode eventClassificationArray = m_params.get("eventClassifications");
			// An empty list here makes both intersections below empty, so neither narrower request
			// is sent.
			if(eventClassificationArray != null && eventClassificationArray.isArray()){
				for(JsonNode subNode: eventClassificationArray){
					originalClassifications.add(subNode.asText());
				}
			}

            // 1 /eventMapFeatures/updateMap for getting all icons
			ApiResponseWrapper allMarkerResponseWrapper = NetworkingHelper.jsonPOSTRequest(m_urlString, m_params, TGEventMapFeatureCollection.class);
            // Both failure paths return before m_models is touched, so the previous features stay
            // in place.
            if(!allMarkerResponseWrapper.wasRequestSuccessful()){
                CrcLogger.LOG_ERROR(LOG_TAG, "Retrieving event map features failed. Reason is " + allMarkerResponseWrapper.getErrorMessage());
                m_mainThreadHandler.sendEmptyMessage(FAILED_REQUEST_MESSAGE_CODE);
                return;
            }
            TGEventMapFeatureCollection allCurrentMarkerCollection = (TGEventMapFeatureCollection)allMarkerResponseWrapper.getFirstInstance();
            if (allCurrentMarkerCollection == null) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Retrieving event map features failed because the collection is null");
                m_mainThreadHandler.sendEmptyMessage(FAILED_REQUEST_MESSAGE_CODE);
                return;
            }


			ObjectMapper mapper = new ObjectMapper();

			// 2 /eventMapFeatures/updateMap for getting the subset markers currently having current type
			ObjectNode currentParams = mapper.createObjectNode();
			// setAll copies the top-level fields, then eventClassifications, maxBeginDateOffset
			// and knownKeys are overwritten on the copy, so m_params itself stays as it was for
			// the third request.
			currentParams.setAll(m_params);

			String[] currentEventClassificationArray = mContext.getResources().getStringArray(R.array.currentEventClassifications);
            List<String> currentClassifications = new ArrayList<String>(Arrays.asList(currentEventClassificationArray));
            // Keeps only the resource classifications the caller also asked for: a resource list
            // [A, B, C] and a request for [B, C, D] leave [B, C], in the resource list's order.
            currentClassifications.retainAll(originalClassifications);

			ArrayNode arrayNode = mapper.createArrayNode();
			for(String cl: currentClassifications){
				arrayNode.add(cl);
	        }
			currentParams.set("eventClassifications", arrayNode);

			currentParams.put("maxBeginDateOffset", mContext.getResources().getString(R.string.futureOffsetUntilIconChange));
			currentParams.set("knownKeys", knownKeysNode);

			// if there are any remaining classifications, request those
			ApiResponseWrapper currentMarkerResponseWrapper = null;

            int size = currentClassifications.size();
            // With an empty intersection this request is skipped and currentMarkerResponseWrapper
            // stays null, which later skips the current-type merge.
            if(size > 0){
                currentMarkerResponseWrapper = NetworkingHelper.jsonPOSTRequest(m_urlString, currentParams, TGEventMapFeatureCollection.class);
            }
            TGEventMapFeatureCollection currentMarkerCollection = null;
            if (currentMarkerResponseWrapper  != null) {
                currentMarkerCollection = (TGEventMapFeatureCollection)currentMarkerResponseWrapper.getFirstInstance();
            }

			// 3 /eventMapFeatures/updateMap for getting all the markers
            // in CURRENT_AND_FUTURE time
			ObjectNode currentAndFutureParam = mapper.createObjectNode();
			currentAndFutureParam.setAll(m_params);

            /*Set classify*/
            String[] currentAndFutureClassificationArray = mContext.getResources().getStringArray(R.array.currentAndFutureEventClassifications);
            List<String> newClassifications = new ArrayList<String>(Arrays.asList(currentAndFutureClassificationArray));
            // Same intersection as for the current request, taken against the current-and-future
            // list.
            newClassifications.retainAll(originalClassifications);

			ArrayNode classificationsNode = mapper.createArrayNode();
			for(String c: newClassifications){
				classificationsNode.add(c);
			}
			currentAndFutureParam.set("eventClassifications", classificationsNode);
			currentAndFutureParam.set("knownKeys", knownKeysNode);
			currentAndFutureParam.put("maxBeginDateOffset",mContext.getResources().getString(R.string.setMaxBeginDateOffset));

			// if there are any remaining classifications, request those
			ApiResponseWrapper allFutureMarkerResponseWrapper = null;
			if (newClassifications.size() > 0) {
				allFutureMarkerResponseWrapper = NetworkingHelper.jsonPOSTRequest(m_urlString, currentAndFutureParam, TGEventMapFeatureCollection.class);
			}
            TGEventMapFeatureCollection allFutureMarkerCollection = null;
            if (allFutureMarkerResponseWrapper != null) {
                allFutureMarkerCollection = (TGEventMapFeatureCollection) allFutureMarkerResponseWrapper.getFirstInstance();
            }


			/*Add and update collections*/
			ArrayList<TGEventMapFeature> currentAdd = new ArrayList<>();
			ArrayList<TGEventMapFeature> currentUpdate = new ArrayList<>();
			// Every kept feature object comes from the first, full response; the narrower response
			// only decides by id which of them count. Matching is a nested scan, so its cost grows
			// with the product of the two list sizes.
			if (currentMarkerResponseWrapper != null && currentMarkerResponseWrapper.wasRequestSuccessful()
					&& allMarkerResponseWrapper != null && allMarkerResponseWrapper.wasRequestSuccessful()) {
                TGEventMapFeatureCollection allCollection = allCurrentMarkerCollection;
                if(currentMarkerCollection != null && allCollection != null) {
                    for (TGEventMapFeature itemc : currentMarkerCollection.getAdd()) {
                        for (TGEventMapFeature itema : allCollection.getAdd()) {
                            if (itemc.getId().equals(itema.getId())) {
                                currentAdd.add(itema);
                            }
                        }
                    }

                    for (TGEventMapFeature itemc : currentMarkerCollection.getUpdates()) {
                        for (TGEventMapFeature itema : allCollection.getUpdates()) {
                            if (itemc.getId().equals(itema.getId())) {
                                currentUpdate.add(itema);
                            }
                        }
                    }
                }
			}

			// Same id filter for the current-and-future response, appending to the same add and
			// update lists; if this request was skipped or failed, only the current-type matches
			// remain.
			if (allFutureMarkerResponseWrapper != null && allFutureMarkerResponseWrapper.wasRequestSuccessful()) {
                TGEventMapFeatureCollection currentCollection = allCurrentMarkerCollection;
                TGEventMapFeatureCollection futureCollection = allFutureMarkerCollection;
				if(futureCollection != null && currentCollection != null) {
                    for (TGEventMapFeature itemf : futureCollection.getAdd()) {
                        for (TGEventMapFeature itemc : currentCollection.getAdd()) {
                            if (itemf.getId().equals(itemc.getId())) {
                                currentAdd.add(itemc);
                            }
                        }
                    }

                    for (TGEventMapFeature itemf : futureCollection.getUpdates()) {
                        for (TGEventMapFeature itemc : currentCollection.getUpdates()) {
                            if (itemf.getId().equals(itemc.getId())) {
                                currentUpdate.add(itemc);
                            }
                        }
                    }
				}
			}



			// Removals come only from the first response and are not filtered by classification.
			ArrayList<String> removal = new ArrayList<String>((((TGEventMapFeatureCollection)allMarkerResponseWrapper.getFirstInstance()).getRemovals()));
			
			CrcLogger.LOG_INFO(LOG_TAG, "Processing " + currentAdd.size()+ " additions");
			// Updates and removals are resolved against the old m_models, so both are computed
			// before the list is replaced below.
			ArrayList<EventMapFeature> add = processAdditions(currentAdd);

			CrcLogger.LOG_INFO(LOG_TAG, "Processing " + currentUpdate.size() + " updates");
			ArrayList<EventMapFeature> update = processUpdates(currentUpdate);

			CrcLogger.LOG_INFO(LOG_TAG, "Processing " + removal.size() + " removes");
			ArrayList<EventMapFeature> remove = processRemovals(removal);


			// After the clear, m_models holds exactly this cycle's additions.
			synchronized(m_lock){
				// clear list first before reload
                m_models.clear();
				m_models.addAll(add);
			}

            final ArrayList<EventMapFeature> newModels = add;
            final ArrayList<EventMapFeature> updatedModels = update;
            final ArrayList<EventMapFeature> removedModels = remove;
            // The Bundle is posted only after the directional event reports finish; when none are
            // needed, the listener runs at once on this thread.
            addEventReportToEventDirectionalIcon(add, new AllEventReportsLoadedListener() {
                @Override
                public void onAllEventReportsLoaded() {
                    final Message message = new Message();

                    Bundle bundle = new Bundle(3);
                    bundle.putParcelableArrayList("add", newModels);
                    bundle.putParcelableArrayList("update", updatedModels);
                    bundle.putParcelableArrayList("remove", removedModels);

                    message.setData(bundle);
                    m_mainThreadHandler.sendMessage(message);
                }
            });
		}
		
		/**
		 * Wraps each raw feature in a new EventMapFeature, keeping order; null input gives an
		 * empty list.
		 */
		private ArrayList<EventMapFeature> processAdditions(ArrayList<TGEventMapFeature> additions){
			if(additions == null){
				return new ArrayList<EventMapFeature>(0);
			}
			
			int size = additions.size();
			ArrayList<EventMapFeature> feature = new ArrayList<EventMapFeature>(size);
			for(TGEventMapFeature newFeature: additions){
				feature.add(new EventMapFeature(newFeature));
			}

			return feature;
		}
		
		/**
		 * For each update id, applies the data to the first existing model with that id and
		 * returns those models; ids with no existing model are skipped, so the result can be
		 * shorter than the input.
		 */
		private ArrayList<EventMapFeature> processUpdates(ArrayList<TGEventMapFeature> updates){
			if(updates == null){
				return new ArrayList<EventMapFeature>(0);
			}
			
			int size = updates.size(); 
			ArrayList<EventMapFeature> output = new ArrayList<EventMapFeature>(size);
			
			synchronized(m_lock){
				for(TGEventMapFeature feature: updates){
					String id = feature.getId();
					// find the ids
					for(EventMapFeature model: m_models){
						if(id.equals(model.getId())){							
							// The update data was provided full info. Just update it
							model.update(feature);
							output.add(model);
							break;
						}
					}
				}
			}
			
            return output;
		}
		
		/**
		 * Returns the existing models whose ids are listed for removal, without taking them out of
		 * m_models; ids that match no model are skipped.
		 */
		private ArrayList<EventMapFeature> processRemovals(ArrayList<String> removals) {
			if(removals == null){
				return new ArrayList<EventMapFeature>(0);
			}
			
			int size = removals.size();
			ArrayList<EventMapFeature> removedModels = new ArrayList<EventMapFeature>(size);
	
			// find the models with the removed ids
			synchronized(m_lock){
				for(String id: removals){
					for(EventMapFeature removeFeature: m_models){
						if(id.equals(removeFeature.getId())){
							removedModels.add(removeFeature);
							break;
						}
					}
				}
			}
	
            return removedModels;
		}

		/**
		 * Request body for this cycle; run() writes knownKeys into it directly.
		 */
		private ObjectNode m_params;
	}
	
	// ***** Parcelable overrides *****
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only m_models is written; mContext is not parcelled.
		Bundle bundle = new Bundle(1);
		bundle.putParcelableArrayList(EVENT_MAP_FEATURE_KEY, m_models);
		out.writeBundle(bundle);
	}
	
	public static final Parcelable.Creator<EventMapFeatureCollection> CREATOR =
			new Parcelable.Creator<EventMapFeatureCollection>(){

				@Override
				public EventMapFeatureCollection createFromParcel(Parcel in) {
					return new EventMapFeatureCollection(in);
				}

				@Override
				public EventMapFeatureCollection[] newArray(int size) {
					return new EventMapFeatureCollection[size];
				}
				
			}; 
	
	private EventMapFeatureCollection(Parcel in){
		// mContext stays null in a collection built here, so the fetch runnable and directional
		// icon loading, which both read it, need a collection made with the Context constructor.
		Bundle bundle = in.readBundle(EventMapFeature.class.getClassLoader());
		m_models = bundle.getParcelableArrayList(EVENT_MAP_FEATURE_KEY);
	}
	
	// ***** Private variables *****
	private Context mContext;
	
}
