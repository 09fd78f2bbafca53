package asynctaskmanager.zip;

public interface OnTaskZipImpCompleteListener {
	void onTaskComplete(TaskZipImp task);
}
