package asynctaskmanager.tree;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;

/**
 * Runs a TaskTreeAll behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskTreeAllManager extends ProgressTaskManager<TaskTreeAll> {

	public AsyncTaskTreeAllManager(Context context, OnTaskTreeAllCompleteListener taskCompleteListener) {
		super(context, TaskTreeAll::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
