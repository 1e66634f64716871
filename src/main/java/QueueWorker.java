/**
 * Sends the oldest pending server request through the canvas and removes it afterwards, while busy
 * stops TickTask from starting another worker.
 */
final class QueueWorker extends Thread
{
	private TickTask task;

	QueueWorker(TickTask argTicktask)
	{
		task = argTicktask;
	}

	public final void run()
	{
		task.owner.busy = true;
		task.owner.sendRequest(task.owner.server.pending.elementAt(0).toString());
		task.owner.server.pending.removeElementAt(0);
		task.owner.busy = false;
	}
}
