package asynctaskmanager.zip;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;
import ru.org.teltera.IProgressTracker;

/**
 * Runs a TaskZipImp behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskZipImpManager extends ProgressTaskManager<TaskZipImp> {

	private final OnTaskZipImpCompleteListener mTaskCompleteListener;

	public AsyncTaskZipImpManager(Context context, OnTaskZipImpCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(TaskZipImp task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(TaskZipImp task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
