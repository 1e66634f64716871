/*
 * Starts the MIDlet unregistered and follows registration: the splash, then the form, a refused
 * SMS with its error screen and OK back to the form, a successful SMS that stores the user and
 * loads the news, the ticker, and a network error. Each test starts from the screen the previous
 * one left.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The tests run in name order: the record store "register" stays empty until test3 registers.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest
{
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.start();
		canvas = Emulator.canvas;
	}

	private static Form waitForForm() throws Exception
	{
		Emulator.waitUntil(() -> Emulator.midlet.display.getCurrent() instanceof Form);
		return (Form)Emulator.midlet.display.getCurrent();
	}

	private static void register(String argName, String argMobile, int argGender) throws Exception
	{
		Form form = waitForForm();
		((TextField)form.get(1)).setString(argName);
		((TextField)form.get(2)).setString(argMobile);
		((ChoiceGroup)form.get(3)).setSelectedIndex(argGender, true);
		Emulator.command("Register");
	}

	@Test
	public void test1StartShowsTheRegistrationFormAfterTheSplash() throws Exception
	{
		// Right after start the splash, screen 0, is still shown.
		assertEquals(0, canvas.screenId);
		Form form = waitForForm();
		assertEquals(1, canvas.screenId);
		assertEquals("Name", form.get(1).getLabel());
		assertEquals("Mobile", form.get(2).getLabel());
		assertEquals("Female", ((ChoiceGroup)form.get(3)).getString(1));
	}

	@Test
	public void test2RefusedSmsShowsTheRefusalThenOkShowsTheForm() throws Exception
	{
		// Set only for this attempt and cleared in finally, so test3's SMS is not refused.
		System.setProperty("sms.denied", "true");
		try
		{
			register("Ann Lee", "0123456789", 1);
			Emulator.waitUntil(() -> canvas.screenId == 25);
		}finally
		{
			System.clearProperty("sms.denied");
		}
		assertEquals("SMS Sending Fail!", MainCanvas.errorTitle);
		assertTrue(MainCanvas.errorMessage.indexOf("disallow") > 0);
		// The error screen must be current before its OK command can be chosen.
		Emulator.waitUntil(() -> Emulator.midlet.display.getCurrent() == canvas);
		Emulator.command("OK");
		waitForForm();
		assertEquals(1, canvas.screenId);
		assertTrue("a sender without a port fails", new SmsSender().send("0123456789", 0));
	}

	@Test
	public void test3RegisterSendsTheSmsKeepsTheUserAndShowsTheNews() throws Exception
	{
		register("Ann Lee", "0123456789", 1);
		Emulator.waitUntil(() -> canvas.screenId == 6);
		Vector sent = org.microemu.cldc.sms.Connection.sent;
		assertEquals("32888: SMP:-Ann Lee:-0123456789:-F:-1.0:-MG01", sent.lastElement());
		Vector user = (new RecordStoreHelper("register", null)).loadList();
		assertEquals("Ann Lee", user.elementAt(0));
		assertEquals("0123456789", user.elementAt(1));
		assertTrue(MainCanvas.scrollText.startsWith("Welcome to the mall!"));
		// Six links, from the second line of the news reply.
		assertEquals(6, canvas.bannerUrls.length);
		assertEquals("http://www.mallguide.example/banners/promotions", canvas.bannerUrls[5]);
		// Once registered, screen 1 skips the form and loads the home screen.
		canvas.setScreen(1);
		assertEquals(22, canvas.screenId);
		Emulator.waitUntil(() -> canvas.screenId == 6);
		// The six home commands plus Exit.
		assertEquals(7, Emulator.commands().size());
	}

	@Test
	public void test4HomeTickerScrollsLongNewsOnlyAndBlinks() throws Exception
	{
		// The news must be wider than the text area, so the ticker has to scroll.
		assertTrue(canvas.font.stringWidth(MainCanvas.scrollText) > canvas.areaWidth);
		canvas.scrollOffset = 0;
		Emulator.waitUntil(() -> canvas.scrollOffset >= 10);
		Emulator.waitUntil(() -> canvas.blink);
		Emulator.waitUntil(() -> !canvas.blink);
		// Short text fits the area, so the offset must stay 0.
		MainCanvas.scrollText = "Short";
		canvas.scrollOffset = 0;
		Thread.sleep(500);
		assertEquals(0, canvas.scrollOffset);
	}

	@Test
	public void test5StoppedServerShowsNetworkError() throws Exception
	{
		// Stopping at once makes the next request fail, so screen 25 shows the network error.
		Emulator.server.stop(0);
		Emulator.command("Directory");
		Emulator.waitUntil(() -> canvas.screenId == 25);
		assertEquals("Network Error!", MainCanvas.errorTitle);
	}
}
