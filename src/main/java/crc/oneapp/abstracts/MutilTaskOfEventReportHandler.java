/*
 * Runs onAllTasksCompleted once a countdown of finished tasks hits zero, and skips it if cancel
 * was called first.
 */
package crc.oneapp.abstracts;

public abstract class MutilTaskOfEventReportHandler {

    private int mTasksLeft;
    private boolean mIsCanceled = false;

    public MutilTaskOfEventReportHandler(int tasks)
    {
        mTasksLeft = tasks;

        // A count of zero fires the callback immediately, inside the constructor, so cancel cannot
        // stop it.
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
