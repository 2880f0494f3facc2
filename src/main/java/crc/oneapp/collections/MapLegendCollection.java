package crc.oneapp.collections;

import android.content.Context;
import android.content.res.XmlResourceParser;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLegend.MapLegendGroup;
import crc.oneapp.models.mapLegend.MapLegendItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Registers itself on the shared MapLayerCollection and rebuilds the displayed legend on every
 * layer change. It is removed from the listeners only when that shared instance is cleaned up.
 */
public class MapLegendCollection implements MapLayerCollection.MapLayerCollectionListener
{
	private static String LOG_TAG = MapLegendCollection.class.getSimpleName();

	private ArrayList<MapLegendGroup> mAllMapLegendGroups;
	private ArrayList<MapLegendGroup> mDisplayedMapLegendGroups;

	private MapLayerCollection mMapLayerCollection;

	// Listener interface to alert classes when a change occurs
	public interface LegendCollectionListener
	{
		void onLegendCollectionChangeDisplayedGroups(List<MapLegendItem> mapLegendItems);
	}

	private LegendCollectionListener mLegendCollectionListener;

	public MapLegendCollection(Context context)
	{
		mMapLayerCollection = MapLayerCollection.getSharedInstance(context);
		mMapLayerCollection.addModelChangeListener(this);

		XmlResourceParser parser = context.getResources().getXml(R.xml.map_legend);
		mAllMapLegendGroups = new ArrayList<MapLegendGroup>();

		MapLegendGroup currentlyParsingLegendGroup = null;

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
					if ("mapLegendGroup".equals(name)) // Reached a map legend group, so parse attributes and add to legend group array
					{
						currentlyParsingLegendGroup = new MapLegendGroup(parser);
						mAllMapLegendGroups.add(currentlyParsingLegendGroup);
					}

					// A legend item must come after a mapLegendGroup tag in the XML, otherwise
					// currentlyParsingLegendGroup is null here.
					if ("mapLegendItem".equals(name)) // Reached a map legend item, so add it to the current legend group
					{
						currentlyParsingLegendGroup.addMapLegendItem(new MapLegendItem(parser));
					}
				}
			}
		}
		catch (XmlPullParserException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing map legend XML" + e);
			throw new RuntimeException("Error parsing legend XML", e);
		}
		catch (IOException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error reading map legend XML" + e);
			throw new RuntimeException("Error reading legend XML", e);
		}
	}

	/**
	 * Cached until the next layer change. Groups are matched by layer id against the selected
	 * layers and keep the XML order.
	 */
	public ArrayList<MapLegendGroup> getDisplayedMapLegendGroups()
	{
		if (mDisplayedMapLegendGroups == null)
		{
			List<MapLayerModel> layerModels = mMapLayerCollection.getSelectedLayers();
			ArrayList<String> selectedLayerIds = new ArrayList<String>(layerModels.size());

			for (MapLayerModel model : layerModels)
			{
				selectedLayerIds.add(model.getId());
			}

			mDisplayedMapLegendGroups = new ArrayList<MapLegendGroup>();

			for (MapLegendGroup mapLegendGroup : mAllMapLegendGroups)
			{
				if (selectedLayerIds.contains(mapLegendGroup.getLayerId()))
				{
					mDisplayedMapLegendGroups.add(mapLegendGroup);
				}
			}
		}

		return mDisplayedMapLegendGroups;
	}


	//Return a not duplicated legend item list, from the passing of selected legend groups list
	public ArrayList<MapLegendItem> getLegendItemFromMapLegendGroups(List<MapLegendGroup> selectedLegendGroups)
	{
		ArrayList<MapLegendItem> finalLegendItemList = new ArrayList<MapLegendItem>();
		for (MapLegendGroup mapLegendGroup : selectedLegendGroups)
		{
			List<MapLegendItem> mapLegendItemList = mapLegendGroup.getItems();
			for (MapLegendItem legendItem : mapLegendItemList)
			{
				if (finalLegendItemList.contains(legendItem))
				{
					continue;
				}
				finalLegendItemList.add(legendItem);
			}
		}

		return finalLegendItemList;
	}

	// If a group changes at any time, mark that the list of displayideMapGroups needs to be updated (if we want to display this layer)
	private void changeDisplayedMapLegendGroups()
	{
		// The cache is rebuilt even when no listener is set, so later reads show the current
		// selection.
		mDisplayedMapLegendGroups = null;

		// We access this property to get the list to send to the LegendCollectionListener
		ArrayList<MapLegendGroup> displayMapLegend = getDisplayedMapLegendGroups();
		if (mLegendCollectionListener !=  null)
		{
			ArrayList<MapLegendItem> legendItemFromMapLegendGroups = getLegendItemFromMapLegendGroups(displayMapLegend);
			mLegendCollectionListener.onLegendCollectionChangeDisplayedGroups(legendItemFromMapLegendGroups);
		}
	}

	/**
	 * Holds a single listener, and a new call replaces the previous one.
	 */
	public void addLegendCollectionListener(LegendCollectionListener legendCollectionListener)
	{
		mLegendCollectionListener = legendCollectionListener;
	}

	/* Rebuild the displayed legend groups and notify the legend listener */
	@Override
	public void onMapLayerCollectionModelChange(MapLayerCollection mapLayerCollection, MapLayerModel modelChanged)
	{
		changeDisplayedMapLegendGroups();
	}
}
