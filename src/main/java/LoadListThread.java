/*
 * Builds listGroup from listItems in order, stopping once a newer load replaces this one. Each
 * label is the text before the first ":-:", and each icon comes from the fourth field plus
 * "/1.jpg".
 */
import javax.microedition.lcdui.Image;

final class LoadListThread extends Thread
{

	private MainCanvas owner = null;

	LoadListThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		Image image = null;
		String itemInfo[] = null;
		int loadToken = owner.beginLoad();
		for(int y = 0; y < owner.listItems.size() && loadToken == owner.currentLoadToken(); y++)
		{
			if(owner.listItems != null && owner.listItems.size() > 0)
			{
				// Reset for each record so that a record with no URL, or whose image fails, does
				// not reuse the previous record's icon.
				image = null;
				itemInfo = MainCanvas.splitFields(owner.listItems.elementAt(y).toString() , ":-:");
				if(!itemInfo[3].trim().equals(""))
				{
					String link_url = itemInfo[3] + "/1.jpg"; 
					System.out.println("Link::"+link_url);
					try
					{
						image = MainCanvas.loadImage(link_url, 0);
					}catch(Exception e)
					{
						
					}
					
				}
				if(owner.currentLoadToken() != loadToken)
					return;
				owner.listGroup.append(owner.listItems.elementAt(y).toString().substring(0, owner.listItems.elementAt(y).toString().indexOf(":-:")), image);
			}
		}
	}
}
