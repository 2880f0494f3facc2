/*
 * Wraps the result of a request as a status code plus either a list of parsed objects or an
 * ApiError. Both constructors copy the code into the error's code, so listeners that receive only
 * the ApiError can still read it. wasRequestSuccessful decides success from the code alone.
 */
package crc.oneapp.apikit;

import java.util.ArrayList;
import java.util.List;

public class ApiResponseWrapper<T>
{
    private final List<T> m_objectArrayList;
    private final int m_code;
    private ApiError m_error = new ApiError();

    public ApiResponseWrapper(int code, List<T> objectArray)
    {
        m_code = code;
        m_objectArrayList = objectArray;
        m_error = new ApiError();
        // The error carries the code even when the request succeeded.
        m_error.setErrorCode(code);
    }

    public ApiResponseWrapper(int code, ApiError error)
    {
        m_code = code;
        m_error = error;
        // The given error is modified in place and must not be null.
        m_error.setErrorCode(m_code);
        // Error responses get an empty list.
        m_objectArrayList = new ArrayList<>(0);
    }

    public static ApiResponseWrapper getFailedRequestObject(String message) {
        ApiError e = new ApiError();
        e.setMessage(message);
        return new ApiResponseWrapper(NetworkingHelper.FAILED_REQUEST_CODE, e);
    }

    public int getCode()
    {
        return m_code;
    }

    public List<T> getObjectArray()
    {
        return m_objectArrayList;
    }

    /**
     * Returns element 0, or null when the list is null or empty.
     */
    public Object getFirstInstance()
    {
        if (m_objectArrayList != null && m_objectArrayList.size() > 0)
        {
            return m_objectArrayList.get(0);
        }

        return null;
    }

    public boolean wasRequestSuccessful()
    {
        // Only 2xx counts as success, so 204 gives true while 199 and 300 give false.
        return ((m_code >= 200) && (m_code < 300));
    }

    public String getErrorMessage() {
        return m_error.getErrorMessage();
    }
    public ApiError getError()
    {
        return m_error;
    }
}
