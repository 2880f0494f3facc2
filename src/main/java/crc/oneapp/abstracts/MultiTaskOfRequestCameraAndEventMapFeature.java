/*
 * Counts down tasks and runs onAllTasksCompleted when the count reaches exactly zero, unless
 * cancel was called first.
 */
package crc.oneapp.abstracts;

public abstract class MultiTaskOfRequestCameraAndEventMapFeature {

    private int mTasksLeft;
    private boolean mIsCanceled = false;

    public MultiTaskOfRequestCameraAndEventMapFeature(int tasks)
    {
        mTasksLeft = tasks;
    }

    public void taskComplete()
    {
        mTasksLeft--;

        // Further calls push the count below zero, so the callback fires only once.
        if(mTasksLeft == 0)
        {
            if(!mIsCanceled)
                onAllTasksCompleted();
        }

    }

    public void reset(int tasks)
    {
        mTasksLeft = tasks;
        mIsCanceled = false;
    }

    public void setTasks(int tasks) {mTasksLeft = tasks;}

    public void cancel()
    {
        mIsCanceled = true;
    }

    protected abstract void onAllTasksCompleted();
}
