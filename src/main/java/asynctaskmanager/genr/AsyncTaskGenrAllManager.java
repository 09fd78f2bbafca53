package asynctaskmanager.genr;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;

/**
 * Runs a TaskGenrAll behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskGenrAllManager extends ProgressTaskManager<TaskGenrAll> {

	public AsyncTaskGenrAllManager(Context context, OnTaskGenrAllCompleteListener taskCompleteListener) {
		super(context, TaskGenrAll::setProgressTracker, taskCompleteListener::onTaskComplete);
	}
}
