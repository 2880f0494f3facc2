package crc.oneapp.modules.delay;

/**
 * Provides contextual access to specific event delays
 * for a given situation id.
 */
public class EventDelayController {

    /**
     * Overall, globally available instance of this controller.
     */
    private static EventDelayController SHARED_INSTANCE;

    /**
     * Holds the base URL for this controller
     */
    private String m_baseURL = "";

    /**
     * Make this class usable by static method from outside classes
     *
     * @return an instance of this class
     */
    public synchronized static EventDelayController getSharedInstance() {
        // Lazy creation under the class lock so every caller shares one base URL.
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new EventDelayController();
        }
        return SHARED_INSTANCE;
    }

    /**
     * Set up the url for our fetchers.
     *
     * @param baseURL the base URL for fetches
     */
    public void setURL(String baseURL) {
        // No check is made; a null here ends up as the text "null" in the URLs built by the
        // fetchers.
        m_baseURL = baseURL;
    }

    /**
     * Retrieve our url for sub controller fetchers.
     * @return our base url
     */
    public final String getURL() {
        // Starts as the empty string, so fetch URLs before setURL are relative paths beginning
        // with "/eventDelays".
        return m_baseURL;
    }

}
