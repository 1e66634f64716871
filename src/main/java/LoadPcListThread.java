/*
 * Fills listGroup from pcList, stopping once another load starts. Each entry is labelled with its
 * second ":-:" field, and its icon is fetched from the fifth field plus "/1.jpg".
 */
import javax.microedition.lcdui.Image;

final class LoadPcListThread extends Thread
{

	private MainCanvas owner;

	LoadPcListThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		Image image = null;
		String itemInfo[] = null;
		int loadToken = owner.beginLoad();
		System.out.println("pcList Size:"+owner.pcList.size());
		for(int y = 0; y < owner.pcList.size() && loadToken == owner.currentLoadToken(); y++)
		{
			if(owner.pcList != null && owner.pcList.size() > 0)
			{
				// Cleared on every pass so that a record without a usable image gets no icon
				// instead of the one before it.
				image = null;
				itemInfo = MainCanvas.splitFields(owner.pcList.elementAt(y).toString() , ":-:");
				if(!itemInfo[4].trim().equals(""))
				{
					String link_url = itemInfo[4] + "/1.jpg";
					System.out.println("Link::"+link_url);
					try
					{
						image = MainCanvas.loadImage(link_url, 0);
					}catch(Exception e)
					{
						
					}
					
				}
				if(loadToken != owner.currentLoadToken())
					return;
				// Appends to listGroup, the same group that LoadListThread appends to.
				owner.listGroup.append(itemInfo[1],image);
			}
		}
	}
}
