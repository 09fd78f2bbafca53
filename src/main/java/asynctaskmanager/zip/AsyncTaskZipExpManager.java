package asynctaskmanager.zip;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;

/**
 * Runs a TaskZipExp behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskZipExpManager extends ProgressTaskManager<TaskZipExp> {

	public AsyncTaskZipExpManager(Context context, OnTaskZipExpCompleteListener taskCompleteListener) {
		super(context, TaskZipExp::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
