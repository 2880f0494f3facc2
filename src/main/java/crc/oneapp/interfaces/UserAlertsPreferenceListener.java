/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package crc.oneapp.interfaces;

public interface UserAlertsPreferenceListener {
}
