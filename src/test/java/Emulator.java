import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the mall server stand-in on a free port and MainMidlet in a headless MicroEmulator
 * pointed at it, once a test JVM (each test class runs in a JVM of its own).
 */
class Emulator
{
	static HttpServer server;
	static MainMidlet midlet;
	static MainCanvas canvas;

	static void start() throws Exception
	{
		// Port 0 lets the system pick a free port.
		server = MallServer.start(0);
		// SERVER_URL names a fixed host, so the HTTP proxy routes every request to the local
		// server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "MainMidlet.jad", "MainMidlet"});
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
		midlet = (MainMidlet)MIDletBridge.getCurrentMIDlet();
		// canvas is a private field of MainMidlet and is read by reflection.
		Field field = MainMidlet.class.getDeclaredField("canvas");
		field.setAccessible(true);
		canvas = (MainCanvas)field.get(midlet);
	}

	// Registers as a user does, from the form after the splash to the home screen.
	static void startRegistered() throws Exception
	{
		start();
		waitUntil(() -> canvas.screenId == 1);
		command("Register");
		waitUntil(() -> canvas.screenId == 6);
	}

	// Chooses the command of that label on the screen shown, as the user does, once it is there.
	static void command(String argLabel) throws Exception
	{
		Command chosen[] = new Command[1];
		waitUntil(() -> {
			for(Object command : commands())
				if(((Command)command).getLabel().equals(argLabel))
					chosen[0] = (Command)command;
			return chosen[0] != null;
		});
		Displayable screen = midlet.display.getCurrent();
		((CommandListener)call(screen, "getCommandListener")).commandAction(chosen[0], screen);
	}

	// The commands of the screen shown.
	static Vector commands()
	{
		return (Vector)call(midlet.display.getCurrent(), "getCommands");
	}

	private static Object call(Displayable argScreen, String argMethod)
	{
		try
		{
			Method method = Displayable.class.getDeclaredMethod(argMethod);
			method.setAccessible(true);
			return method.invoke(argScreen);
		}catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	static void waitUntil(BooleanSupplier argCondition) throws InterruptedException
	{
		// Waits up to 100 times 100 ms, that is 10 seconds.
		for(int i = 0; i < 100 && !argCondition.getAsBoolean(); i++)
			Thread.sleep(100);
		// Checks once more after the last sleep; the message gives the state needed to see why it
		// got stuck.
		if(!argCondition.getAsBoolean())
			throw new AssertionError("timed out: screen " + canvas.screenId + " paused " + canvas.paused + " pending " + canvas.server.pending + " busy " + canvas.busy + " current " + midlet.display.getCurrent());
	}
}
