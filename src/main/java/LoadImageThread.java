/*
 * Downloads the detail image for the selected banner entry at canvas width and appends it to the
 * image form.
 */
import javax.microedition.lcdui.Image;

final class LoadImageThread extends Thread
{

	private MainCanvas owner;

	LoadImageThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		Image image = null;
		int loadToken = owner.beginLoad();
		// The URL is read from element selectedIndex*3, so selection 2 reads element 6; an empty
		// value means nothing is loaded.
		if(!owner.bannerItems.elementAt(owner.selectedIndex * 3).toString().trim().equals(""))
		{
			String urlpath =owner.bannerItems.elementAt(owner.selectedIndex * 3).toString().trim()+ "-2.jpg";
			System.out.println("Link::"+ urlpath);
			try
			{
				image = MainCanvas.loadImage(urlpath, owner.areaWidth); 

				// drop the image if another load has started meanwhile
				if(owner.currentLoadToken() != loadToken)
					return;
				owner.imageForm.append(image);
			}catch(Exception e)
			{
				return;
			}
		}
	}
}
