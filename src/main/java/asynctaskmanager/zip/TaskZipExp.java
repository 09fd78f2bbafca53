package asynctaskmanager.zip;

import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ru.org.teltera.IProgressTracker;
import ru.org.teltera.GeneralValues;
import ru.org.teltera.R;

//  Класс  TaskZipExp.java
//  Экспорт архива

public final class TaskZipExp  extends AsyncTask<Void, String, Boolean> {
	// declaring interface component variables
    private Boolean mResult;
    /**
     * Null until setProgressTracker supplies one; onCancelled and onPostExecute drop it again, so
     * a tracker is only called while attached.
     */
    private IProgressTracker mProgressTracker;
    private String mProgressMessage;
    protected final Resources mResources;
    public void toast(String msg) {
    }

    // constructor with resources and destination file parameters
    public TaskZipExp(Resources resources, String dstFile)
    {
        this.mResources = resources;
        this.destFile   = dstFile;
        // Seeds the message so a tracker attached before the first publishProgress still gets a
        // text.
        mProgressMessage = mResources.getString(R.string.task_starting);
    }

    /**
     * A tracker attached late, for example after an activity is recreated, is replayed the last
     * progress text and, if the task already finished, onComplete, so no completion is lost while
     * detached.
     */
    public void setProgressTracker(IProgressTracker progressTracker)
    {
        mProgressTracker = progressTracker;

        if (mProgressTracker != null)
        {
            // if we have just been given a valid tracker, immediately
            // call it's onProgress() with a relevant progress message
            mProgressTracker.onProgress(mProgressMessage);

            // mResult is set only in onPostExecute, so non-null means the task has completed.
            if (mResult != null)
            {
                // if we have already completed, also call the tracker's onComplete()
            	mProgressTracker.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        mProgressTracker = null;
    }

    /**
     * onProgressUpdate does not actually run on a
     * background thread, so is safe to update UI components from here
     *
     * This method basically just stores the most recent progress
     * update string from doInBackground(), and calls the current
     * progress tracker's onProgress()
     *
     */
    @Override
    protected void onProgressUpdate(String... values)
    {   	
        // Only the first value is used; publishProgress is always called here with exactly one
        // string.
        mProgressMessage = values[0];

        if (mProgressTracker != null)
        {
            mProgressTracker.onProgress(mProgressMessage);
        }
    }

    /**
     * onPostExecute does not actually run on a background
     * thread, so is safe to update UI components from here
     *
     * This method basically just stores the most recent
     * result and calls the current progress tracker's onComplete()
     *
     * It also unregisters mProgressTracker, so when this returns the
     * background task has completely finished and it is safe to destroy the object.
     *
     */
    @Override
    protected void onPostExecute(Boolean result)
    {

        mResult = result;
        if (mProgressTracker != null)
        {
        	mProgressTracker.onComplete();
        }

        // Detaching after completion means a later setProgressTracker replays onComplete from
        // mResult instead of this path running twice.
        mProgressTracker = null;
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
    	try { 
            // Any IOException ends the task with false; a cancelled run returns through zip
            // without an exception and still reports true.
            zipDirectory(GeneralValues.mainPath,destFile);
        }
        catch ( IOException e) {
        return false;
        }
        return true;
    }    

    public final String destFile;

 	// Class TaskZipExp для задачи архивации как расширение AsyncTask
   	 /** 
   	 * Zip the contents of the directory, and save it in the zipfile
   	 */
   	 public final void zipDirectory(String sourceFile, String destFile)
   	 	throws IOException {
   	 // create a new File object based on the directory we have to zip
   	 File dir = new File(sourceFile);
   	 
   	 // The archive is written to destFile; when it lies inside sourceFile, zip and zipsub skip it.
   	 File zipDirName = new File(destFile);
     try (ZipOutputStream zos = new ZipOutputStream(
     new FileOutputStream(zipDirName))) {     
    
     // Call the zip() method to add all the files in it
     zip(dir, dir, zos);
     // close finishes the central directory; without it the zip is unreadable. It also runs when
     // an IOException escapes.
     }
    }

    /**
  	 * This method recursively adds all files(!) in the 
   	 * directory, to a ZipOutputStream
   	 */
    private final boolean zip(File directory, File base,
      	ZipOutputStream zos) throws IOException
   	 {
   	 	// listFiles returns null for an unreadable or missing directory, which makes files.length
   	 	// throw NullPointerException.
   	 	File[] files = directory.listFiles();
   	 	byte[] buffer = new byte[8192];
   	 	int read = 0;    	
   	 	//recursively loop through all the files
   	 	for (int i=0, n=files.length; i<n; i++) {
   	 		// the archive itself would be read while it grows, without end
   	 		if (files[i].getAbsolutePath().equals(new File(destFile).getAbsolutePath())) continue;
   	 		// возможность остановки задачи
   	 		if(isCancelled())
            {return false;}
    // Отображение процент выполнения в окно прогресса
            publishProgress(mResources.getString( R.string.task_working, (i*100)/files.length));
 
   	 	// Entry names are relative to base: with base "/a" and file "/a/b/c.txt" the name is
   	 	// "b/c.txt". Empty directories get no entry.
   	 	if (!files[i].isDirectory()) { 
   	 	//если не папка, то начинаем архивировать       
   	 	//create a FileInputStream on top of file
   	 	try (FileInputStream fis = new
   		FileInputStream(files[i])) {
   	 	// создаем запись ZipEntry с относительным
   		// путем к файлу
   		zos.putNextEntry(new ZipEntry(files[i]
		.getPath().substring(base.getPath().length()+1)));
   	 	// читаем и записываем файл блоками по 8K
   	 	while( -1 != (read = fis.read(buffer)))
   	 	zos.write(buffer, 0, read);
   	 	}
   	 		}
   	 	else // это директория - перенаправляем процесс
   	 	zipsub(files[i], base, zos);
   	 	}
   	 		// The return value is ignored by callers; cancellation only stops this level, and
   	 		// zipsub continues with its remaining siblings.
   	 		return true;
   	 	}

    /**
   	 * This utility method is called by zip() method only
   	 * for sub directories
   	 */
   	 private final void zipsub(File directory, File base,
   			 ZipOutputStream zos) throws IOException
   	 {
   		 // Same copy as zip but without cancel checks or progress, so progress percentages only
   		 // reflect top-level entries.
   		 File[] files = directory.listFiles();
   		 byte[] buffer = new byte[8192];
   		 int read = 0;
   	 for (int i=0, n=files.length; i<n; i++) {
   		 if (files[i].getAbsolutePath().equals(new File(destFile).getAbsolutePath())) continue;
   		 // Subdirectories go back through zip, so recursion alternates zip and zipsub and
   		 // cancellation is checked at each zip level.
   		 if (!files[i].isDirectory()) { //если не папка,
   			 // то архивируем
   			 try (FileInputStream fis = new
				 FileInputStream(files[i])) {
  		 zos.putNextEntry(new ZipEntry(files[i]
			.getPath().substring(base.getPath().length()+1)));
  		 while(-1 != (read = fis.read(buffer)))
  			 zos.write(buffer, 0, read);
 		 }
 		 }
   	 else
     	//это директория, отправляем обратно в основной
     	//процесс
   	 	zip(files[i], base, zos);
   	 	}
   	 }
   	}
