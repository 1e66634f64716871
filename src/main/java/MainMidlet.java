/*
 * Hosts the application. The MIDlet owns one MainCanvas, shows it at start, forwards every command
 * to the canvas's handleCommand, and cancels the canvas timer on destroy.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet implements CommandListener {

	Display display;
	private MainCanvas canvas;
	private boolean firstStart = true;

	public MainMidlet() {
		 display = Display.getDisplay(this);
		 canvas = new MainCanvas(this);
	}
	 
	public void startApp() {
		// startApp runs again after each resume from pauseApp, and this flag keeps screen 0 from
		// being set again then.
		if (firstStart) {
			canvas.setScreen(0);
			display.setCurrent(canvas);
			firstStart = false;
		}
	}
	 
	public void pauseApp() {
	}
	 
	public void destroyApp(boolean unconditional) {
		try {
			// A failure to cancel the timer is ignored so that garbage collection still runs.
			try {
				canvas.timer.cancel();
			}catch(Exception e){
				
			}
			System.gc();
		}catch (Exception e) {
			return;
		}
	}
	 
	public void commandAction(Command comm, Displayable disp) {
		canvas.handleCommand( comm );
	}
}
