package crc.apikit;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class should be used to hold shared data that should not be re-initialized in each class
 */
public class SharedDataWrapper {
    /**
     * Created lazily without synchronization, so two threads calling at the same moment can each
     * make an instance; the map itself is thread-safe.
     */
    private static SharedDataWrapper SHARED_INSTANCE = null;

    private ConcurrentHashMap<String, Object> m_dataMap = new ConcurrentHashMap<String, Object>();

    public static SharedDataWrapper getInstance() {
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new SharedDataWrapper();
        }
        return SHARED_INSTANCE;
    }

    public Object getData(String tag) {
        return m_dataMap.get(tag);
    }

    /**
     * ConcurrentHashMap rejects null, so a null tag or null data throws; use clearData to remove
     * an entry.
     */
    public void setData(Object data, String tag) {
        m_dataMap.put(tag, data);
    }

    public void clearData(String tag) {
        m_dataMap.remove(tag);
    }
}
