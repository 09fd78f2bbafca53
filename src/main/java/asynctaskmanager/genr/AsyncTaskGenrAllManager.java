package asynctaskmanager.genr;

import android.content.Context;

import asynctaskmanager.core.ProgressTaskManager;
import ru.org.teltera.IProgressTracker;

/**
 * Runs a TaskGenrAll behind a cancellable progress dialog and hands it to the listener when it ends.
 */
public final class AsyncTaskGenrAllManager extends ProgressTaskManager<TaskGenrAll> {

	private final OnTaskGenrAllCompleteListener mTaskCompleteListener;

	public AsyncTaskGenrAllManager(Context context, OnTaskGenrAllCompleteListener taskCompleteListener) {
		super(context);
		mTaskCompleteListener = taskCompleteListener;
	}

	@Override
	protected void attach(TaskGenrAll task, IProgressTracker tracker) {
		task.setProgressTracker(tracker);
	}

	@Override
	protected void complete(TaskGenrAll task) {
		mTaskCompleteListener.onTaskComplete(task);
	}
}
