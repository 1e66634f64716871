/*
 * Checks the Promotions and Events screens and the banner page against MallServer, starting from a
 * registered home screen. openBanners returns home, chooses the command and waits for the form's
 * three items: heading, picture and title group. The last test scales a row of pixels directly.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class BannersTest
{
	private static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		Emulator.startRegistered();
		canvas = Emulator.canvas;
	}

	// The server draws each picture in a colour of its path; JPEG keeps it only nearly.
	private static void assertPicture(String argPath, Image argImage)
	{
		// The banner picture is fitted to the text area's width.
		assertEquals(canvas.areaWidth, argImage.getWidth());
		int pixel[] = new int[1];
		argImage.getRGB(pixel, 0, 1, 10, 10, 1, 1);
		// Each of the three colour bytes must lie within 12 of the matching byte of the path's
		// hashCode, which MallServer painted with.
		for(int shift = 0; shift < 24; shift += 8)
			assertEquals((argPath.hashCode() >> shift) & 255, (pixel[0] >> shift) & 255, 12);
	}

	private static void openBanners(String argCommand, int argScreen, String argPath, String argTitles) throws Exception
	{
		// Back returns to the home screen, where these commands are.
		if(canvas.screenId != 6)
			Emulator.command("Back");
		Emulator.command(argCommand);
		Emulator.waitUntil(() -> canvas.screenId == argScreen && canvas.bannerForm.size() == 3);
		assertEquals(argCommand, ((StringItem)canvas.bannerForm.get(0)).getText());
		assertPicture(argPath, ((ImageItem)canvas.bannerForm.get(1)).getImage());
		String titles = "";
		for(int i = 0; i < canvas.listGroup.size(); i++)
			titles += canvas.listGroup.getString(i) + ",";
		assertEquals(argTitles, titles);
	}

	@Test
	public void promotionsShowThePictureOfLinkFiveAndTheTitles() throws Exception
	{
		openBanners("Promotions", 7, "/banners/promotions/4.jpg", "Year-end sale,Free parking,");
	}

	@Test
	public void eventsShowThePictureOfLinkFour() throws Exception
	{
		openBanners("Events", 8, "/banners/events/4.jpg", "Christmas choir,");
	}

	@Test
	public void openShowsTheChosenBannerScaledToTheArea() throws Exception
	{
		openBanners("Promotions", 7, "/banners/promotions/4.jpg", "Year-end sale,Free parking,");
		// Picks the second title, so screen 10 reads bannerItems 4 and 5.
		canvas.listGroup.setSelectedIndex(1, true);
		Emulator.command("Open");
		Emulator.waitUntil(() -> canvas.screenId == 10 && canvas.imageForm.size() == 3);
		assertEquals("Free parking", ((StringItem)canvas.imageForm.get(0)).getText());
		assertEquals("Three hours free on weekdays.", ((StringItem)canvas.imageForm.get(1)).getText());
		assertPicture("/promotions/parking-2.jpg", ((ImageItem)canvas.imageForm.get(2)).getImage());
	}

	@Test
	public void scaleImageTakesSourceColumnKTimesWidthOverNewWidth()
	{
		int columns[] = {0x000001, 0x000002, 0x000003, 0x000004, 0x000005, 0x000006};
		int scaled[] = new int[3];
		// Six columns to three: column k takes source k*6/3, that is 0, 2 and 4, which hold 1, 3
		// and 5.
		ImageUtil.scaleImage(Image.createRGBImage(columns, 6, 1, false), 3, 1, 0).getRGB(scaled, 0, 3, 0, 0, 3, 1);
		assertEquals(0x000001, scaled[0] & 0xFFFFFF);
		assertEquals(0x000003, scaled[1] & 0xFFFFFF);
		assertEquals(0x000005, scaled[2] & 0xFFFFFF);
	}
}
