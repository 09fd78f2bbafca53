package asynctaskmanager.core;

import android.content.Context;

/**
 * Runs a Task behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskManager extends ProgressTaskManager<Task> {

	public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener) {
		super(context, Task::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
