package asynctaskmanager.core;

public interface OnTaskCompleteListener {
	void onTaskComplete(Task task);
}
