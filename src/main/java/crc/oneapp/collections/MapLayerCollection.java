package crc.oneapp.collections;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.models.mapLayer.MapLayerGroup;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.quickButton.QuickButtonModel;
import crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

// Contains all of the map layers that are available from Map". Provides a single class to get information about map layers, or perform actions such as getting the selected layers.
@SuppressWarnings("unchecked")
public class MapLayerCollection implements MapLayerGroup.MapLayerGroupListener
{
	private static final String LOG_TAG = "MapLayerCollection";

	/**
	 * Created lazily by getSharedInstance and dropped by cleanupSharedInstance; both are
	 * synchronized on the class, so only one instance exists at a time.
	 */
	private static MapLayerCollection SHARED_INSTANCE = null;

	private static final String WEATHER_STATION_ALERTS = "weatherStationsAlerts";
	private static final String WEATHER_STATION_NO_ALERTS = "weatherStationsNoAlerts";

	private static final String MAP_LAYER_COLLECTION_PREFERENCES_FILENAME = "MapLayerCollectionPrefs";
	private static final String SHARED_PREFERENCES_SELECTED_IDS_KEY = "selectedIds";
	private static final String SHARED_PREFERENCES_SELECTED_IDS_DELIMITER = ",";

	// Listener interface to alert classes when one of the model objects have changed (added/removed/updated)
	public interface MapLayerCollectionListener
	{
		void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel modelChanged);
	}

	public interface OnLayerAvailabilityReturnedListener
	{
		void onMapLayerCollectionAvailabilityReturned(MapLayerCollection mapLayerCollection);
	}

	/**
	 * A HashSet, so adding the same listener twice registers it once and notifies it once.
	 */
	private final Collection<MapLayerCollectionListener> m_modelChangeListeners = new HashSet<MapLayerCollectionListener>();
	/**
	 * Held weakly so a pending availability check does not keep the caller alive; it is cleared
	 * once all results have returned or when nothing was checked.
	 */
	private WeakReference<OnLayerAvailabilityReturnedListener> m_layerAvailabilityListener;

	private final ArrayList<MapLayerGroup> m_layerGroups;
	private final ArrayList<MapLayerModel> m_mapLayers;

	/**
	 * The two counters are equal when no check is running. checkLayerAvailability resets both to
	 * zero, and each availability callback increments the return count.
	 */
	private int m_checkAvailableCount; // number of layers that are active and require an availability call
	private int m_checkAvailableReturnCount; // number of availability calls returned

	//Selected layers saved when they are turned off for the EV charging tab. Used to turn them back on when user clicks on event and direction tabs
	private ArrayList<MapLayerModel> m_saveSelectedLayers = new ArrayList<>();

	// Cache of the currently selected layers
	private ArrayList<MapLayerModel> m_selectedLayers;


	/**
	 * Returns null when nothing was ever saved. A saved empty selection splits into a one-element
	 * list, so the caller has to check the size as well as null.
	 */
	private static List<String> getSavedSelectedLayerIds(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(MAP_LAYER_COLLECTION_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
		String savedSelectedLayerIds = preferences.getString(SHARED_PREFERENCES_SELECTED_IDS_KEY, null);

		return (savedSelectedLayerIds != null ? Arrays.asList(savedSelectedLayerIds.split(SHARED_PREFERENCES_SELECTED_IDS_DELIMITER)) : null);
	}

	public static synchronized MapLayerCollection getSharedInstance(Context context)
	{
		if (SHARED_INSTANCE == null)
		{
			SHARED_INSTANCE = new MapLayerCollection(context);
		}
		return SHARED_INSTANCE;
	}

	/**
	 * Clears the listeners before dropping the instance, so a caller that still holds the old
	 * object no longer notifies legends attached to it.
	 */
	public static synchronized void cleanupSharedInstance()
	{
		if (SHARED_INSTANCE != null)
		{
			SHARED_INSTANCE.m_modelChangeListeners.clear();
			SHARED_INSTANCE = null;
		}
	}

	/**
	 * Parses the layer XML once, and a parse failure is rethrown as RuntimeException. Each group
	 * reads the saved ids to set its initial selection, and the layers of every group are copied
	 * into m_mapLayers in document order.
	 */
	public MapLayerCollection(Context context)
	{
		XmlResourceParser parser = context.getResources().getXml(R.xml.map_layers);

		m_mapLayers = new ArrayList<MapLayerModel>();
		m_layerGroups = new ArrayList<MapLayerGroup>();

		List<String> savedSelectedLayerIds = MapLayerCollection.getSavedSelectedLayerIds(context);

		try
		{
			while (true)
			{
				int eventType = parser.next();

				// Reached end of document, quit while loop
				if (eventType == XmlResourceParser.END_DOCUMENT)
				{
					break;
				}
				else if (eventType == XmlResourceParser.START_TAG)
				{
					String name = parser.getName();
					if ("mapLayerGroup".equals(name)) // Reached the map layer group item, so parse attributes and add to layer group array
					{
						// MapLayerGroup is handed this collection as its listener, so selection
						// and availability changes on any layer come back to this class.
						MapLayerGroup layerGroup = new MapLayerGroup(parser, savedSelectedLayerIds, this);
						m_mapLayers.addAll(layerGroup.getLayers());
						m_layerGroups.add(layerGroup);
					}
				}
			}
		}
		catch (XmlPullParserException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing map layer XML" + e);
			throw new RuntimeException("Error parsing layer XML", e);
		}
		catch(IOException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error reading map layer XML" + e);
			throw new RuntimeException("Error reading layer XML", e);
		}
	}

	/*  Adds a listener to be notified when there is a change to a MapLayerCollection object. */
	public void addModelChangeListener(MapLayerCollectionListener listener)
	{
		m_modelChangeListeners.add(listener);
	}

	/*  Removes the listener notied when there is a change to a MapLayerCollection object. */
	public void removeModelChangeListener(MapLayerCollectionListener listener)
	{
		m_modelChangeListeners.remove(listener);
	}

	/* Removes the listener for layer availability results */
	public void removeLayerAvailabilityListener()
	{
		m_layerAvailabilityListener = null;
	}

	// Returns the map layer with the given number of list items before the item. Basically, it's the list iteration number if there were no groups and headers.
	public MapLayerModel getMapLayerAtFlatIndex(int index)
	{
		for (MapLayerGroup group : m_layerGroups)
		{
			List<MapLayerModel> layers = group.getAvailableLayers();
			int layerCount = layers.size();

			if (layerCount > index)
			{
				return layers.get(index);
			}
			else
			{
				index -= layerCount;
			}
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Uses the same flat counting as getMapLayerAtFlatIndex, so with groups of 2 and 3 available
	 * layers, index 3 gives group 1.
	 */
	public int getGroupIndexForLayerAtFlatIndex(int index)
	{
		for (int i = 0; i < m_layerGroups.size(); i++)
		{
			MapLayerGroup group = m_layerGroups.get(i);
			int layerCount = group.getAvailableLayers().size();

			if (layerCount > index)
			{
				return i;
			}
			else
			{
				index -= layerCount;
			}
		}
		throw new IndexOutOfBoundsException();
	}

	// Returns the total number of available layers of all of the groups
	public int getMapLayerCount()
	{
		int layerCount = 0;
		for (MapLayerGroup group : m_layerGroups)
		{
			layerCount += group.getAvailableLayers().size();
		}
		return layerCount;
	}

	public List<MapLayerGroup> getLayerGroups()
	{
		return m_layerGroups;
	}

	/**
	 * The list is cached and shared with callers, so changing it changes the cache. It is rebuilt
	 * only after a selection or availability callback, or a full refresh, sets it to null.
	 */
	public ArrayList<MapLayerModel> getSelectedLayers()
	{
		if (m_selectedLayers == null)
		{
			m_selectedLayers = new ArrayList<MapLayerModel>(m_mapLayers.size());
			// Crawl all child map layers of all layer groups and return any selected layers.
			for (MapLayerModel mapLayer : m_mapLayers)
			{
				if (mapLayer.isSelected())
				{
					m_selectedLayers.add(mapLayer);
				}
			}
		}

		return m_selectedLayers;
	}

	// Returns a list of all of the enabled layer types from all of the layer groups.
	public ArrayList<MapLayerModel.LAYER_TYPE> getSelectedTypes()
	{
		ArrayList<MapLayerModel.LAYER_TYPE> types = new ArrayList<MapLayerModel.LAYER_TYPE>();

		for(MapLayerModel mapLayer : m_mapLayers)
		{
			if(mapLayer.isSelected())
			{
				// The two plow types count as one and are reported as PLOW_LOCATION. Likewise, any
				// of the three RWIS types is reported once as RWIS.
				if (mapLayer.getType() == MapLayerModel.LAYER_TYPE.PLOW_CAMERA || mapLayer.getType() == MapLayerModel.LAYER_TYPE.PLOW_LOCATION)
				{
					if (!(types.contains(MapLayerModel.LAYER_TYPE.PLOW_CAMERA) || types.contains(MapLayerModel.LAYER_TYPE.PLOW_LOCATION)))
					{
						types.add(MapLayerModel.LAYER_TYPE.PLOW_LOCATION); // Use only the plow layer type without the plow view type. Everything is deduped anyway.
					}
				}
				else if (mapLayer.getType() == MapLayerModel.LAYER_TYPE.RWIS || mapLayer.getType() == MapLayerModel.LAYER_TYPE.RWIS_ALERT || mapLayer.getType() == MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)
				{
					if (!(types.contains(MapLayerModel.LAYER_TYPE.RWIS) || types.contains(MapLayerModel.LAYER_TYPE.RWIS_ALERT) || types.contains(MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT)))
					{
						types.add(MapLayerModel.LAYER_TYPE.RWIS);
					}
				}
				else
					if (!types.contains(mapLayer.getType()))
					{
						types.add(mapLayer.getType());
					}
			}
		}
		return types;
	}

	public boolean isWeatherStationAlertSelected()
	{
		List<MapLayerModel> selectedLayer = getSelectedLayers();
		for (MapLayerModel layerModel : selectedLayer)
		{
			if (layerModel.getId().equals(WEATHER_STATION_ALERTS))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isWeatherStationNoAlertSelected()
	{
		List<MapLayerModel> selectedLayer = getSelectedLayers();
		for (MapLayerModel layerModel : selectedLayer)
		{
			if (layerModel.getId().equals(WEATHER_STATION_NO_ALERTS))
			{
				return true;
			}
		}

		return false;
	}

	/** Returns a list of all of the different event types - traffic, winter driving, etc) that are current enabled. */
	public ArrayList<String> getSelectedEventClassifications()
	{
		// Crawl all enabled layers and return any layers that are 'event' if they exist.
		List<MapLayerModel> selectedLayers = getSelectedLayers();
		ArrayList<String> classifications = new ArrayList<String>(selectedLayers.size());
		for (MapLayerModel layer : selectedLayers)
		{
			if (layer.getType() == MapLayerModel.LAYER_TYPE.EVENT)
			{
				List<String> eventClassifications = layer.getEventClassification();

				if (eventClassifications != null)
				{
					classifications.addAll(eventClassifications);
				}
				else
				{
					CrcLogger.LOG_ERROR(LOG_TAG, "An event layer must have an event classification");
				}
			}
		}
		return classifications;
	}

	/* Returns all of the layers of the parameter type.
	 *  @type Filter the layers by this type and return only the layers of this type.
	 *  @availableOnly Only return layers that are currently available. If true, exclude all layers that are not available. */
	public List<MapLayerModel> getLayersByType(MapLayerModel.LAYER_TYPE type, boolean availableOnly)
	{
		ArrayList<MapLayerModel> outputLayers = new ArrayList<MapLayerModel>(m_mapLayers.size());
		for (MapLayerModel layer : m_mapLayers)
		{
			if (layer.getType() == type && (!availableOnly || layer.isAvailable()))
			{
				outputLayers.add(layer);
			}
		}

		return outputLayers;
	}
	/* Returns the classification names for all of the event layers, available or not. */
	public ArrayList<String> getClassificationsForEventLayers()
	{
		List<MapLayerModel> eventLayers = getLayersByType(MapLayerModel.LAYER_TYPE.EVENT, false);
		ArrayList<String> eventClassifications = new ArrayList<String>(eventLayers.size());
		for (MapLayerModel layer : eventLayers)
		{
			List<String> classifications = layer.getEventClassification();

			if (classifications != null)
			{
				eventClassifications.addAll(classifications);
			}
		}

		return eventClassifications;
	}

	// Returns true if one or more of the selected layers has this type. For example, checkes if one or more EVENT layers are selected.
	public boolean isLayerTypeSelected(MapLayerModel.LAYER_TYPE type)
	{
		for(MapLayerModel mapLayer : getSelectedLayers())
		{
			if(mapLayer.getType() == type)
			{
				return true;
			}
		}
		return false;
	}

	/* Notifies listener that a map layer (like events or plow) has returned availability to get on/off or fallback to another layer. */
	@Override
	public void onMapLayerAvailabilityChanged(MapLayerModel modelChanged)
	{
		// Clear the cache first, so listeners notified below see the new availability in
		// getSelectedLayers.
		m_selectedLayers = null;
		m_checkAvailableReturnCount++;
		// Fires only when the last outstanding check returns. The listener is cleared afterwards,
		// so it is called at most once per check.
		if (m_checkAvailableReturnCount == m_checkAvailableCount) // all layers have returned from availability check
		{
			if (m_layerAvailabilityListener != null && m_layerAvailabilityListener.get() != null)
			{
				m_layerAvailabilityListener.get().onMapLayerCollectionAvailabilityReturned(this);
				m_layerAvailabilityListener = null;
			}
		}

		notifyModelChangeListeners(modelChanged);
	}

	@Override
	public void onMapLayerSelectionChanged(MapLayerModel modelChanged)
	{
		// Disabling runs before enabling, so when a layer's id appears in both of the changed
		// layer's lists, enabling decides the final state.
		m_selectedLayers = null;
		disableLayers(modelChanged);
		enableLayers(modelChanged);

		notifyModelChangeListeners(modelChanged);
	}

	// When a selected layers ID is available as one of the layers that should be disabled, that layer is turned off
	private void disableLayers(MapLayerModel modelChanged)
	{
		// no disabling needed if layer is to be turned off
		if (!modelChanged.isSelected())
		{
			return;
		}

		// unselect layers listed in this layers "disableLayersIds" list
		for (MapLayerModel mapLayerModel : m_mapLayers)
		{
			List<String> disableLayersIds = modelChanged.getDisableLayersIds();
			if (disableLayersIds.contains(mapLayerModel.getId()))
			{
				// This setSelected may call back into onMapLayerSelectionChanged, which recurses
				// through this layer's own disable and enable lists.
				mapLayerModel.setSelected(false);
			}
		}

	}

	// When a selected layers ID is available as one of the layers that should change to match this layer's state (enabled/disabled), that layer's state is updated
	private void enableLayers(MapLayerModel modelChanged)
	{
		// set layers listed in this layers "enableLayersIds" list to the same selection state
		for (MapLayerModel mapLayerModel : m_mapLayers)
		{
			List<String> enableLayersIds = modelChanged.getEnableLayersIds();
			if (enableLayersIds.contains(mapLayerModel.getId()))
			{
				mapLayerModel.setSelected(modelChanged.isSelected());
			}
		}
	}

	/* Returns true if layers are in the process of having their availability checked. Returns false if all layers have returned availablity. */
	public boolean isCheckingLayerAvailability()
	{
		return (m_checkAvailableCount > m_checkAvailableReturnCount);
	}

	public void saveToPreferences(final Context context)
	{
		final SharedPreferences preferences = context.getSharedPreferences(MAP_LAYER_COLLECTION_PREFERENCES_FILENAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		final List<MapLayerModel> selectedLayers = getSelectedLayers();
		// The ids are joined with a comma, so a layer id that contains a comma would be split
		// apart when read back.
		final List<String> ids = new ArrayList(selectedLayers.size());

		for (MapLayerModel layer : selectedLayers)
		{
			ids.add(layer.getId());
		}

		editor.putString(SHARED_PREFERENCES_SELECTED_IDS_KEY, TextUtils.join(SHARED_PREFERENCES_SELECTED_IDS_DELIMITER,ids)).apply();
	}

	/* Sends an async availability check for each of the map layer that is active. This triggers the availability calls in MapLayerModel. This object will call the OnLayerAvailabilityReturnedListener onMapLayerCollectionAvailabilityReturned with the result.  */
	public void checkLayerAvailability(Context context, OnLayerAvailabilityReturnedListener availabilityListener)
	{
		// Ignores the call while a check is still running, so the new listener is dropped and
		// never called.
		if (m_checkAvailableCount != m_checkAvailableReturnCount) // don't call again twice while one is still in process
		{
			return;
		}

		m_layerAvailabilityListener = new WeakReference(availabilityListener);
		m_checkAvailableCount = 0;
		m_checkAvailableReturnCount = 0;
		// Walks the XML again, not the models, to read the alwaysAvailable attribute. A layer is
		// treated as always available unless that attribute is present and not "true".
		XmlResourceParser parser = context.getResources().getXml(R.xml.map_layers);

		try
		{
			while (true)
			{
				int eventType = parser.next();

				// Reached end of document, quit while loop
				if (eventType == XmlResourceParser.END_DOCUMENT)
				{
					break;
				}

				// Check availability of layers that are not always available
				else if (eventType == XmlResourceParser.START_TAG && "mapLayer".equals(parser.getName()))
				{
					String layerId = null;
					boolean alwaysAvailable = true; // true when this item should be skipped
					int xmlAttributes = parser.getAttributeCount();

					for (int i = 0; i < xmlAttributes; i++)
					{
						String attributeColumn = parser.getAttributeName(i);
						if ("id".equals(attributeColumn))
						{
							layerId = parser.getAttributeValue(i);
						}
						if ("alwaysAvailable".equals(attributeColumn))
						{
							alwaysAvailable = "true".equals(parser.getAttributeValue(i));
						}
					}

					if (!alwaysAvailable && layerId != null)
					{
						for (MapLayerModel layerModel : m_mapLayers)
						{
							if (layerId.equals(layerModel.getId()))
							{
								m_checkAvailableCount++;
								// The count is incremented before the call, so a result that comes
								// back synchronously cannot match the count too early.
								layerModel.checkAvailable(context);
								break;
							}
						}
					}
				}
			}

		}
		catch (XmlPullParserException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing map layer XML" + e);
			throw new RuntimeException("Error parsing layer XML", e);
		}
		catch(IOException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error reading map layer XML" + e);
			throw new RuntimeException("Error reading layer XML", e);
		}

		// if no layers are checked for availability, no result will come back, so drop the listener
		if (m_checkAvailableCount == 0)
		{
			m_layerAvailabilityListener = null;
		}
	}

	/**
	 * Applies fallbacks only on a first run with no saved selection, so a selection the user made
	 * is never overridden.
	 */
	public void selectFallbackLayers(Context context)
	{
		// Exit if there are saved selected layer ids
		List<String> selectedIds = getSavedSelectedLayerIds(context);
		if (selectedIds != null && selectedIds.size() > 0)
		{
			return;
		}

		for (MapLayerModel layerModel : m_mapLayers)
		{
			if (!layerModel.isAvailable())
			{
				selectFallbackLayer(layerModel);
			}
		}
	}

	/* Turn on the layer only if the current layer is unavailable and if the fallback layer exists as a registered layer. */
	private void selectFallbackLayer(MapLayerModel layerModel)
	{
		String fallbackId = layerModel.getUnavailableFallbackId();

		if (fallbackId != null && fallbackId.length() > 0)
		{
			for (MapLayerModel fallbackModel : m_mapLayers)
			{
				if (fallbackId.equals(fallbackModel.getId()))
				{
					fallbackModel.setSelected(true);
					break;
				}
			}
		}
	}

	private void notifyModelChangeListeners(MapLayerModel modelChanged)
	{
		for (MapLayerCollectionListener listener : m_modelChangeListeners)
		{
			listener.onMapLayerCollectionModelChange(this, modelChanged);
		}
	}

	/*Rerun the parsing XML and reset all the layer's setting based on current logged in user*/
	public void refreshDefaultLayer(final Context context)
	{
		// The models are rebuilt with no saved ids, so each layer takes its default selection from
		// the XML. References to the old layer models that are held elsewhere become stale.
		XmlResourceParser parser = context.getResources().getXml(R.xml.map_layers);

		//Reset the layer to empty. Otherwise, it will append to the existing array
		m_mapLayers.clear();
		m_layerGroups.clear();
		try
		{
			while (true)
			{
				int eventType = parser.next();

				// Reached end of document, quit while loop
				if(eventType == XmlResourceParser.END_DOCUMENT)
				{
					break;
				}
				else if(eventType == XmlResourceParser.START_TAG)
				{
					String name = parser.getName();
					if("mapLayerGroup".equals(name)) // Reached the map layer group item, so parse attributes and add to layer group array
					{
						MapLayerGroup layerGroup = new MapLayerGroup(parser, null,this);
						ArrayList<MapLayerModel> layers = layerGroup.getLayers();
						m_mapLayers.addAll(layers);
						m_layerGroups.add(layerGroup);
					}
				}
			}

			// Apply each layer's disable/enable rules and notify listeners
			for (MapLayerModel mapLayer : m_mapLayers)
			{
				onMapLayerSelectionChanged(mapLayer);
			}
		}
		catch (XmlPullParserException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing map layer XML" + e);
			throw new RuntimeException("Error parsing layer XML", e);
		}
		catch (IOException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error reading map layer XML" + e);
			throw new RuntimeException("Error reading layer XML", e);
		}
	}

	/*Turn off all the layers*/
	public void turnOffAllLayer(Context context)
	{
		for (MapLayerModel layerModel : m_mapLayers)
		{
			layerModel.setSelected(false);
		}

		// send analytics
		GoogleAnalytics.layerDeselectAllEvent(context);
	}

	// Only turn on or off selected layers except EV charging
	public void turnOnSelectedLayersExceptEVCharging(boolean turnOnSavedLayers)
	{
		ArrayList<MapLayerModel> selectedLayers = getSelectedLayers();


		if (turnOnSavedLayers)
		{
			// Turn on layer that was saved except EV Charging layer
			selectedLayers.addAll(m_saveSelectedLayers);
			m_saveSelectedLayers.clear();
		}
		else
		{
			// Save the currently selected layers
			m_saveSelectedLayers.clear();
			m_saveSelectedLayers.addAll(selectedLayers);
		}


		// Turning on or off all selectedLayers except for EV Charging layer
		for (MapLayerModel selectedLayer : selectedLayers)
		{
			if (selectedLayer.getType() != MapLayerModel.LAYER_TYPE.FUELING_STATION)
			{
				selectedLayer.setSelected(turnOnSavedLayers);
			}
		}
	}


	/* Turn off/on layers based on tab selection */
	public void setLayersForSearchTabClick(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION clickedTabBtnNav)
	{
		switch (clickedTabBtnNav)
		{
			case EVENT:
			case DIRECTION:
				turnOnSelectedLayersExceptEVCharging(true);
				break;

			case EV_CHARGING:
				turnOnSelectedLayersExceptEVCharging(false);
				break;
			default:
				break;
		}
	}


	/*From Quick Button, if clicked, turn enable the enabled layers from accepted Quick button item model */
	public void enableLayerByQuickButton(Context context, QuickButtonModel quickButtonItemModel)
	{
		//Turn off all layer
		turnOffAllLayer(context);

		boolean isEnable;
		for (MapLayerModel layerModel : m_mapLayers)
		{
			isEnable = quickButtonItemModel.isMapLayerEnable(layerModel);
			if (isEnable)
			{
				layerModel.setSelected(true);

				// Send analytics
				String quickButtonString = "Quick Button Title: " + quickButtonItemModel.getDisplayName();
				GoogleAnalytics.layerEvent(context, quickButtonString);
			}
		}
	}

	/**
	 * The loop stops at the first other selected layer, which makes the result false whatever the
	 * FUELING_STATION state is.
	 */
	public boolean isOnlyEVChargingStationEnabled()
	{
		boolean evChargingSelected = false;
		boolean anyOtherLayerEnabled = false;

		for (MapLayerModel layerModel : m_mapLayers)
		{
			if (layerModel.getType() == MapLayerModel.LAYER_TYPE.FUELING_STATION)
			{
				if (layerModel.isSelected())
				{
					evChargingSelected = true;
				}
			}
			else if (layerModel.isSelected())
			{
				anyOtherLayerEnabled = true;
				break;
			}
		}

		return evChargingSelected && !anyOtherLayerEnabled;
	}

	public ArrayList<MapLayerModel> getMapLayers()
	{
		return m_mapLayers;
	}
}
