/*
 * Fetches the banner image from the fifth banner URL plus "/4.jpg" at canvas width. It inserts the
 * image at position 1 of the banner form unless another load has started since.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

final class LoadBannerTwoThread extends Thread
{
	private MainCanvas owner;
	private int sessionId;

	LoadBannerTwoThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
		// The token is taken on the creating thread, so a load begun before run() starts already
		// invalidates this one.
		sessionId = owner.beginLoad();
	}

	public final void run()
	{
		Image image = null;
		String urlpath = owner.bannerUrls[4].trim()+ "/4.jpg"; 
		System.out.println("Link::"+ urlpath);
		try
		{
			image = MainCanvas.loadImage(urlpath, owner.areaWidth); 
			ImageItem imageItem = new ImageItem("", image, ImageItem.LAYOUT_DEFAULT, "");
			if(owner.currentLoadToken() != sessionId)
				return;
			owner.bannerForm.insert(1, imageItem);
		}catch(Exception e)
		{
			// Any exception abandons the insert and leaves the form as it was.
			return;
		}
	}
}
