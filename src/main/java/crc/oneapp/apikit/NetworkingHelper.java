/*
 * Performs blocking HTTP calls with HttpURLConnection and turns the replies into
 * ApiResponseWrapper objects or raw bytes. Every JSON overload fills its omitted arguments with
 * null and ends in jsonRequest, which appends query parameters, writes a JSON body, and hands the
 * open connection to processURLConnectionResponse. postFileRequest streams a file through that
 * same response path, and byteGETRequest returns the body bytes or null. Statuses of 400 or more
 * go to processURLConnectionError and come back as an ApiError. Each of the four request paths
 * that opens a connection disconnects it in its finally block.
 */
package crc.oneapp.apikit;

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

public class NetworkingHelper {
    private static final String LOG_TAG = "NetworkingHelper";
	/**
	 * Used with the read timeout below on every connection: 60,000 ms to connect and 120,000 ms
	 * for reads.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS = 1000 * 60; 	// 1 Minute Timeout
	private static final int DEFAULT_READ_TIMEOUT_IN_MILLISECONDS = 1000 * 60 * 2; 		// 2 Minute Timeout
	private static final String HTTP_METHOD_GET = "GET";
	private static final String HTTP_METHOD_POST = "POST";
	private static final String HTTP_METHOD_PUT = "PUT";
	private static final String HTTP_METHOD_DELETE = "DELETE";

	/**
	 * Shared by all requests for writing bodies and parsing replies; processURLConnectionResponse
	 * re-applies its deserialization settings to it on every call, so any other user of this
	 * mapper sees them too.
	 */
	public static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Stays as the wrapper's status when getResponseCode throws, so this code with an empty list
	 * means no HTTP status was ever read.
	 */
	public static final int FAILED_REQUEST_CODE = 1000;
	public static final int UNEXPECTED_DATA_TYPE_CODE = 1001;

	/**
	 * Sends no extra headers.
	 */
	public static byte[] byteGETRequest(String url) {
		return byteGETRequest(url, null);
	}

	/**
	 * Reads the whole body into memory in 1 KB chunks. An error status makes getInputStream throw
	 * IOException, so it returns null just as it does for a network failure or a URL whose
	 * connection is not HTTP (the cast fails).
	 */
	public static byte[] byteGETRequest(String url, Map<String, String> headers) {
		HttpURLConnection connection = null;
		try {
			URL requestUrl = new URL(url);
			connection = (HttpURLConnection)requestUrl.openConnection();
			connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS);
			connection.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MILLISECONDS);

			addAdditionalRequestHeaders(connection, headers);

			InputStream inputStream = new BufferedInputStream(connection.getInputStream());
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			int nRead;
			byte[] data = new byte[1024];
			while ((nRead = inputStream.read(data)) != -1) {
				buffer.write(data, 0, nRead);
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Error opening http connection\n" + e);
			return null;
		} catch (ClassCastException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "URL from request is not an http path");
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The GET overloads pass null for the parameters, body or headers they omit; jsonRequest never
	 * sends a body with GET.
	 */
	public static ApiResponseWrapper jsonGETRequest(String url, Class responseClass) {
		return jsonGETRequest(url, null, null, responseClass, null);
	}

	public static ApiResponseWrapper jsonGETRequest(String url, Class responseClass, Map<String, String> headers) {
		return jsonGETRequest(url, null, null, responseClass, headers);
	}

	public static ApiResponseWrapper jsonGETRequest(String urlString, ObjectNode params, Object body, Class responseClass) {
		return jsonGETRequest(urlString, params, body, responseClass, null);
	}

	public static ApiResponseWrapper jsonGETRequest(String urlString, ObjectNode params, Object body, Class responseClass, Map<String, String> headers) {
		return jsonRequest(HTTP_METHOD_GET, urlString, params, body, responseClass, headers);
	}

	/**
	 * The POST overloads pass null for omitted query parameters and headers.
	 */
	public static ApiResponseWrapper jsonPOSTRequest(String urlString, Object body, Class responseClass){
		return jsonPOSTRequest(urlString, null, body, responseClass, null);
	}

	public static ApiResponseWrapper jsonPOSTRequest(String urlString, ObjectNode params, Object body, Class responseClass){
		return jsonPOSTRequest(urlString, params, body, responseClass, null);
	}

	public static ApiResponseWrapper jsonPOSTRequest(String urlString, Object body, Class responseClass, Map<String, String> headers){
		return jsonPOSTRequest(urlString, null, body, responseClass, headers);
	}

	public static ApiResponseWrapper jsonPOSTRequest(String urlString, ObjectNode params, Object body, Class responseClass, Map<String, String> headers){
		return jsonRequest(HTTP_METHOD_POST, urlString, params, body, responseClass, headers);
	}

	/**
	 * The PUT and DELETE overloads never add query parameters, and DELETE sends no body.
	 */
	public static ApiResponseWrapper jsonPUTRequest(String urlString, Object body, Class responseClass){
		return jsonPUTRequest(urlString, body, responseClass, null);
	}

	public static ApiResponseWrapper jsonPUTRequest(String urlString, Object body, Class responseClass, Map<String, String> headers){
		return jsonRequest(HTTP_METHOD_PUT, urlString, null, body, responseClass, headers);
	}

	public static ApiResponseWrapper jsonDELETERequest(String urlString, Class responseClass) {
		return jsonDELETERequest(urlString, responseClass, null);
	}

	public static ApiResponseWrapper jsonDELETERequest(String urlString, Class responseClass, Map<String, String> headers) {
		return jsonRequest(HTTP_METHOD_DELETE, urlString, null, null, responseClass, headers);
	}

	public static ApiResponseWrapper postFileRequest(String urlString, String mime, File file, Class responseClass){
		return postFileRequest(urlString, mime, file, responseClass, null);
	}

	/**
	 * Opens the file before the connection, so a missing file fails with IOException and yields
	 * the failed-request wrapper without any network traffic.
	 */
	public static ApiResponseWrapper postFileRequest(String urlString, String mime, File file, Class responseClass, Map<String, String> headers){
		HttpURLConnection connection = null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
			URL requestUrl = new URL(urlString);
			connection = (HttpURLConnection)requestUrl.openConnection();
			connection.setRequestMethod(HTTP_METHOD_POST);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", mime);
			addAdditionalRequestHeaders(connection, headers);
			// Content-Length comes from the file size, and fixed-length streaming sends the bytes
			// as they are written instead of buffering the whole file in the connection.
			int totalSize = (int)file.length();
			connection.setRequestProperty("Content-Length", Integer.toString(totalSize));
			connection.setFixedLengthStreamingMode(totalSize);
			connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS);
			connection.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MILLISECONDS);

			int bytesRead;
			byte buffer[] = new byte[1024];
			OutputStream requestStream = new BufferedOutputStream(connection.getOutputStream());

			while ((bytesRead = fileInputStream.read(buffer)) != -1) {
				requestStream.write(buffer, 0, bytesRead);
			}

			// The flush pushes out the last buffered chunk; the response is read only after that,
			// through getResponseCode in processURLConnectionResponse.
			requestStream.flush();
			return processURLConnectionResponse(connection, responseClass);
		} catch (IOException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "Error opening http connection\n" + e);
			String errorMessage = "Unable to process request. Please try again later.";
			return ApiResponseWrapper.getFailedRequestObject(errorMessage);
		} catch (ClassCastException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "URL from request is not an http path");
			String errorMessage = "Unable to process request. Please try again later.";
			return ApiResponseWrapper.getFailedRequestObject(errorMessage);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					CrcLogger.LOG_ERROR(LOG_TAG, "Error closing file input stream\n" + e);
				}
			}
		}
	}

	/**
	 * Uses addRequestProperty, so a key that is already set, such as Content-Type, gains a second
	 * value rather than replacing the first.
	 */
	private static void addAdditionalRequestHeaders(HttpURLConnection connection, Map<String, String> additionalHeaders) {
		if (additionalHeaders != null) {
			Iterator headersIterator = additionalHeaders.keySet().iterator();
			while (headersIterator.hasNext()) {
				String key = (String)headersIterator.next();
				connection.addRequestProperty(key, additionalHeaders.get(key));
			}
		}
	}

	private static ApiResponseWrapper jsonRequest(String httpMethod, String urlString, ObjectNode params, Object body, Class responseClass, Map<String, String> headers){
		HttpURLConnection connection = null;
		String errorMessage = "";
		try {
			String requestUrl = urlString;
			if (params != null) {
				String paramString = "";
				Iterator<String> nameIterator = params.fieldNames();
				while (nameIterator.hasNext()) {
					String name = nameIterator.next();
					// asText gives the text form of numbers and booleans, so 1 becomes "1".
					String value = params.findValue(name).asText();
					paramString += URLEncoder.encode(name, "utf-8") + "=" + URLEncoder.encode(value, "utf-8");
					if (nameIterator.hasNext()) {
						paramString += "&";
					}
				}

				// Tests the URL as passed in, not the one being built.
				if (!urlString.contains("?")) {
					requestUrl += "?" + paramString;
				}
				else {
					requestUrl += "&" + paramString;
				}
			}

			URL url = new URL(requestUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod(httpMethod);
			// Content-Type is set to JSON for every method, including GET and DELETE, which send
			// no body.
			connection.setRequestProperty("Content-Type", "application/json");

			connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT_IN_MILLISECONDS);
			connection.setReadTimeout(DEFAULT_READ_TIMEOUT_IN_MILLISECONDS);

			addAdditionalRequestHeaders(connection, headers);

			// A body passed with GET is dropped; for the other methods the object is serialized
			// once and its byte count fixes the streamed length.
			if (body != null && !HTTP_METHOD_GET.equals(httpMethod)) {
				byte[] bodyData = mapper.writeValueAsBytes(body);
				CrcLogger.LOG_WARNING(LOG_TAG, "body params " + mapper.writeValueAsString(body));
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Length", Integer.toString(bodyData.length));
				connection.setFixedLengthStreamingMode(bodyData.length);
				OutputStream os = new BufferedOutputStream(connection.getOutputStream());
				os.write(bodyData);
				os.flush();
				CrcLogger.LOG_INFO(LOG_TAG, "Output stream flushed and request sent");
			}
			return processURLConnectionResponse(connection, responseClass);
		} catch (IOException e) {
			errorMessage = "Unable to process request. Please try again later.";
			CrcLogger.LOG_ERROR(LOG_TAG, "Error opening http connection\n" + e);
			return ApiResponseWrapper.getFailedRequestObject(errorMessage);
		} catch (ClassCastException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "URL from request is not an http path");
			return ApiResponseWrapper.getFailedRequestObject(errorMessage);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Reads the status first. For 400 or more it wraps the parsed ApiError; otherwise it parses
	 * the body as a list of responseClass. A parse or read failure still returns the real status
	 * with an empty list.
	 */
	private static ApiResponseWrapper processURLConnectionResponse(HttpURLConnection connection, Class responseClass) {
		CrcLogger.LOG_INFO(LOG_TAG, "processURLConnectionResponse started");
		List apiObjects;
		int statusCode = FAILED_REQUEST_CODE;

		// Accepting a single value as an array lets a reply holding one JSON object come back as a
		// one-element list; unknown properties are ignored rather than failing the parse.
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			statusCode = connection.getResponseCode();
			CrcLogger.LOG_INFO(LOG_TAG, "Opening URL input stream in processUrlConnectionResponse");
			if (statusCode >= 400) {
				ApiError apiError = processURLConnectionError(statusCode, connection.getErrorStream());
				CrcLogger.LOG_ERROR(LOG_TAG, "Request error:  " + connection.getRequestMethod() + " " + connection.getURL());
				CrcLogger.LOG_ERROR(LOG_TAG, "(" + statusCode + ") " + apiError.getErrorMessage());
				return new ApiResponseWrapper(statusCode, apiError);
			}

			// For responseClass Foo this builds the type List<Foo>.
			JavaType objectType = mapper.getTypeFactory().constructCollectionType(List.class, responseClass);
			apiObjects = mapper.readValue(connection.getInputStream(), objectType);
			// A body of JSON null parses to null and is replaced with an empty list.
			if (apiObjects == null) {
				apiObjects = new ArrayList(0);
			}
			CrcLogger.LOG_INFO(LOG_TAG, "List of apiObjects created from input stream. List has " + apiObjects.size());
		} catch (IOException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "IOException: " + e.toString());
			apiObjects = new ArrayList();
		} catch (ArrayIndexOutOfBoundsException e) {
			CrcLogger.LOG_ERROR(LOG_TAG, "ArrayIndexOutOfBoundsException: " + e.toString());
			apiObjects = new ArrayList();
		}
		return new ApiResponseWrapper(statusCode, apiObjects);
	}

	/**
	 * Parses the error body into an ApiError; when it cannot be read or parsed, it uses "Unknown
	 * Error".
	 */
	private static ApiError processURLConnectionError(int statusCode, InputStream errorStream){
		ApiError apiError;
		try {
			apiError = mapper.readValue(errorStream, ApiError.class);
		} catch (IOException | IllegalArgumentException e) {
			apiError = new ApiError();
			apiError.setMessage("Unknown Error");
		}

		// Runs when the error body parsed but gave null or an empty message; it picks a message
		// from the status, e.g. 401 gives "Unauthorized" and 500 gives "Unknown Error".
		if (apiError == null || apiError.getErrorMessage().length() == 0) {
			apiError = new ApiError();
			switch(statusCode) {
			case 404:
			case FAILED_REQUEST_CODE:
				apiError.setMessage("Unable to reach site. Please try again later");
				break;
			case 401:
				apiError.setMessage("Unauthorized");
				break;
			default:
				apiError.setMessage("Unknown Error");
			}
		}
		return apiError;
	}

}
