/**
 * Sets the server request from input value 1, sends the shared pendingInfo string, then clears it
 * and restarts the tick counter.
 */
final class SendInfoThread extends Thread
{

	private MainCanvas owner;

	SendInfoThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		owner.server.setRequest(owner.inputValue(1));
		System.out.println("SEND INFO:" + MainCanvas.pendingInfo);
		owner.server.send(MainCanvas.pendingInfo);
		MainCanvas.pendingInfo = "";
		owner.tickCount = 0;
	}
}
