/*
 * Loads the picture of the first shop in shopItems from the shop image server at canvas width. It
 * falls back to the bundled "noshopimage" resource when the download yields null, then inserts the
 * image at position 1 of the shop form.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

final class LoadShopImageThread extends Thread
{

	private MainCanvas owner;

	LoadShopImageThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		Image img = null;
		int loadToken = owner.beginLoad();
		String fileUrl = "http://www.mallguide.example/shops/"+ MainCanvas.formatShopId(owner.shopItems.elementAt(0).toString()) +"/1.jpg";
		System.out.println("Link::"+fileUrl);
		try
		{
			img = MainCanvas.loadImage(fileUrl, owner.areaWidth); 
			ImageItem imageItem = null;
			// A null result takes the fallback path, while an exception skips both branches and
			// inserts nothing.
			if(img == null)
			{ 
				img = MainCanvas.loadResourceImage("noshopimage");
				imageItem = new ImageItem("", img, ImageItem.LAYOUT_DEFAULT, "");
				// Both branches recheck the token just before touching the form, so a stale load
				// never inserts.
				if(owner.currentLoadToken() != loadToken)
					return;
				owner.shopForm.insert(1, imageItem);
			} else {
				imageItem = new ImageItem("", img, ImageItem.LAYOUT_DEFAULT, "");
				if(owner.currentLoadToken() != loadToken)
					return;
				owner.shopForm.insert(1, imageItem);
			}
		}catch(Exception e)
		{      
			e.printStackTrace();
			return;

		}
	}
}
