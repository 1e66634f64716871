import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;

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
		server = MallServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "MainMidlet.jad", "MainMidlet"});
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet);
		midlet = (MainMidlet)MIDletBridge.getCurrentMIDlet();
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

	// What the user's choice of a command does: the MIDlet hands it to the canvas.
	static void command(String argLabel)
	{
		midlet.commandAction(new Command(argLabel, Command.SCREEN, 1), midlet.display.getCurrent());
	}

	static void waitUntil(BooleanSupplier argCondition) throws InterruptedException
	{
		for(int i = 0; i < 100 && !argCondition.getAsBoolean(); i++)
			Thread.sleep(100);
		if(!argCondition.getAsBoolean())
			throw new AssertionError("timed out: screen " + canvas.screenId + " paused " + canvas.paused + " pending " + canvas.server.pending + " busy " + canvas.busy + " current " + midlet.display.getCurrent());
	}
}
