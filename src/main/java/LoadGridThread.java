/*
 * Fills the grid choice group one entry at a time. Each gridItems record is split on ":-:", its
 * fourth field plus "/1.jpg" is downloaded as the icon, and the label is the text before the first
 * separator.
 */
import javax.microedition.lcdui.Image;

final class LoadGridThread extends Thread
{

	private MainCanvas owner;

	LoadGridThread(MainCanvas argCanvas)
	{
		owner = argCanvas;
	}

	public final void run()
	{
		int loadToken = owner.beginLoad();
		// The loop stops as soon as beginLoad has been called again elsewhere, abandoning the rest
		// of this batch.
		for(int y = 0; y < owner.gridItems.size() && loadToken == owner.currentLoadToken(); y++)
		{
			Image image = null;
			if(owner.gridItems != null && owner.gridItems.size() > 0)
			{
				String itemInfo[] = MainCanvas.splitFields(owner.gridItems.elementAt(y).toString() , ":-:");
				if(!itemInfo[3].trim().equals(""))
				{
					String link_url = itemInfo[3] + "/1.jpg"; 
					try
					{
						// A failed download leaves image null, so the entry is still appended,
						// only without an icon.
						image = MainCanvas.loadImage(link_url, 0);
					}catch(Exception e)
					{
					
					}
				}
				if(owner.currentLoadToken() != loadToken)
					return;
				// For example, a record "Shoes:-:a:-:b:-:url" gets the label "Shoes".
				owner.gridGroup.append(owner.gridItems.elementAt(y).toString().substring(0, owner.gridItems.elementAt(y).toString().indexOf(":-:")), image);
			}
		}
	}
}
