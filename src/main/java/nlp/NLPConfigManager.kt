/*
 * Loads the NLP configuration once from the bundled XML resource and hands it out through a lazily
 * created shared instance. The constructor moves the pull parser forward to the nlpConfig element
 * and lets NLPConfig read from that position. Parse and read errors become RuntimeExceptions, and
 * the parser is closed in every case. cleanupSharedInstance drops the cached instance, so the next
 * getSharedInstance call parses the resource again.
 */
package nlp

import android.content.Context
import android.content.res.XmlResourceParser
import crc.oneapp.R
import crc.oneapp.models.nlp.NLPConfig
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class NLPConfigManager private constructor(context: Context) {
    /**
     * Stays null when the resource has no nlpConfig start tag.
     */
    var nlpConfig: NLPConfig? = null
        private set

    init {
        val xml = context.resources.getXml(R.xml.nlp_config)
        try {
            // Skip ahead to the <nlpConfig> start tag; leave the config unset if the document has none
            var eventType: Int
            do {
                eventType = xml.next()
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break
                }
            } while (eventType != XmlPullParser.START_TAG || xml.name != "nlpConfig")
            // END_DOCUMENT here means the loop used up every event without finding the tag.
            if (eventType != XmlPullParser.END_DOCUMENT) {
                nlpConfig = NLPConfig(xml)
            }
        } catch (e: XmlPullParserException) {
            throw RuntimeException("Error parsing NLP config XML", e)
        } catch (e: IOException) {
            throw RuntimeException("Error reading NLP config XML", e)
        } finally {
            // Closing in finally releases the parser even when next() or NLPConfig throws.
            xml.close()
        }
    }

    companion object {
        private const val LOG_TAG = "NLPConfigManager"
        private var sharedInstance: NLPConfigManager? = null

        fun getSharedInstance(context: Context): NLPConfigManager {
            // Built on the first call with the context given then; contexts passed on later calls
            // are ignored until cleanup.
            if (sharedInstance == null) {
                sharedInstance = NLPConfigManager(context)
            }

            return sharedInstance!!
        }

        fun cleanupSharedInstance() {
            sharedInstance = null
        }
    }
}
