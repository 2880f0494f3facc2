/*
 * Counts down tasks and runs onAllTasksCompleted when the count reaches zero, unless cancel was
 * called first.
 */
package crc.oneapp.abstracts;

public abstract class MultiTaskOfSearchResultHandler {

    private int mTasksLeft;
    private boolean mIsCanceled = false;

    public MultiTaskOfSearchResultHandler(int tasks)
    {
        mTasksLeft = tasks;

        // With zero tasks, the callback runs at once during construction, before any subclass
        // constructor body runs.
        if (mTasksLeft == 0)
        {
            onAllTasksCompleted();
        }
    }

    public void taskComplete()
    {
        mTasksLeft--;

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
