package crc.oneapp.modules.tellme.regexes;

import android.content.Context;
import android.content.res.XmlResourceParser;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Factory that builds the SpeechRegexes model for the TellMe session.
 */
class SpeechRegexesFactory
{
    private static final String LOG_TAG = "SpeechRegexFactory";

    /**
     * Will load the SpeechRegex objects from the res/xml/tellme_speech_regexes.xml file. Each regex we store represents a string pattern that we
     * will look for and replace in the text corresponding to the hands free session dialog (we are doing this to make text to speech less
     * robotic).
     */
    public static SpeechRegexes createSpeechRegexes( Context context )
    {
        // Will store the results of the speech regexes.
        List<SpeechRegex> speechRegexes = new ArrayList<>();

        // The TellMe escape regexes are located in xml format in /res/xml/tellme_speech_regexes.xml.  We will parse this file to retrieve the escapes
        // and regexes so they don't need to be hard coded.
        XmlResourceParser parser = context.getResources().getXml(R.xml.tellme_speech_regexes);
        try
        {
            while (true)
            {
                // Only start tags named "regex" are used; other tags and nesting are ignored, and
                // an empty file yields an empty, no-op set.
                int xmlEventType = parser.next();
                if (xmlEventType == XmlPullParser.END_DOCUMENT)
                {
                    break;
                }
                else if(xmlEventType == XmlPullParser.START_TAG)
                {
                    String currentTagName = parser.getName();
                    if ("regex".equals(currentTagName))
                    {
                        speechRegexes.add(new SpeechRegex(parser));
                    }
                }
            }
        }
        catch (XmlPullParserException ex)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "TellMe regexes parsing error with the xml parser\n" + ex);
            // A malformed resource is treated as fatal instead of continuing with partial regexes.
            throw new IllegalStateException("TellMe regexes parsing error", ex);
        }
        catch (IOException ex)
        {
            CrcLogger.LOG_ERROR(LOG_TAG, "TellMe regexes parsing error with file IO\n" + ex);
            throw new IllegalStateException("TellMe regexes parsing error", ex);
        }
        finally
        {
            parser.close();
        }
        return new SpeechRegexes(speechRegexes);
    }
}
