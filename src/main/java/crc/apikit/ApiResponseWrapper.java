/*
 * Pairs an integer status code with either a list of result objects or an ApiError. Both
 * constructors copy the code into the error, so getError and getErrorMessage work in either case.
 */
package crc.apikit;

import java.util.ArrayList;
import java.util.List;

public class ApiResponseWrapper<T> {

    private ApiError m_error = new ApiError();
    private final int m_code;
    private final List<T> m_objectArrayList;

    public ApiResponseWrapper(int code, ApiError errorResponse) {
        m_code = code;
        m_error = errorResponse;
        m_error.setErrorCode(m_code);
        m_objectArrayList = new ArrayList<>(0);
    }

    public int getCode() {
        return m_code;
    }

    /**
     * Keeps the default ApiError, whose message stays "Unknown Error".
     */
    public ApiResponseWrapper(int code, List<T> objectList) {
        m_code = code;
        m_objectArrayList = objectList;
        m_error.setErrorCode(m_code);
    }


    public List<T> getObjectArray() {
        return m_objectArrayList;
    }

    /**
     * Returns null when the list is null or empty.
     */
    public Object getFirstInstance() {
        if (m_objectArrayList != null && m_objectArrayList.size() > 0) {
            return m_objectArrayList.get(0);
        }
        return null;
    }

    /**
     * Only codes 200 through 299 count, so 204 passes and 300 fails.
     */
    public boolean wasRequestSuccessful() {
        return m_code >= 200 && m_code < 300;
    }

    public String getErrorMessage() {
        return m_error.getErrorMessage();
    }

    public ApiError getError() {
        return m_error;
    }

    /**
     * Builds a wrapper with an empty list and the given message, under
     * NetworkingHelper.FAILED_REQUEST_CODE.
     */
    public static ApiResponseWrapper getFailedRequestObject(String errorMessage) {
        ApiError error = new ApiError();
        error.setMessage(errorMessage);
        return new ApiResponseWrapper<>(NetworkingHelper.FAILED_REQUEST_CODE, error);
    }
}
