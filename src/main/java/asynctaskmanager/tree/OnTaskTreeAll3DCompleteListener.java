package asynctaskmanager.tree;

public interface OnTaskTreeAll3DCompleteListener {
	void onTaskComplete(TaskTreeAll3D task);
}
