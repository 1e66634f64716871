/**
 * After a MainCanvas.pause of 1000, runs the MIDlet's destroyApp(false) cleanup and then
 * notifyDestroyed to end the application.
 */
final class ExitThread extends Thread
{

	private MainCanvas owner;

	ExitThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		MainCanvas.pause(1000L);
		owner.midlet.destroyApp(false);
		owner.midlet.notifyDestroyed();
	}
}
