/*
 * Copies one file to another path in the background and sends copy progress to a tracker as
 * localized percentage messages. The last message and the result are kept, so setProgressTracker
 * can be called at any time, for example after a screen is rebuilt, and the new tracker is brought
 * up to date at once. Finishing or cancelling drops the tracker.
 */
package asynctaskmanager.core;

import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ru.org.teltera.IProgressTracker;
import ru.org.teltera.R;

public final class Task extends AsyncTask<Void, String, Boolean> {
	
	protected final Resources mResources;

	private String destFile;
	private String sourceFile;
	private String mProgressMessage;
	private Boolean mResult;
	
	// The progress tracker gets notified about progress updates.
	private IProgressTracker mProgressTracker;		
	
	public Task(Resources resources, String sourcePath, String destPath) {
		mResources = resources;
		sourceFile = sourcePath;
		destFile = destPath;
		// Starts with a "starting" message so that a tracker attached before the first chunk still
		// gets text.
		mProgressMessage = mResources.getString(R.string.task_starting);
	}
	
	public void setProgressTracker(IProgressTracker progressTracker) {
		mProgressTracker = progressTracker;

		// Update the progress tracker with the current progress in case we
		// currently have any.
		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgressMessage);
			// mResult is set only in onPostExecute, so a non-null value means the copy has
			// finished, and the late tracker is told so at once.
			if (mResult != null) {
				mProgressTracker.onComplete();
			}
		}
	}	
	
	@Override
	protected void onCancelled() {
		// Drop the reference to the progress tracker.
		mProgressTracker = null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		// Only the first value is used, since publishProgress is called with one string.
		mProgressMessage = values[0];
        if (mProgressTracker != null) {
        	mProgressTracker.onProgress(mProgressMessage);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	mResult = result;
        if (mProgressTracker != null) {
        	mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }    	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		File sourceLocation = new File (sourceFile);
        File targetLocation = new File (destFile);		

		try (InputStream in = new FileInputStream(sourceLocation);
		    OutputStream out = new FileOutputStream(targetLocation)) {
		    // Copy the bits from instream to outstream
		    byte[] buf = new byte[1024];
		    int len;
		    long pos = 0;
		    // Percent is 100 times the bytes read so far over the length taken before copying: a
		    // 4096-byte file gives 25 after the first 1024-byte chunk. An empty file yields no
		    // read, so no division happens.
		    long length = sourceLocation.length();
		    while ((len = in.read(buf)) > 0) {
		    	// Cancellation is checked once per chunk, and the target keeps whatever was
		    	// written before it.
		    	if (isCancelled()) {
		    		return false;
		    	}
		        pos += len;
        		publishProgress(mResources.getString(R.string.task_copying, (100 * pos) / length));
		        out.write(buf, 0, len);
		    }
		} catch (IOException e) {
		    // Any read or write failure, including a missing source, becomes the result false
		    // instead of an exception.
		    return false;
		}
		return true;
	}
}
