/*
 * Five states, each paired with a fixed int code from 0 through 4, returned by getValue.
 */
package crc.apikit;

public enum FetchStatus {
    NEVER_STARTED(0),
    IN_PROGRESS(1),
    COMPLETED(2),
    FAILURE(3),
    CANCELLED(4);

    private final int m_value;

    FetchStatus(int value) {
        m_value = value;
    }

    public int getValue() {
        return m_value;
    }
}
