/*
 * Keeps one lazily created, synchronized shared instance holding the base URL that event
 * collections prefix to their endpoints; it stays empty until setURL is called.
 */
package crc.oneapp.eventreportskit;

public class EventReportsController {

	public static synchronized EventReportsController getSharedInstance(){
		if(SHARED_INSTANCE == null)
			SHARED_INSTANCE = new EventReportsController();
		
		return SHARED_INSTANCE;
	}
	
	// Set the base url
	public void setURL(String url){
		m_baseURL = url;
	}
	
	public final String getURL(){
		return m_baseURL;
	}
	
	// ***** Private variables *****
	private static EventReportsController SHARED_INSTANCE = null;
	private String m_baseURL = "";
	
}
