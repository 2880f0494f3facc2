package crc.apikit;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles Networking layer for common requests.
 */
public class NetworkingHelper {
    private static final String LOG_TAG = "NetworkingHelper";

    /**
     * Connect timeout is 60 seconds and read timeout is 120 seconds, in milliseconds as
     * HttpURLConnection expects.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS = 60000;
    private static final int DEFAULT_READ_TIMEOUT_IN_MILLISECONDS = 120000;
    private static final String HTTP_METHOD_GET = "GET";
    private static final String HTTP_METHOD_DELETE = "DELETE";
    private static final String HTTP_METHOD_POST = "POST";
    private static final String HTTP_METHOD_PUT = "PUT";

    /**
     * Codes above the HTTP range, used where no real response status exists;
     * processURLConnectionError treats 1000 like a 404.
     */
    public static final int FAILED_REQUEST_CODE = 1000;
    public static final int UNEXPECTED_DATA_TYPE_CODE = 1001;

    /**
     * Shared by every request; processURLConnectionResponse reconfigures it on each call, so those
     * settings also apply to serialization and error parsing done with it elsewhere.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Networking layer method for GET request.
     * Returns raw byte array of the response.
     * @param url request url
     * @return byte array representing response
     */
    public static byte[] byteGETRequest(String url) {
        return byteGETRequest(url, null);
    }

    /**
     * Networking layer method for GET request.
     * Returns raw byte array of the response.
     * @param url request url
     * @param headers additional headers to add to http request
     * @return byte array representing response
     */
    public static byte[] byteGETRequest(String url, Map<String, String> headers) {

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MILLISECONDS);
            addAdditionalRequestHeaders(conn, headers);
            // Reads the whole body into memory in 1024-byte chunks; read returns -1 only at end of
            // stream.
            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int c;
            byte[] rawByteResponse = new byte[1024];
            while ((c = inputStream.read(rawByteResponse)) != -1) {
                buffer.write(rawByteResponse, 0, c);
            }
            return buffer.toByteArray();
        } catch (IOException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error opening http connection\n" + e);
        } catch (ClassCastException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "URL from request is not an http path");
        } finally {
            // always free up connection
            if (conn != null) {
                // Runs on both success and failure; the byte array has already been copied out
                // before the return completes.
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Networking layer method for GET request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonGETRequest(String url, Class objClass) {
        return jsonGETRequest(url, null, null, objClass, null);
    }

    /**
     * Networking layer method for GET request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonGETRequest(String url, Class objClass, Map<String, String> headers) {
        return jsonGETRequest(url, null, null, objClass, headers);
    }

    /**
     * Networking layer method for GET request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param queryParams query parameters for request
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonGETRequest(String url, ObjectNode queryParams,
                                                    Object bodyParams, Class objClass) {
        return jsonGETRequest(url, queryParams, bodyParams, objClass, null);
    }

    /**
     * Networking layer method for GET request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param queryParams query parameters for request
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonGETRequest(String url, ObjectNode queryParams,
                                                    Object bodyParams, Class objClass, Map<String, String> headers) {
        return jsonRequest(HTTP_METHOD_GET, url, queryParams, bodyParams, objClass, headers);
    }

    /**
     * Networking layer method for POST request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonPOSTRequest(String url, Object bodyParams, Class objClass) {
        return jsonPOSTRequest(url, null, bodyParams, objClass, null);
    }

    /**
     * Networking layer method for POST request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param queryParams query parameters for request
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonPOSTRequest(String url, ObjectNode queryParams,
                                                     Object bodyParams, Class objClass) {
        return jsonPOSTRequest(url, queryParams, bodyParams, objClass, null);
    }

    /**
     * Networking layer method for POST request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonPOSTRequest(String url, Object bodyParams,
                                                     Class objClass, Map<String, String> headers) {
        return jsonPOSTRequest(url, null, bodyParams, objClass, headers);
    }

    /**
     * Networking layer method for POST request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param queryParams query parameters for request
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonPOSTRequest(String url, ObjectNode queryParams,
                                                     Object bodyParams, Class objClass, Map<String, String> headers) {
        return jsonRequest(HTTP_METHOD_POST, url, queryParams, bodyParams, objClass, headers);
    }

    /**
     * Networking layer method for PUT request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonPUTRequest(String url, Object bodyParams, Class objClass) {
        return jsonPUTRequest(url, bodyParams, objClass, null);
    }

    /**
     * Networking layer method for PUT request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param bodyParams body parameters for request
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonPUTRequest(String url, Object bodyParams,
                                                    Class objClass, Map<String, String> headers) {
        return jsonRequest(HTTP_METHOD_PUT, url, null, bodyParams, objClass, headers);
    }

    /**
     * Networking layer method for DELETE request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonDELETERequest(String url, Class objClass) {
        return jsonDELETERequest(url, objClass, null);
    }

    /**
     * Networking layer method for DELETE request.
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper jsonDELETERequest(String url, Class objClass, Map<String, String> headers) {
        return jsonRequest(HTTP_METHOD_DELETE, url, null, null, objClass, headers);
    }

    /**
     * Networking layer method for posting large files (such as pictures)
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param contentType type of file (ie "image/jpeg")
     * @param file file to upload
     * @param objClass model concrete class
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper postFileRequest(String url, String contentType,
                                                     File file, Class objClass) {
        return postFileRequest(url, contentType, file, objClass, null);
    }
    /**
     * Networking layer method for posting large files (such as pictures)
     * Returns type-safe object and wrapped error object as necessary
     * @param url request url
     * @param contentType type of file (ie "image/jpeg")
     * @param file file to upload
     * @param objClass model concrete class
     * @param headers additional headers
     * @return model object wrapped in response wrapper
     */
    public static ApiResponseWrapper postFileRequest(String url, String contentType,
                                                     File file, Class objClass, Map<String, String> headers) {
        HttpURLConnection conn = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(HTTP_METHOD_POST);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            addAdditionalRequestHeaders(conn, headers);
            // The int cast limits uploads to about 2 GB; a longer file gives a wrong length and
            // the fixed-length stream rejects the body.
            int length = (int) file.length();
            conn.setRequestProperty("Content-Length", Integer.toString(length));
            // Fixed-length streaming sends the body without buffering it all in memory, but the
            // number of bytes written must equal this length exactly.
            conn.setFixedLengthStreamingMode(length);
            // Timeouts are set after the headers but still before the connection is opened by
            // getOutputStream, so they take effect.
            conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MILLISECONDS);

            byte[] buffer = new byte[1024];
            int len;
            OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
            while ((len = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            // The response is read before finally disconnects the connection.
            return processURLConnectionResponse(conn, objClass);
        } catch (IOException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error opening http connection\n" + e);
        } catch (ClassCastException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "URL from request is not an http path");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Error closing file input stream\n" + e);
                }
            }
        }
        return ApiResponseWrapper.getFailedRequestObject("Unable to process request. Please try again later.");
    }

    /**
     * If the headers map is not null, this method will add any additional headers
     * to the request.
     * @param conn connection
     * @param headers headers to add
     */
    private static void addAdditionalRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
        // Null means no extra headers. addRequestProperty appends, so a key already set, such as
        // Content-Type, gets a second value rather than being replaced.
        if (headers != null) {
            for (String key : headers.keySet()) {
                conn.addRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Generic JSON networking layer method that can handle any type of json request.
     * @param httpMethod http method
     * @param url request url
     * @param queryParams request query parameters (allowed to be null)
     * @param bodyParams request body parameters (allowed to be null)
     * @param objClass model object class
     * @param headers additional request headers
     * @return model object wrapped in response wrapper
     */
    private static ApiResponseWrapper jsonRequest(String httpMethod, String url,
                                                  ObjectNode queryParams, Object bodyParams, Class objClass, Map<String, String> headers) {
        HttpURLConnection conn = null;
        String urlWithQueryParameters = url;
        // Stays empty when a ClassCastException occurs, so the failed wrapper then carries an
        // empty message.
        String errorMessageEncountered = "";
        try {
            // Builds name=value pairs joined by '&', each side URL-encoded as UTF-8. For example
            // {"a":"x y","b":1} gives a=x+y&b=1.
            if (queryParams != null) {
                Iterator<String> fieldNames = queryParams.fieldNames();
                String queryParamString = "";
                while (fieldNames.hasNext()) {
                    String fieldname = fieldNames.next();
                    // findValue searches the whole tree, not just the top level; asText turns a
                    // number into its text form, and for nested objects it gives an empty string.
                    String fieldval = queryParams.findValue(fieldname).asText();

                    queryParamString += URLEncoder.encode(fieldname, "utf-8");
                    queryParamString += "=";
                    queryParamString += URLEncoder.encode(fieldval, "utf-8");

                    if (fieldNames.hasNext()) {
                        queryParamString += "&";
                    }
                }
                // Appends to any query string already in the URL instead of starting a second one.
                if (!url.contains("?")) {
                    urlWithQueryParameters += "?" + queryParamString;
                } else {
                    urlWithQueryParameters += "&" + queryParamString;
                }
            }
            conn = (HttpURLConnection) new URL(urlWithQueryParameters).openConnection();
            conn.setRequestMethod(httpMethod);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS);
            conn.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MILLISECONDS);
            addAdditionalRequestHeaders(conn, headers);
            // Bodies are never sent with GET even when given; the GET overloads accept bodyParams,
            // but they are dropped here.
            if (bodyParams != null && !HTTP_METHOD_GET.equals(httpMethod)) {
                byte[] jsonBodyParam = mapper.writeValueAsBytes(bodyParams);
                CrcLogger.LOG_WARNING(LOG_TAG, "body params " + mapper.writeValueAsString(bodyParams));
                conn.setDoOutput(true);
                // The length is the byte count of the serialized JSON, not the character count, so
                // it matches what is written.
                conn.setRequestProperty("Content-Length", Integer.toString(jsonBodyParam.length));
                conn.setFixedLengthStreamingMode(jsonBodyParam.length);
                OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
                outputStream.write(jsonBodyParam);
                outputStream.flush();
                CrcLogger.LOG_INFO(LOG_TAG, "Output stream flushed and request sent");
            }

            return processURLConnectionResponse(conn, objClass);
        } catch (IOException e) {
            errorMessageEncountered = "Unable to process request. Please try again later.";
            CrcLogger.LOG_ERROR(LOG_TAG, "Error opening http connection\n" + e);
        } catch (ClassCastException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "URL from request is not an http path");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ApiResponseWrapper.getFailedRequestObject(errorMessageEncountered);
    }

    /**
     * After a request is received, this method handles analyzing the response before making a new
     * apiObject or reporting an error
     * @param conn connection that received the response
     * @param objClass model object class
     * @return model object wrapped in response wrapper
     */
    private static ApiResponseWrapper processURLConnectionResponse(HttpURLConnection conn, Class objClass) {
        CrcLogger.LOG_INFO(LOG_TAG, "processURLConnectionResponse started");
        // Ignore unknown properties so they don't abort the json deserialization
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        ApiResponseWrapper<Object> responseWrapper;
        int statusCode = NetworkingHelper.FAILED_REQUEST_CODE;
        try {
            statusCode = conn.getResponseCode();
            CrcLogger.LOG_INFO(LOG_TAG, "Opening URL input stream in processUrlConnectionResponse");
            // Any status of 400 or above reads the error stream into an ApiError and carries no
            // model list.
            if (statusCode >= 400) {
                ApiError error = processURLConnectionError(statusCode, conn.getErrorStream());
                CrcLogger.LOG_ERROR(LOG_TAG, "Request error:  " + conn.getRequestMethod() + " " + conn.getURL());
                CrcLogger.LOG_ERROR(LOG_TAG, "(" + statusCode + ") " + error.getErrorMessage());
                responseWrapper = new ApiResponseWrapper<Object>(statusCode, error);
                return responseWrapper;
            }

            InputStream in = conn.getInputStream();
            List apiObjects = null;
            JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, objClass);
            apiObjects = mapper.readValue(in, type);
            // A JSON null body becomes an empty list, so callers never get a null list on success.
            if (apiObjects == null) {
                apiObjects = new ArrayList(0);
            }

            CrcLogger.LOG_INFO(LOG_TAG, "List of apiObjects created from input stream. List has " + apiObjects.size());
            responseWrapper = new ApiResponseWrapper<Object>(statusCode, apiObjects);

        } catch (IOException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "IOException: " + e.toString());
            List apiObjects = new ArrayList();
            responseWrapper = new ApiResponseWrapper<Object>(statusCode, apiObjects);
        } catch (ArrayIndexOutOfBoundsException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "ArrayIndexOutOfBoundsException: " + e.toString());
            List apiObjects = new ArrayList();
            responseWrapper = new ApiResponseWrapper<Object>(statusCode, apiObjects);
        }

        return responseWrapper;
    }

    /**
     * If an error is encountered during a request, this method will filter out
     * a reason, if possible
     *
     * @param responseCode HTTP response code
     * @param errStream    error stream from request
     * @return well-formed API error object
     */
    private static ApiError processURLConnectionError(int responseCode, InputStream errStream) {
        ApiError error = null;
        try {
            // The error stream can be null when the server sent no body; the parse then fails and
            // the message falls back to "Unknown Error".
            error = NetworkingHelper.mapper.readValue(errStream,
                    ApiError.class);
        } catch (IOException | IllegalArgumentException e){
        	error = new ApiError();
        	error.setMessage("Unknown Error");
        }
        // An empty message is replaced with text chosen by status code: 404 and 1000 mean
        // unreachable, 401 means unauthorized, and anything else is unknown.
        if (error == null || error.getErrorMessage().length() == 0) {
            error = new ApiError();
            if (responseCode == 404 || responseCode == NetworkingHelper.FAILED_REQUEST_CODE) {
                error.setMessage("Unable to reach site. Please try again later");
            } else if (responseCode == 401) {
                error.setMessage("Unauthorized");
            } else {
                error.setMessage("Unknown Error");
            }
        }
        return error;
    }
}
