package asynctaskmanager.genr;

public interface OnTaskGenrAllCompleteListener {
	void onTaskComplete(TaskGenrAll task);
}
