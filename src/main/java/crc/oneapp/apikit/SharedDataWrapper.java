/*
 * A key/value store shared across the app; getInstance lazily creates one instance, while the
 * public constructor can still make separate stores. Because it uses ConcurrentHashMap, a null key
 * or null data throws NullPointerException.
 */
package crc.oneapp.apikit;

import java.util.concurrent.ConcurrentHashMap;

public class SharedDataWrapper {
    private static SharedDataWrapper SHARED_INSTANCE;
    private ConcurrentHashMap <String, Object> m_dataMap;

    public static SharedDataWrapper getInstance() {
        if(SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new SharedDataWrapper();
        }
        return SHARED_INSTANCE;
    }

    public SharedDataWrapper() {
        m_dataMap = new ConcurrentHashMap<String, Object>();
    }

    public Object getData(String key){
        return m_dataMap.get(key);
    }

    public void setData(Object data, String key){
        m_dataMap.put(key, data);
    }

    public void clearData(String key){
        m_dataMap.remove(key);
    }
}
