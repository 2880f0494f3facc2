/*
 * The states of a fetch, each with a fixed integer from 0 to 4 that getValue returns.
 */
package crc.oneapp.apikit;

public enum FetchStatus
{
    NEVER_STARTED(0),
    IN_PROGRESS(1),
    COMPLETED(2),
    FAILURE(3),
    CANCELLED(4);

    FetchStatus(int newValue) {
        m_value = newValue;
    }

    private final int m_value;

    public int getValue() {
        return m_value;
    }
}
