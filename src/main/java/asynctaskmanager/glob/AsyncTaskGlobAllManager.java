package asynctaskmanager.glob;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;

/**
 * Runs a TaskGlobAll behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskGlobAllManager extends ProgressTaskManager<TaskGlobAll> {

	public AsyncTaskGlobAllManager(Context context, OnTaskGlobAllCompleteListener taskCompleteListener) {
		super(context, TaskGlobAll::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
