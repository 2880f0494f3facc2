/*
 * Interface holding a single constant, the string key for the auth token.
 */
package crc.publicaccountskit;

public interface CalneTecPreferencesKeys {
    String PREFS_AUTH_TOKEN_KEY = "PublicAcctsAuthToken";
}
