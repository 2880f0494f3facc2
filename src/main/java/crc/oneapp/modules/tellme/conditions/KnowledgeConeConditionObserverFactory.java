package crc.oneapp.modules.tellme.conditions;

import android.content.Context;
import android.content.res.XmlResourceParser;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The {@code KnowledgeConeConditionObserverFactory} acts as a factory for
 * {@link KnowledgeConeConditionObserver} objects that inform about when a KnowledgeCone should be
 * activated.
 *
 */
public class KnowledgeConeConditionObserverFactory
{
	/**
	 * The log tag.
	 */
	private static final String LOG_TAG = "KnowledgeConeConditionObserverFactory";

	/**
	 * Returns a {@link List} of {@link KnowledgeConeConditionObserver} objects as defined in
	 * the metro or rural conditions XML resource of {@code context}.
	 *
	 * @return The created observers.
	 * @throws IllegalStateException if the XML resource can't be parsed.
	 */
	public static List<KnowledgeConeConditionObserver> createConditionObservers(Context context,
																				boolean isMetroArea,
																				ScheduledThreadPoolExecutor executor,
																				KnowledgeConeConditionObserverListener listener)
	{
		XmlResourceParser parser;

		if (isMetroArea)
		{
			parser = context.getResources().getXml(R.xml.tellme_metro_knowledge_cone_conditions);
		}
		else
		{
			parser = context.getResources().getXml(R.xml.tellme_rural_knowledge_cone_conditions);
		}
		
		List<KnowledgeConeConditionObserver> knowledgeConeConditionObserverList = new ArrayList<>();

		try
		{
			int eventType;

			// Only condition start tags create observers; every other element and event is
			// skipped, so a resource with no condition elements yields an empty list.
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT)
			{
				if ((eventType == XmlPullParser.START_TAG) &&
					"condition".equals(parser.getName()))
				{
					KnowledgeConeConditionObserver knowledgeConeConditionObserver =
						new KnowledgeConeConditionObserver(parser, executor, isMetroArea, listener);

					knowledgeConeConditionObserverList.add(knowledgeConeConditionObserver);
				}
			}
		}
		catch (XmlPullParserException xmlVicious)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "TellMe settings parsing error with the XML parser\n" +
					xmlVicious);

			// Parse failures are rethrown unchecked, so callers receive no partial list.
			throw new IllegalStateException("TellMe settings parsing error", xmlVicious);
		}
		catch (IOException devouredFile)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "TellMe settings parsing error with the file IO\n" +
					devouredFile);

			throw new IllegalStateException("TellMe settings parsing error", devouredFile);
		}
		finally
		{
			// The parser is closed on success and on failure alike.
			parser.close();
		}

		return knowledgeConeConditionObserverList;
	}
}
