package asynctaskmanager.zip;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;
import ru.org.teltera.IProgressTracker;

/**
 * Runs a TaskZipExp behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskZipExpManager extends ProgressTaskManager<TaskZipExp> {

	private final OnTaskZipExpCompleteListener mTaskCompleteListener;

	public AsyncTaskZipExpManager(Context context, OnTaskZipExpCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(TaskZipExp task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(TaskZipExp task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
