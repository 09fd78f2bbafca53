package asynctaskmanager.zip;

public interface OnTaskZipExpCompleteListener {
	void onTaskComplete(TaskZipExp task);
}
