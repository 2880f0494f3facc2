/*
 * Adds background save and delete to a Fetchable object. save sends the object itself as JSON to
 * getURL, using POST when isNew is true and PUT otherwise. It then processes the reply on the
 * worker thread and notifies listeners on the thread that called save. delete sends a DELETE and
 * ignores the reply.
 */
package crc.oneapp.apikit;

import android.content.Context;
import android.os.Handler;

public abstract class Saveable extends Fetchable {
    public interface SaveableListener{
        public void onSave(Saveable savedObject, ApiResponseWrapper response);
    }

    public abstract boolean isNew();

    /**
     * Returns without calling the listener when there is no URL. The Handler binds to the calling
     * thread, so that thread needs an Android Looper.
     */
    public void save(Context context, final SaveableListener listener) {
        final String url = getURL(context);

        if (url == null) {
            return;
        }

        // Taken before the thread starts, so the choice between POST and PUT cannot change while
        // the request is running.
        final boolean isNew = isNew();
        final Handler handler = new Handler();
        final Class saveableClass = getClass();
        final Saveable saveableThis = this;
        new Thread(new Runnable() { public void run() {
            final ApiResponseWrapper jsonResponse;
            if (isNew) {
                jsonResponse = NetworkingHelper.jsonPOSTRequest(url, saveableThis, saveableClass);
            }
            else {
                jsonResponse = NetworkingHelper.jsonPUTRequest(url, saveableThis, saveableClass);
            }
            // The response is applied on the worker thread before the notifications are posted, so
            // listeners see the updated object.
            processJSONResponse(jsonResponse);
            handler.post(new Runnable() { public void run() {
                notifyListenersOfUpdate();
                if (listener != null) {
                    listener.onSave(saveableThis, jsonResponse);
                }
            }});
        }}).start();
    }

    public void delete(Context context) {
        // A new object has nothing on the server to delete.
        if (isNew()) {
            return;
        }

        final String url = getURL(context);
        if (url == null) {
            return;
        }

        final Class saveableClass = getClass();
        new Thread(new Runnable() { public void run() {
            NetworkingHelper.jsonDELETERequest(url, saveableClass);
        }}).start();
    }
}
