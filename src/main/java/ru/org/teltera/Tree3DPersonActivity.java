package ru.org.teltera;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import asynctaskmanager.tree.AsyncTaskTreeAll3DManager;
import asynctaskmanager.tree.OnTaskTreeAll3DCompleteListener;
import asynctaskmanager.tree.TaskTreeAll3D;

/**
 * The 3D tree of the whole base: runs TaskTreeAll3D behind its progress dialog and shows the page
 * that the task leaves under the "HTML" key of this screen's preferences. The "mans" extra, when
 * given, is the title.
 */
public class Tree3DPersonActivity extends Activity implements OnTaskTreeAll3DCompleteListener {

	private AsyncTaskTreeAll3DManager mAsyncTaskManager;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		String mans = getIntent().getStringExtra(GeneralConst.EXT_MANS);
		if (mans != null) setTitle(mans);

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);

		mAsyncTaskManager = new AsyncTaskTreeAll3DManager(this, this);
		// A task kept through a rotation goes on; otherwise the page is built anew.
		mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
		if (!mAsyncTaskManager.isWorking())
			mAsyncTaskManager.setupTask(new TaskTreeAll3D(getResources(), getPreferences(MODE_PRIVATE)));
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return mAsyncTaskManager.retainTask();
	}

	@Override
	public void onTaskComplete(TaskTreeAll3D task) {
		if (task.isCancelled()) {
			Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_LONG).show();
			finish();
		} else
			webView.loadDataWithBaseURL("file://" + GeneralValues.mainPath,
					getPreferences(MODE_PRIVATE).getString(GeneralConst.EXT_HTML, ""), "text/html", "utf-8", null);
	}
}
