/*
 * Screen that restores the database from a zip file the user picks through FileBrowser, running
 * the restore on a background task. The process button opens FileBrowser in open mode; the path it
 * returns in onActivityResult becomes a TaskZipImp that the manager runs. The manager is rebuilt
 * in each onCreate and is handed whatever task object onRetainNonConfigurationInstance gave up
 * before re-creation. On completion onTaskComplete reports the outcome, and only a successful
 * restore sets the reload and repaint flags in GeneralValues and closes the screen.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import asynctaskmanager.zip.AsyncTaskZipImpManager;
import asynctaskmanager.zip.OnTaskZipImpCompleteListener;
import asynctaskmanager.zip.TaskZipImp;

// Модуль восстановления базы данных из zip-файла
public class ZipImport extends Activity implements OnTaskZipImpCompleteListener {
    /**
     * Runs the TaskZipImp and calls back onTaskComplete on this activity; it is set in onCreate
     * before any task can start.
     */
    private AsyncTaskZipImpManager mAsyncTaskZipImpManager;
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zip_view);

        mTextView = (TextView) findViewById(R.id.textview1);
        mTextView.setText(getResources().getString(R.string.pref_zip_import));

        ImageButton button = (ImageButton) findViewById(R.id.button_proces);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The extras give FileBrowser the open type, the zip extension mask, the start
                // folder from GeneralValues.dlgPath and, under "temp", the name familytree.zip.
                String[] mask = {"zip"};
                Intent intent = new Intent();
                intent.putExtra("type", FileBrowser.TypeOpen);
                intent.putExtra("mask", mask);
                intent.putExtra("path", GeneralValues.dlgPath);
                intent.putExtra("temp", "familytree.zip");
                intent.setClass(ZipImport.this, FileBrowser.class);
                // onActivityResult starts the restore only for this request code.
                startActivityForResult(intent, GeneralConst.IDM_OPEN);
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
        mAsyncTaskZipImpManager = new AsyncTaskZipImpManager(this, this);
        mAsyncTaskZipImpManager.handleRetainedTask(getLastNonConfigurationInstance());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted choice is read, so data and its "file" extra are touched only when the
        // browser returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String path = bundle.getString("file");

            switch(requestCode) {
                case GeneralConst.IDM_OPEN:
                    mAsyncTaskZipImpManager.setupTask(new TaskZipImp(getResources(), path));
                    break;
            }
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The value returned here comes back from getLastNonConfigurationInstance in the next
        // onCreate.
        return mAsyncTaskZipImpManager.retainTask();
    }

    @Override
    public void onTaskComplete(TaskZipImp task) {
        // A cancelled task leaves both GeneralValues flags unchanged and keeps the screen open.
        if (task.isCancelled()) {
            Toast.makeText(this, R.string.task_cancelled,
                    Toast.LENGTH_LONG).show();
        } else {
            // Starting at false makes any exception thrown by get() count as a failed restore.
            Boolean success = false;
            try {
                success =task.get();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // A failed restore loads nothing and leaves the screen open for another try.
            if (!success) {
                // The message ends with the path of the zip file that was read.
                toast(getString(R.string.msg_error_loading_file) + task.sourceFile);
                return;
            }
            toast(getString(R.string.task_completed));
            // загрузка новой базы данных
            GeneralValues.reLoadBase = true;
            // These flags are set after every successful run; code elsewhere reads them
            // to reload the base and repaint once this screen closes.
            GeneralValues.rePaintScreen = true;
            // finish is reached only after both flags are set, so they are already true when this
            // screen closes.
            finish();
        }
    }

    public void toast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
