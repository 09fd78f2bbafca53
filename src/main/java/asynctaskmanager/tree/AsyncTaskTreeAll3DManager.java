package asynctaskmanager.tree;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;
import ru.org.teltera.IProgressTracker;

/**
 * Runs a TaskTreeAll3D behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskTreeAll3DManager extends ProgressTaskManager<TaskTreeAll3D> {

	private final OnTaskTreeAll3DCompleteListener mTaskCompleteListener;

	public AsyncTaskTreeAll3DManager(Context context, OnTaskTreeAll3DCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(TaskTreeAll3D task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(TaskTreeAll3D task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
