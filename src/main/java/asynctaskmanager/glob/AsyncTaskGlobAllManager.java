package asynctaskmanager.glob;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;
import ru.org.teltera.IProgressTracker;

/**
 * Runs a TaskGlobAll behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskGlobAllManager extends ProgressTaskManager<TaskGlobAll> {

	private final OnTaskGlobAllCompleteListener mTaskCompleteListener;

	public AsyncTaskGlobAllManager(Context context, OnTaskGlobAllCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(TaskGlobAll task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(TaskGlobAll task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
