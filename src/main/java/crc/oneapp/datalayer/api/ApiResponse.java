/*
 * ApiResponse carries the outcome of a data source request, so a caller gets either the data or an
 * error through one return type. A caller checks with instanceof which case it holds, then reads
 * getData() or prints the Error.
 */
package crc.oneapp.datalayer.api;

/**
 * Outcome of a data source request: either Success with the data, or Error with what went wrong.
 */
public abstract class ApiResponse {

    /**
     * The private constructor means only the nested Success and Error can extend this class, so
     * every response is one of those two.
     */
    private ApiResponse() {
    }

    public static final class Success<T> extends ApiResponse {
        private final T m_data;

        public Success(T data) {
            m_data = data;
        }

        public T getData() {
            return m_data;
        }
    }

    public static final class Error extends ApiResponse {
        private final String m_message;
        private final Exception m_exception;

        public Error(String message, Exception exception) {
            m_message = message;
            m_exception = exception;
        }

        @Override
        public String toString() {
            // For a message "Load failed" and an exception whose message is "timeout", this gives
            // "Load failed: timeout"; with a null exception it gives only "Load failed".
            return m_message + (m_exception != null ? ": " + m_exception.getMessage() : "");
        }
    }
}
