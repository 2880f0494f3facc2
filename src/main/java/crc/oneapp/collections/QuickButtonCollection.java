/*
 * Reads the quick button XML resource into a list of QuickButtonModel items, held by one lazily
 * created shared instance. The constructor walks the parser to the end of the document and builds
 * one model per quickButtonItem tag, in document order, ignoring all other tags. A parse or read
 * error is logged and rethrown as a RuntimeException, so construction either finishes the whole
 * list or fails. cleanupSharedInstance drops the instance, so the next getSharedInstance call
 * parses the resource again.
 */
package crc.oneapp.collections;

import android.content.Context;
import android.content.res.XmlResourceParser;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.models.quickButton.QuickButtonModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class QuickButtonCollection
{
	private static String LOG_TAG = QuickButtonCollection.class.getSimpleName();

	private static QuickButtonCollection SHARED_INSTANCE = null; //Singleton object
	private ArrayList<QuickButtonModel> mQuickButtonItems;

	/**
	 * Synchronized, so concurrent first calls create only one instance; the context is used only
	 * when none exists yet.
	 */
	public static synchronized QuickButtonCollection getSharedInstance(Context context)
	{
		if (SHARED_INSTANCE == null)
		{
			SHARED_INSTANCE = new QuickButtonCollection(context);
		}
		return SHARED_INSTANCE;
	}


	public static synchronized void cleanupSharedInstance()
	{
		if (SHARED_INSTANCE != null)
		{
			SHARED_INSTANCE = null;
		}
	}

	public QuickButtonCollection(Context context)
	{
		XmlResourceParser parser = context.getResources().getXml(R.xml.quick_button);
		mQuickButtonItems = new ArrayList<QuickButtonModel>(); //reset quick button array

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
					if("quickButtonItem".equals(name)) // Reached a quick button item, so parse attributes and add to quick button array
					{
						QuickButtonModel quickButtonItemModel = new QuickButtonModel(parser);
						mQuickButtonItems.add(quickButtonItemModel);
					}
				}
			}
		}
		catch (XmlPullParserException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing quick button XML" + e);
			throw new RuntimeException("Error parsing quick button XML", e);
		}
		catch (IOException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Error reading quick button XML" + e);
			throw new RuntimeException("Error reading quick button XML", e);
		}
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen by every user of
	 * this instance.
	 */
	public ArrayList<QuickButtonModel> getQuickButtonItems()
	{
		return mQuickButtonItems;
	}
}
