package asynctaskmanager.tree;

public interface OnTaskTreeAllCompleteListener {
	void onTaskComplete(TaskTreeAll task);
}
