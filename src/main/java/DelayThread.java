/**
 * Waits 1500 via MainCanvas.pause, then switches the owner canvas to screen 1.
 */
final class DelayThread extends Thread
{

	private MainCanvas owner;

	DelayThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		MainCanvas.pause(1500L);
		owner.setScreen(1);
	}
}
