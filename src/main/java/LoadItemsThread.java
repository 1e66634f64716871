/*
 * Populates itemGroup from the itemList records, split on ":-:". Each icon is loaded from the
 * third field plus "/1.jpg", and the label is the text before the first separator.
 */
import javax.microedition.lcdui.Image;

final class LoadItemsThread extends Thread
{

	private MainCanvas owner;

	LoadItemsThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		int loadToken = owner.beginLoad();
		for(int i = 0; i < owner.itemList.size() && loadToken == owner.currentLoadToken(); i++)
		{
			Image image = null;
			if(owner.itemList != null && owner.itemList.size() > 0)
			{
				String itemInfo[] = MainCanvas.splitFields(owner.itemList.elementAt(i).toString() , ":-:");
				// Records with fewer than three fields, or with an empty third field, get no icon
				// but are still appended.
				if(itemInfo.length > 2 && !itemInfo[2].trim().equals(""))
				{
					String link_url = itemInfo[2] + "/1.jpg"; 
					System.out.println("Link::"+link_url);
					try
					{
						image = MainCanvas.loadImage(link_url, 0); 
					}catch(Exception e)
					{
						
					}
					
				}
				// Checked again after the download, because a download can take long enough for a
				// newer load to start.
				if(loadToken != owner.currentLoadToken())
					return;
				owner.itemGroup.append(owner.itemList.elementAt(i).toString().substring(0, owner.itemList.elementAt(i).toString().indexOf(":-:")), image);
			}
		}
	}
}
