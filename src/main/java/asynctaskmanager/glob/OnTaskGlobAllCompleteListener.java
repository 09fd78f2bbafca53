package asynctaskmanager.glob;

public interface OnTaskGlobAllCompleteListener {
	void onTaskComplete(TaskGlobAll task);
}
