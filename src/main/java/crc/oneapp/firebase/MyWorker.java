package crc.oneapp.firebase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * This class will perform background tasks based on work request or threads which will prevent
 * from blocking the main thread
 */

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";
    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Perform any actual background work here
     * @return  Result enum for a work request
     */
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }

}
