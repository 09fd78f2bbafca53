package asynctaskmanager.zip;

import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ru.org.teltera.IProgressTracker;
import ru.org.teltera.GeneralValues;
import ru.org.teltera.R;

// Класс TaskZipImp.java
// Импорт архива

public final class TaskZipImp extends AsyncTask<Void, String, Boolean> {
	// declaring interface component variables
    private Boolean mResult;
    /**
     * Attached and detached like in TaskZipExp; completion is replayed by setProgressTracker when
     * mResult is already set.
     */
    private IProgressTracker mProgressTracker;
    private String mProgressMessage;
    protected final Resources mResources;
    public void toast(String msg) 
    {
    }

    // constructor with resources and source file parameters
    public TaskZipImp(Resources resources, String srcFile)
    {
        this.mResources = resources;
        this.sourceFile   = srcFile;
        // Initial text shown to a tracker attached before the first progress update.
        mProgressMessage = mResources.getString(R.string.task_starting);
    }

    public void setProgressTracker(IProgressTracker progressTracker)
    {
        mProgressTracker = progressTracker;

        if (mProgressTracker != null)
        {
            mProgressTracker.onProgress(mProgressMessage);

            if (mResult != null)
            {
            mProgressTracker.onComplete();
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        mProgressTracker = null;
    }

    @Override
    protected void onProgressUpdate(String... values)
    {   	
        mProgressMessage = values[0];
        if (mProgressTracker != null)
        {
            mProgressTracker.onProgress(mProgressMessage);
        }
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        mResult = result;
        
        if (mProgressTracker != null)
        {
        	// Reload and repaint flags are raised only after a successful restore and only when a
        	// tracker is attached at completion; ZipImport raises them too when it gets the result.
        	GeneralValues.reLoadBase    |= result;      // Перечитать базу  
            GeneralValues.rePaintScreen |= result;      // Перерисовать экран
            mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
    	// Decompress only stores paths and creates the target directory; unzip does the work and
    	// its result is the task's.
    	Decompress(sourceFile, GeneralValues.mainPath);
    	return unzip();
    }    

    public final String sourceFile;

 	// Распаковка архива в каталог приложения
    private String _zipFile; 
    private String _location; 
   	 
    public void Decompress(String zipFile, String location) {
        _zipFile = zipFile; 
        // _location is concatenated with entry names without a separator, so it must end with a
        // path separator.
        _location = location;
        _dirChecker("");
    }
   	 
    public boolean unzip() { 
   		try (FileInputStream fin = new FileInputStream(_zipFile); 
           ZipInputStream zin = new ZipInputStream(fin)) {
           ZipEntry ze = null; 
           // pip counts 1..100 then wraps to 0; it tracks entries, not a real percentage of the
           // archive.
           int pip = 0;
           while ((ze = zin.getNextEntry()) != null) { 
        	   if (pip < 100){ // только для выдачи progress в %
        		   pip++;
        	   } else{
        		   pip = 0;
        	   }
        	// возможность остановки задачи
        	if(isCancelled())
            {return false;
        	}
            // Отображение процент выполнения в окно прогресса
            publishProgress(mResources.getString( R.string.task_working, pip));
            if(ze.isDirectory()) {
           		_dirChecker(ze.getName()); 
                } else { 
                	File outFile = new File(_location + ze.getName());
                	// пропускаем записи, выходящие за пределы каталога распаковки
                	if (!outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                		continue;
                	}
                	// TaskZipExp writes no folder entries, so a file's folders are made here.
                	outFile.getParentFile().mkdirs();
                	try (FileOutputStream fout = new FileOutputStream(outFile)) { 
                	// Copies one byte per read call; output ends at the entry end because
                	// ZipInputStream returns -1 there.
                	for (int c = zin.read(); c != -1; c = zin.read()) { 
                		fout.write(c);
                		}
                	zin.closeEntry();
                	}
               	} 
           	}
           } catch(Exception e) {
       	// Any failure, including a bad archive or unwritable file, yields false with files already
       	// extracted left in place.
       	return false;
        }
   		return true;
   	}

    /**
     * mkdirs result is ignored; a failed create only shows up later when writing a file into it.
     */
    private void _dirChecker(String dir) { 
    	File f = new File(_location + dir); 
    	if(!f.isDirectory()) {
    		f.mkdirs(); 
    	} 
    }
   	
}
