package asynctaskmanager.zip;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;

/**
 * Runs a TaskZipImp behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskZipImpManager extends ProgressTaskManager<TaskZipImp> {

	public AsyncTaskZipImpManager(Context context, OnTaskZipImpCompleteListener taskCompleteListener) {
		super(context, TaskZipImp::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
