/*
 * Builds and caches the one Retrofit client that data sources use to reach the backend.
 * getRetrofitInstance reads the base URL from resources and ensures it ends with a slash. It
 * rebuilds the client only when that URL differs from the cached one. Two converter factories are
 * set in order: the first yields nothing for calls typed Response, and Gson handles all other
 * bodies. Gson is given adapters so that Jackson trees pass through as raw JSON and
 * epoch-millisecond numbers become Date.
 */
package crc.oneapp.datalayer.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import crc.oneapp.R;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app, on the backend base URL R.string.endpoint_base. Bodies are
 * read and written with Gson; calls may return Call, Response or RxJava Observable/Single, and
 * enqueued calls answer on the main thread.
 */
public class RetrofitClientInstance {

    /**
     * This is the shared cached client. It is read and replaced only inside the synchronized
     * getRetrofitInstance.
     */
    private static Retrofit sRetrofit;
    /**
     * This holds the slash-terminated base URL that sRetrofit was built with, and the next call
     * compares against it.
     */
    private static String sBaseUrl;

    /**
     * The method is synchronized on the class, so two threads calling it first at the same time
     * build only one client.
     */
    public static synchronized Retrofit getRetrofitInstance(Context context) {
        // The context is used only to read this string resource.
        String baseUrl = context.getString(R.string.endpoint_base);
        // Retrofit resolves relative paths against a base that ends with a slash.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // A client is built on the first call, or when the resource yields a different base than
        // sBaseUrl. Callers still holding the old instance keep using the old base.
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            Gson gson = new GsonBuilder()
                    .registerTypeHierarchyAdapter(JsonNode.class, new JacksonNodeAdapter())
                    // The backend sends dates as epoch milliseconds, as CameraDataSource and
                    // OverSizeLoadDataSource read them (a camera view's imageTimestamp).
                    .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, deserializationContext) ->
                            new Date(json.getAsJsonPrimitive().getAsLong()))
                    .create();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Callbacks run on the main thread, as the screens that enqueue calls expect.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(new ResponseBodyIgnored())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }

    /**
     * A call declared as Call<Response<T>> carries nothing to read in its body; only the status counts.
     */
    private static class ResponseBodyIgnored extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // For Call<Response<Void>>, the raw type is Response, so the converter ignores the
            // body and returns null. Returning null from the factory for any other type hands the
            // body on to the Gson factory.
            return getRawType(type) == Response.class ? body -> null : null;
        }
    }

    /**
     * Some request bodies are Jackson trees (ObjectNode); they go out as the JSON they hold.
     */
    private static class JacksonNodeAdapter extends TypeAdapter<JsonNode> {
        private final ObjectMapper m_mapper = new ObjectMapper();

        @Override
        public void write(JsonWriter out, JsonNode node) throws IOException {
            if (node == null) {
                out.nullValue();
            } else {
                // jsonValue writes the tree's text as raw JSON, so it is embedded as an object
                // rather than quoted as a string.
                out.jsonValue(node.toString());
            }
        }

        @Override
        public JsonNode read(JsonReader in) throws IOException {
            // Gson's own parser reads the value into a tree, prints it back to text, and Jackson
            // parses that text into a JsonNode.
            return m_mapper.readTree(JsonParser.parseReader(in).toString());
        }
    }
}
