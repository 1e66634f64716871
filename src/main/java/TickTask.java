/*
 * Drives periodic canvas work on each timer tick: it advances the tick counter and triggers
 * garbage collection. While the canvas is not paused, it also animates screens 6, 40, 22 and 26,
 * starts a QueueWorker for pending requests, and switches to the error screen after a server
 * error.
 */
import java.util.TimerTask;

final class TickTask extends TimerTask
{
	final MainCanvas owner;

	public TickTask(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		// Wraps the counter back to 0 at 9999, so it stays within 0..9998.
		if(++owner.tickCount == 9999)
			owner.tickCount = 0;
		if(owner.tickCount % 50 == 0)
			System.gc();
		if(!owner.paused)
		{
			switch(owner.screenId)
			{
				case 6:
				case 40:
					// Turns blink on at tick 0 of every ten and off at tick 5, giving a five-tick
					// on/off cycle.
					if(owner.tickCount % 10 == 0)
					{
						owner.blink = true;
						owner.repaint();
						owner.serviceRepaints();
					} else
					if(owner.tickCount % 10 == 5)
					{
						owner.blink = false;
						owner.repaint();
						owner.serviceRepaints();
					}
					// Scrolls text wider than the area by 2 per tick, restarting from 0 once less
					// than one area width of text remains past the offset.
					if(owner.font.stringWidth(MainCanvas.scrollText) > owner.areaWidth)
					{
						owner.scrollOffset += 2;
						owner.repaint();
						if(owner.font.stringWidth(MainCanvas.scrollText) - owner.scrollOffset < owner.areaWidth)
							owner.scrollOffset = 0;
					}
					break;

				case 22:
				case 26:
					owner.repaint();
					break;
			}
			// No new worker is started while QueueWorker has busy set.
			if(owner.server.pending.size() > 0 && !owner.busy)
				(new QueueWorker(this)).start();
			if(owner.server.hasError)
			{
				MainCanvas.errorTitle = "Network Error!";
				MainCanvas.errorMessage = "Unable to connect to server. Please ensure your mobile internet is available and try again later.";
				owner.setScreen(25);
				// Later ticks check the replacement ServerLink instead of the failed one.
				owner.server = new ServerLink();
			}
		}
	}
}
