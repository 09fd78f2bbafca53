package asynctaskmanager.core;

import android.content.Context;

import ru.org.teltera.IProgressTracker;

/**
 * Runs a Task behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskManager extends ProgressTaskManager<Task> {

	private final OnTaskCompleteListener mTaskCompleteListener;

	public AsyncTaskManager(Context context, OnTaskCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(Task task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(Task task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
