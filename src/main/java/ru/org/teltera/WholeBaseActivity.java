package ru.org.teltera;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import asynctaskmanager.genr.AsyncTaskGenrAllManager;
import asynctaskmanager.genr.OnTaskGenrAllCompleteListener;
import asynctaskmanager.genr.TaskGenrAll;
import asynctaskmanager.glob.AsyncTaskGlobAllManager;
import asynctaskmanager.glob.OnTaskGlobAllCompleteListener;
import asynctaskmanager.glob.TaskGlobAll;
import asynctaskmanager.tree.AsyncTaskTreeAllManager;
import asynctaskmanager.tree.OnTaskTreeAllCompleteListener;
import asynctaskmanager.tree.TaskTreeAll;

/**
 * The list screen's views of the whole base, chosen by the "type" extra: IDM_TREE the family
 * tree (TaskTreeAll), IDM_GENR the generations report (TaskGenrAll), both shown as the page the
 * task leaves under the "HTML" key of this screen's preferences, and IDM_GLOB the map of all
 * (TaskGlobAll) with its map-type buttons. Each task runs behind its progress dialog.
 */
public class WholeBaseActivity extends Activity implements OnTaskTreeAllCompleteListener,
		OnTaskGenrAllCompleteListener, OnTaskGlobAllCompleteListener, OnMapReadyCallback {

	private AsyncTaskTreeAllManager mTreeManager;
	private AsyncTaskGenrAllManager mGenrManager;
	private AsyncTaskGlobAllManager mGlobManager;
	private WebView webView;
	private GoogleMap map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int type = getIntent().getIntExtra(GeneralConst.EXT_TYPE, GeneralConst.IDM_TREE);
		if (type == GeneralConst.IDM_GLOB) {
			setContentView(R.layout.glob_view);
			mGlobManager = new AsyncTaskGlobAllManager(this, this);
			RadioGroup rg = (RadioGroup) findViewById(R.id.rg_views);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (map == null) return;
					if (checkedId == R.id.rb_normal) map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					else if (checkedId == R.id.rb_satellite) map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					else if (checkedId == R.id.rb_terrain) map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				}
			});
			((MapFragment) getFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(this);
			return;
		}

		setContentView(R.layout.web_view);
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);

		// A task kept through a rotation goes on; otherwise the page is built anew.
		if (type == GeneralConst.IDM_GENR) {
			mGenrManager = new AsyncTaskGenrAllManager(this, this);
			mGenrManager.handleRetainedTask(getLastNonConfigurationInstance());
			if (!mGenrManager.isWorking())
				mGenrManager.setupTask(new TaskGenrAll(getResources(), getPreferences(MODE_PRIVATE)));
		} else {
			mTreeManager = new AsyncTaskTreeAllManager(this, this);
			mTreeManager.handleRetainedTask(getLastNonConfigurationInstance());
			if (!mTreeManager.isWorking())
				mTreeManager.setupTask(new TaskTreeAll(getResources(), getPreferences(MODE_PRIVATE)));
		}
	}

	/** The map task draws on this screen's map, so only the page tasks are kept through a rotation. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		if (mGenrManager != null) return mGenrManager.retainTask();
		if (mTreeManager != null) return mTreeManager.retainTask();
		return null;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mGlobManager.setupTask(new TaskGlobAll(getResources(), this, map));
	}

	@Override
	public void onTaskComplete(TaskTreeAll task) {
		ShowHTML(task.isCancelled());
	}

	@Override
	public void onTaskComplete(TaskGenrAll task) {
		ShowHTML(task.isCancelled());
	}

	/** The markers and lines are added by the task itself once it ends. */
	@Override
	public void onTaskComplete(TaskGlobAll task) {
		if (task.isCancelled()) Cancelled();
	}

	private void ShowHTML(boolean cancelled) {
		if (cancelled)
			Cancelled();
		else
			webView.loadDataWithBaseURL("file://" + GeneralValues.mainPath,
					getPreferences(MODE_PRIVATE).getString(GeneralConst.EXT_HTML, ""), "text/html", "utf-8", null);
	}

	private void Cancelled() {
		Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_LONG).show();
		finish();
	}
}
