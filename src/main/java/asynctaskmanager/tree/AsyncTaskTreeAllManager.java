package asynctaskmanager.tree;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;
import ru.org.teltera.IProgressTracker;

/**
 * Runs a TaskTreeAll behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskTreeAllManager extends ProgressTaskManager<TaskTreeAll> {

	private final OnTaskTreeAllCompleteListener mTaskCompleteListener;

	public AsyncTaskTreeAllManager(Context context, OnTaskTreeAllCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(TaskTreeAll task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(TaskTreeAll task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
