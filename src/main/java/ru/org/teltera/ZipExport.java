/*
 * Screen that lets the user choose a zip file through FileBrowser and then writes the export into
 * it on a background task. The process button opens FileBrowser in save mode; the path it returns
 * in onActivityResult becomes a TaskZipExp that the manager runs. The manager is rebuilt in each
 * onCreate and is handed whatever task object onRetainNonConfigurationInstance gave up before
 * re-creation. When the task ends, onTaskComplete reports cancel, failure or success, and the
 * screen closes only on success.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import asynctaskmanager.zip.AsyncTaskZipExpManager;
import asynctaskmanager.zip.OnTaskZipExpCompleteListener;
import asynctaskmanager.zip.TaskZipExp;

// Модуль сжатия: creating zip file and export
public class ZipExport extends Activity implements OnTaskZipExpCompleteListener {
    /**
     * Runs the TaskZipExp and calls back onTaskComplete on this activity; it is set in onCreate
     * before any task can start.
     */
    private AsyncTaskZipExpManager mAsyncTaskZipExpManager;
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zip_view);
        mTextView = (TextView) findViewById(R.id.textview1);
        mTextView.setText(getResources().getString(R.string.pref_zip_export));

        ImageButton button = (ImageButton) findViewById(R.id.button_proces);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The extras give FileBrowser the save type, the zip extension mask, the start
                // folder from GeneralValues.dlgPath and, under "temp", the name teltera.zip.
                String[] mask = {"zip"};
                Intent intent = new Intent();
                intent.putExtra("type", FileBrowser.TypeSave);
                intent.putExtra("mask", mask);
                intent.putExtra("path", GeneralValues.dlgPath);
                intent.putExtra("temp", "teltera" + ".zip");
                intent.setClass(ZipExport.this, FileBrowser.class);
                // onActivityResult starts the export only for this request code.
                startActivityForResult(intent, GeneralConst.IDM_SAVE);
            }
        });

        // onClickCancel
        ImageButton buttExit = (ImageButton) findViewById(R.id.button_cancel);
        buttExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The manager must exist before handleRetainedTask, which takes the object kept across
        // re-creation; on a first start that object is null.
        mAsyncTaskZipExpManager = new AsyncTaskZipExpManager(this, this);
        mAsyncTaskZipExpManager.handleRetainedTask(getLastNonConfigurationInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted choice is read, so data and its "file" extra are touched only when the
        // browser returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("file");

            switch(requestCode) {
                case GeneralConst.IDM_SAVE:
                    mAsyncTaskZipExpManager.setupTask(new TaskZipExp(getResources(), path));
                    break;
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The value returned here comes back from getLastNonConfigurationInstance in the next
        // onCreate.
        return mAsyncTaskZipExpManager.retainTask();
    }

    @Override
    public void onTaskComplete(TaskZipExp task) {
        if (task.isCancelled()) {
            Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        } else {
            // Starting at false makes any exception thrown by get() count as a failed export.
            Boolean success = false;
            try {
                success = task.get();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // A failed export keeps the screen open, like a cancelled one.
            if (!success) {
                // The message ends with the task's destination path.
                toast(getString(R.string.msg_unable_save_file) + task.destFile);
                return;
            }
            toast(getString(R.string.task_completed));
            finish();
        }
    }

    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
