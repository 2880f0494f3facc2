package crc.oneapp.modules.tellme;

import android.content.Context;

import crc.oneapp.R;
import crc.oneapp.apikit.geometries.GeoUtils;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.modules.tellme.regexes.SpeechRegexes;
import crc.oneapp.util.AppModuleConfigurator;

/**
 * The {@code TellMeStringHelper} class is a helper class for producing strings to be spoken by the
 * TellMe module. {@link SpeechRegexes} are also consulted and applied, if necessary.
 *
 */
public class TellMeStringHelper
{
	/**
	 * Returns an {@link EventReport} feature text, suitable for generating speech output from
	 * the text-to-speech engine, with the {@link SpeechRegexes} replacements applied.
	 *
	 * <p>If {@link AppModuleConfigurator#includeDistanceAndDirectionAwayInTellMe(Context)} is
	 * true, the text is made of the route designator, the event direction, the distance and
	 * direction from the user and the TellMe text.  Otherwise it is made of the location
	 * description and the TellMe text.</p>
	 *
	 * @param context
	 *        the {@link Context}; must not be {@code null}
	 * @param mapFeature
	 *        the {@link EventMapFeature}; must not be {@code null}
	 * @param eventReport
	 *        the {@link EventReport}; must not be {@code null}
	 * @return
	 *        speakable {@link EventReport} feature text
	 */
	public static String getSpeechStringForEventMapFeatureAndReport(Context context,
																	EventMapFeature mapFeature,
																	EventReport eventReport)
	{
		String speechString;

		if (AppModuleConfigurator.includeDistanceAndDirectionAwayInTellMe(context))
		{
			// The direction is appended directly after the route designator with no separator,
			// unlike the display form, which inserts a space only when the direction is non-empty.
			speechString = eventReport.getRouteDesignator() + eventReport.getEventDirection(false) + ". " +
						   getStringForEventMapFeatureDistanceAndDirection(context, mapFeature) + ". " +
						   eventReport.getTellMeText();
		}
		else
		{
			// Null parts become empty strings here, so a report with neither description nor text
			// still yields a single newline rather than the word "null".
			speechString  = (eventReport.getLocationDescription() != null ? eventReport.getLocationDescription() : "") + "\n";
			speechString += (eventReport.getTellMeText()          != null ? eventReport.getTellMeText()          : "");
		}

		// Escaping is applied only to the speech form; the display form is returned as built.
		return getEscapedStringForSpeech(context, speechString);
	}

	/**
	 * Returns an {@link EventReport} feature text, suitable for display.
	 *
	 * <p>If {@link AppModuleConfigurator#includeDistanceAndDirectionAwayInTellMe(Context)} is
	 * true, the text is made of the route designator, the event direction, the distance and
	 * direction from the user and the first comma-separated part of the TellMe text.  Otherwise
	 * it is made of the location description and the TellMe text.</p>
	 *
	 * @param context
	 *        the {@link Context}; must not be {@code null}
	 * @param mapFeature
	 *        the {@link EventMapFeature}; must not be {@code null}
	 * @param eventReport
	 *        the {@link EventReport}; must not be {@code null}
	 * @return
	 *        the {@link EventReport} feature text
	 */
	public static String getDisplayStringForEventMapFeatureAndReport(Context context,
																	 EventMapFeature mapFeature,
																	 EventReport eventReport)
	{
		String displayString;

		if (AppModuleConfigurator.includeDistanceAndDirectionAwayInTellMe(context))
		{
			String direction = eventReport.getEventDirection(true);

			// A leading space is added only for a non-empty direction, so an empty direction
			// leaves no double space before the " - " separator.
			direction = (direction.length() != 0 ) ? " " + direction : direction;

			// Only the text before the first comma is shown; text with no comma is kept whole, and
			// an empty string gives an empty result.
			String tellMeText = eventReport.getTellMeText() != null ? eventReport.getTellMeText().split(",")[0] : "";
			displayString = eventReport.getRouteDesignator() + direction  + " - " +
							getStringForEventMapFeatureDistanceAndDirection(context, mapFeature) + "\n\n" + tellMeText;
		}
		else
		{
			displayString  = (eventReport.getLocationDescription() != null ? eventReport.getLocationDescription() : "") + "\n\n";
			displayString += (eventReport.getTellMeText()          != null ? eventReport.getTellMeText()          : "");
		}

		return displayString;
	}

	/**
	 * Returns a text string representing how a {@link EventReport} that is represented in the
	 * {@code mapFeature} is related to the current (user) location in terms of distance and
	 * direction.
	 *
	 * @param context
	 *        The {@link Context}; must not be {@code null}.
	 * @param mapFeature
	 *        An {@link EventMapFeature}; must not be {@code null}.
	 * @return
	 *        A text string.
	 */
	private static String getStringForEventMapFeatureDistanceAndDirection(Context context,
																	   	  EventMapFeature mapFeature)
	{
		// The distance is scaled by a multiplier taken from the string resources before it is
		// converted to miles.
		double kmMilesMultiplier = Double.valueOf(context.getString(R.string.tellme_distance_multiplier_dbl));

		// The multiplier is applied to the meter distance before conversion, so a multiplier of 1
		// leaves the distance unchanged.
		double mapFeatureDistanceMiles = GeoUtils.getMilesFromMeters(mapFeature.getDistanceFromUserLocation() *
																	 kmMilesMultiplier);

		// Goal is to round to the nearest 0.5 of a mile.
		mapFeatureDistanceMiles = (double) Math.round(mapFeatureDistanceMiles * 2.0);
		// Doubling, rounding and halving snaps to half miles, for example 1.3 becomes 2.6, then 3,
		// then 1.5, and 1.2 becomes 2.4, then 2, then 1.0.
		mapFeatureDistanceMiles /=2.0;

		String direction = getDirectionAsStringFromDegrees(context, mapFeature.getDirectionFromUserLocation());

		String distanceAndDirectionStr;

		// Exact comparison is reliable here because the value is an integer divided by two, so
		// exactly 1.0 is representable; this selects the singular format.
		if (mapFeatureDistanceMiles == 1.0)
		{
			distanceAndDirectionStr = String.format(context.getString(R.string.tellme_distance_fmt_exact_one_mile),
													direction);
		}
		else
		{
			distanceAndDirectionStr = String.format(context.getString(R.string.tellme_distance_fmt_exact_other),
													mapFeatureDistanceMiles,
													direction);

			// Drops a trailing ".0" that is followed by whitespace, so "2.0 miles" reads "2 miles"
			// while "2.5 miles" is kept.
			distanceAndDirectionStr = distanceAndDirectionStr.replaceAll("(\\d)\\.0(\\s)", "$1$2");
		}

		return distanceAndDirectionStr;
	}

	/**
	 * Returns the string for the location of a compass direction.  For example, North is
	 * represented here with a degree angle property of 0.
	 *
	 * @param context
	 *        A {@link Context}; must not be {@code null}.
	 * @param degrees
	 *        The number of degrees from North that is being expressed as a string.
	 * @return
	 *        The string representation of the compass direction.
	 */
	private static String getDirectionAsStringFromDegrees(Context context,
														  double degrees)
	{
		// This default is always overwritten by one of the branches below.
		int stringId = R.string.compass_n;	// North is the default.

		// Using compass rose angles, divide the circle into 16 pie pieces of 22.5 degrees each,
		// with "N" centered on 0 degrees.  Each value is the upper edge of its piece.
		double degreeSegments[] = {
				11.25, 33.75, 56.25,  78.75,		// N,  NNE,  NE,  ENE,
				101.25, 123.75, 146.25, 168.75,		// E,  ESE,  SE,  SSE,
				191.25, 213.75, 236.25, 258.75,		// S,  SSW,  SW,  WSW,
				281.25, 303.75, 326.25, 348.75		// W,  WNW,  NW,  NNW
			};

		// Angles below 11.25 or above 348.75 both map to North, which spans the 0/360 wrap-around;
		// negative angles or angles of 360 and more also land here.
		if ((degrees < degreeSegments[0]) || (degrees > degreeSegments[degreeSegments.length - 1]))
		{
			stringId = R.string.compass_n;
		}
		else
		{
			if (degrees < degreeSegments[1])
			{
				stringId = R.string.compass_nne;
			}
			else if (degrees < degreeSegments[2])
			{
				stringId = R.string.compass_ne;
			}
			else if (degrees < degreeSegments[3])
			{
				stringId = R.string.compass_ene;
			}
			else if (degrees < degreeSegments[4])
			{
				stringId = R.string.compass_e;
			}
			else if (degrees < degreeSegments[5])
			{
				stringId = R.string.compass_ese;
			}
			else if (degrees < degreeSegments[6])
			{
				stringId = R.string.compass_se;
			}
			else if (degrees < degreeSegments[7])
			{
				stringId = R.string.compass_sse;
			}
			else if (degrees < degreeSegments[8])
			{
				stringId = R.string.compass_s;
			}
			else if (degrees < degreeSegments[9])
			{
				stringId = R.string.compass_ssw;
			}
			else if (degrees < degreeSegments[10])
			{
				stringId = R.string.compass_sw;
			}
			else if (degrees < degreeSegments[11])
			{
				stringId = R.string.compass_wsw;
			}
			else if (degrees < degreeSegments[12])
			{
				stringId = R.string.compass_w;
			}
			else if (degrees < degreeSegments[13])
			{
				stringId = R.string.compass_wnw;
			}
			else if (degrees < degreeSegments[14])
			{
				stringId = R.string.compass_nw;
			}
			else if (degrees < degreeSegments[15])
			{
				stringId = R.string.compass_nnw;
			}
			else
			{
				// Unreachable for in-range input, since the outer test already sends angles above
				// 348.75 to North.
				stringId = R.string.compass_n;
			}
		}

		return context.getString(stringId);
	}

	/**
	 * Returns {@code unescapedString} escaped so that it is suitable to use with the text-to-speech
	 * speaking mechanisms.  The escaping is done by the {@link SpeechRegexes} instance for
	 * {@code context}.
	 *
	 * @param context
	 *        the {@link Context}; must not be {@code null}
	 * @param unescapedString
	 *        the (unescaped) string
	 * @return
	 *        the escaped string
	 */
	public static String getEscapedStringForSpeech(Context context,
												   String unescapedString)
	{
		return SpeechRegexes.getInstance(context).escape(unescapedString);
	}
}
