import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.Socket;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The tests run in name order; Exit, which ends the MIDlet, comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopsTest
{
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.startRegistered();
		canvas = Emulator.canvas;
	}

	// Waits for the list screen of the command, loaded; each entry's label, "+" where it has a picture.
	private static String openList(String argCommand, int argScreen, int argCount) throws Exception
	{
		// The lists open from the home screen, that Back leads to; Open opens one from another.
		if(canvas.screenId != 6 && !argCommand.equals("Open"))
			Emulator.command("Back");
		Emulator.command(argCommand);
		Emulator.waitUntil(() -> canvas.screenId == argScreen && group().size() == argCount);
		String entries = "";
		for(int i = 0; i < argCount; i++)
			entries += group().getString(i) + (group().getImage(i) != null ? "+" : "") + ",";
		return entries;
	}

	private static ChoiceGroup group()
	{
		return canvas.screenId == 2 ? canvas.gridGroup : canvas.screenId == 3 ? canvas.itemGroup : canvas.listGroup;
	}

	private static ImageItem openShop(int argIndex) throws Exception
	{
		// The full Shops list has three entries.
		openList("Shops", 4, 3);
		canvas.listGroup.setSelectedIndex(argIndex, true);
		Emulator.command("Open");
		Emulator.waitUntil(() -> canvas.screenId == 9 && canvas.shopForm.size() == 5);
		// Index 1 is the picture, after the name.
		return (ImageItem)canvas.shopForm.get(1);
	}

	@Test
	public void test1EachListShowsTheServersEntriesWithPictures() throws Exception
	{
		assertEquals("Fashion+,Food+,Electronics,", openList("Directory", 2, 3));
		assertEquals("Leather shoes+,Denim jacket,", openList("Products", 3, 2));
		assertEquals("Blue Denim+,Step Right Shoes+,Noodle House+,", openList("Shops", 4, 3));
		assertEquals("Blue Denim+,Noodle House+,", openList("Privileges", 5, 2));
		Emulator.command("Back");
		assertEquals(6, canvas.screenId);
	}

	@Test
	public void test2OpenOnACategoryListsOnlyItsShops() throws Exception
	{
		openList("Directory", 2, 3);
		canvas.gridGroup.setSelectedIndex(0, true);
		// The first category has two shops.
		assertEquals("Blue Denim+,Step Right Shoes+,", openList("Open", 4, 2));
	}

	@Test
	public void test3ShopPageShowsItsPictureOrThePlaceholder() throws Exception
	{
		ImageItem picture = openShop(0);
		assertEquals("Blue Denim", ((StringItem)canvas.shopForm.get(0)).getText());
		assertEquals("03-2000 1007", ((StringItem)canvas.shopForm.get(3)).getText());
		// 24 pixels is narrower than the area, so the picture is not scaled.
		assertEquals(24, picture.getImage().getWidth());
		// Step Right Shoes has no picture on the server.
		assertEquals(48, openShop(1).getImage().getWidth());
		// test3 opened shop 7 and then shop 12, in that order.
		assertEquals("7;12;", MainCanvas.pendingInfo);
	}

	@Test
	public void test4ListLoadSupersededByANewerOneAddsNothing() throws Exception
	{
		openList("Shops", 4, 3);
		// A POST whose body never comes holds the server, and with it every picture load.
		Socket hold = new Socket("127.0.0.1", Emulator.server.getAddress().getPort());
		OutputStream out = hold.getOutputStream();
		out.write("POST /info HTTP/1.1\r\nHost: x\r\nContent-Length: 1\r\n\r\n".getBytes());
		out.flush();
		Thread.sleep(300);
		// Each setScreen(4) below takes one new token, so the second load makes the first one
		// stale.
		int token = canvas.currentLoadToken();
		canvas.setScreen(4);
		Emulator.waitUntil(() -> canvas.currentLoadToken() == token + 1);
		canvas.setScreen(4);
		Emulator.waitUntil(() -> canvas.currentLoadToken() == token + 2);
		// Completing the body frees the server, and the held loads go on.
		out.write('x');
		hold.close();
		for(Thread thread : Thread.getAllStackTraces().keySet())
			if(thread instanceof LoadListThread)
				thread.join(10000);
		// Only the newest load fills the list: three entries, not six or nine.
		assertEquals(3, canvas.listGroup.size());
	}

	@Test
	public void test5ExitPostsTheShopsOpenedToInfo() throws Exception
	{
		// Exit is a command of the home screen.
		Emulator.command("Back");
		Emulator.command("Exit");
		// test3 opened shops 7 and 12.
		Emulator.waitUntil(() -> MallServer.infoBodies.contains("7;12;"));
	}
}
