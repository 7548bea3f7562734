package extra;

/**
 * Callback for background tasks (e.g. logout) that hand their result back to the activity.
 */
public interface AsyncTaskCompleteListener<T> {

	public void onTaskComplete(T result);
}
