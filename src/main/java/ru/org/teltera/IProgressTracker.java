/*
 * Callback for status messages through onProgress and a final onComplete signal.
 */
package ru.org.teltera;

public interface IProgressTracker {

	void onProgress(String msg);
	void onComplete();
	
}
