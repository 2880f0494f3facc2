/*
 * Holds one process-wide random UUID used as a session token for autocomplete requests. clear ends
 * the session, and the next getToken starts a new one.
 */
package crc.oneapp.util;

import android.util.Log;

import java.util.UUID;

public class SessionTokenManager
{
  private static final String LOG_TAG = "SessionTokenManager";

  private static SessionTokenManager SHARED_INSTANCE;

  public static synchronized SessionTokenManager getSharedInstance()
  {
    if (SHARED_INSTANCE == null)
    {
      SHARED_INSTANCE = new SessionTokenManager();
    }
    return SHARED_INSTANCE;
  }

  private String m_token;

  private SessionTokenManager()
  {
    m_token = UUID.randomUUID().toString();
  }

  /**
   * Creates a new token lazily after clear; otherwise it returns the same token on every call. The
   * token is written to the debug log.
   */
  public String getToken()
  {
    if (m_token == null)
    {
      m_token = UUID.randomUUID().toString();
    }
    Log.d(LOG_TAG, "Access GoogleGeocoding place autocomplete session token: " + m_token);
    return m_token;
  }

  public void clear()
  {
    Log.d(LOG_TAG, "Clear GoogleGeocoding place autocomplete session token: " + m_token);
    m_token = null;
  }
}
