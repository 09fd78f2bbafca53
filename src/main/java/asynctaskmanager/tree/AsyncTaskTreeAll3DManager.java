package asynctaskmanager.tree;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;

/**
 * Runs a TaskTreeAll3D behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskTreeAll3DManager extends ProgressTaskManager<TaskTreeAll3D> {

	public AsyncTaskTreeAll3DManager(Context context, OnTaskTreeAll3DCompleteListener taskCompleteListener) {
		super(context, TaskTreeAll3D::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
