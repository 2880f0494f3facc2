package crc.apikit;

import android.content.Context;
import android.os.Handler;

/**
 * superclass for an object that can be transferred to the server in its current state.
 * Provides a convenience method to either create, update, or delete the object.
 */

public abstract class Saveable extends Fetchable {
    /**
     * Decides between POST for a new object and PUT for one that already exists.
     */
    public abstract boolean isNew();

    /**
     * Saves the object (PUT if existing, POST if new)
     * to the resource url returned by getURL.
     *
     * @param context context
     * @param listener notified on the calling thread once the save completes (allowed to be null)
     */
    @SuppressWarnings("unchecked")
    public void save(Context context, final SaveableListener listener) {
        final String url = getURL(context);
        if (url == null) {
            return;
        }
        final boolean isNew = isNew();
        // Created on the calling thread, so it must be a thread with a Looper; the listener and
        // notifications run back on that thread.
        final Handler handler = new Handler();
        final Saveable saveableThis = this;
        final Class saveableClass = this.getClass();
        // The network call runs off the calling thread. processJSONResponse runs on the worker
        // thread, before listeners are notified on the handler thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResponseWrapper jsonResponse;
                if (isNew) {
                    // The object serializes itself as the body, and the response is parsed as a
                    // list of its own runtime class.
                    jsonResponse = NetworkingHelper.jsonPOSTRequest(url, saveableThis, saveableClass);
                } else {
                    jsonResponse = NetworkingHelper.jsonPUTRequest(url, saveableThis, saveableClass);
                }
                processJSONResponse(jsonResponse);
                final ApiResponseWrapper temp = jsonResponse;
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        notifyListenersOfUpdate();
                        if (listener != null) {
                            listener.onSave(Saveable.this, temp);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends delete request to the server under the same URL as this object
     */
    public void delete(Context context) {
        // A new object has nothing on the server yet, so there is nothing to delete. The request
        // runs in the background, and its result is neither read nor reported.
        if (isNew()) {
            return;
        }
        final String url = getURL(context);
        if (url == null) {
            return;
        }
        final Class saveableClass = this.getClass();
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkingHelper.jsonDELETERequest(url, saveableClass);
            }
        }).start();
    }

    public interface SaveableListener {
        void onSave(Saveable sender, ApiResponseWrapper response);
    }
}
