package asynctaskmanager.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import ru.org.teltera.GeneralValues;
import ru.org.teltera.IProgressTracker;

/**
 * Runs one task at a time behind a cancellable progress dialog that shows the task's messages.
 * When the task ends or the dialog is cancelled (the task is then cancelled and
 * GeneralValues.runDone raised) the listener gets the task. A task kept through
 * onRetainNonConfigurationInstance is handed to the next screen by handleRetainedTask.
 */
public class ProgressTaskManager<T extends AsyncTask<Void, String, Boolean>>
		implements IProgressTracker, OnCancelListener {

	private final ProgressDialog mProgressDialog;
	private final BiConsumer<T, IProgressTracker> mAttach;
	private final Consumer<T> mComplete;
	private T mAsyncTask;

	/**
	 * attach calls the task's setProgressTracker, complete the listener's onTaskComplete.
	 */
	protected ProgressTaskManager(Context context, BiConsumer<T, IProgressTracker> attach, Consumer<T> complete) {
		mAttach = attach;
		mComplete = complete;
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(this);
	}

	public void setupTask(T asyncTask) {
		mAsyncTask = asyncTask;
		GeneralValues.runDone = false;
		mAttach.accept(mAsyncTask, this);
		mAsyncTask.execute();
	}

	@Override
	public void onProgress(String message) {
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		mProgressDialog.setMessage(message);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		GeneralValues.runDone = true;
		T task = mAsyncTask;
		mAsyncTask = null;
		task.cancel(true);
		mComplete.accept(task);
	}

	@Override
	public void onComplete() {
		mProgressDialog.dismiss();
		T task = mAsyncTask;
		mAsyncTask = null;
		mComplete.accept(task);
	}

	public Object retainTask() {
		if (mAsyncTask != null) {
			mAttach.accept(mAsyncTask, null);
		}
		return mAsyncTask;
	}

	@SuppressWarnings("unchecked")
	public void handleRetainedTask(Object instance) {
		if (instance instanceof AsyncTask) {
			mAsyncTask = (T) instance;
			mAttach.accept(mAsyncTask, this);
		}
	}

	public boolean isWorking() {
		return mAsyncTask != null;
	}
}
