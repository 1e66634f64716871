/*
 * Runs the guide's screen flow: setScreen records screenId and either draws one of the canvas
 * screens or builds a new Form, starting a thread that fills it. Commands from the midlet arrive
 * in handleCommand, and a home command becomes a "code/index" string queued in server.pending
 * while loading screen 22 shows. sendRequest later sends one such string, keeps the reply's lines
 * in the Vector of that code and shows the screen of the same number. The static texts and the
 * Vectors are shared with those threads, and picture loads take tokens from beginLoad.
 */
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Shows the screens, queues the requests to the mall's server and fills the data of their replies.
 * Screens 0, 6, 11, 22 and 25 are drawn on this canvas; the others are Forms.
 */
public class MainCanvas extends Canvas
{
	/**
	 * Left and right inset of canvas text; areaWidth is the canvas width less twice this.
	 */
	private static final int MARGIN = 5;
	// The home screen's commands and the request code of each.
	private static final String HOME_LABELS = "Directory,Products,Shops,Privileges,Promotions,Events";
	private static final String HOME_CODES = "234578";

	static String scrollText = "";
	/**
	 * Drawn on error screen 25, the title first.
	 */
	static String errorTitle = "";
	static String errorMessage = "";
	/**
	 * Ids of the shops opened on screen 9, each followed by ";", repeats kept; Exit starts
	 * SendInfoThread only when this is not empty.
	 */
	static String pendingInfo = "";

	MainMidlet midlet;
	Timer timer;
	Font font;
	int areaWidth;
	ServerLink server;
	SmsSender sms;
	/**
	 * Screens 0, 6, 11, 22 and 25 are drawn by paint, the rest are Forms; paint and openChoice
	 * branch on this value.
	 */
	int screenId;
	int tickCount;
	int scrollOffset;
	int selectedIndex;
	boolean paused;
	boolean blink;
	boolean busy;
	/**
	 * Fields of the second line of the code-1 reply, split at ":-:".
	 */
	String bannerUrls[] = new String[0];
	Vector formFields = new Vector();
	/**
	 * Reply lines of requests 2, 3, 4, 5, 7 or 8, and 9, in that order; sendRequest replaces the
	 * whole Vector on each reply.
	 */
	Vector gridItems = new Vector();
	Vector itemList = new Vector();
	Vector listItems = new Vector();
	Vector pcList = new Vector();
	/**
	 * Three lines per banner: the second is its title and the third its text, as screens 7, 8 and
	 * 10 read them.
	 */
	Vector bannerItems = new Vector();
	Vector shopItems = new Vector();
	ChoiceGroup gridGroup;
	ChoiceGroup itemGroup;
	/**
	 * Shared by screens 4, 5, 7 and 8; each setScreen of these replaces it.
	 */
	ChoiceGroup listGroup;
	Form bannerForm;
	Form imageForm;
	Form shopForm;
	private Form registerForm;
	/**
	 * Commands now on this canvas, kept so showCanvas can take them off again.
	 */
	private Vector canvasCommands = new Vector();
	private int loadCounter = 0;

	public MainCanvas(MainMidlet argMidlet)
	{
		midlet = argMidlet;
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		areaWidth = getWidth() - 2 * MARGIN;
		server = new ServerLink();
		sms = new SmsSender("");
		// The order is relied on: setScreen(11) reads the name at index 1 and the mobile at index
		// 2.
		formFields.addElement(new StringItem(null, "Register to use the mall guide."));
		formFields.addElement(new TextField("Name", "", 40, TextField.ANY));
		formFields.addElement(new TextField("Mobile", "", 20, TextField.PHONENUMBER));
		formFields.addElement(new ChoiceGroup("Gender", Choice.EXCLUSIVE, new String[] {"Male", "Female"}, null));
		registerForm = new Form("Register");
		for(int i = 0; i < formFields.size(); i++)
			registerForm.append((Item)formFields.elementAt(i));
		addCommands(registerForm, "Register,Exit");
		registerForm.setCommandListener(midlet);
		setCommandListener(midlet);
		timer = new Timer();
		// TickTask runs first after 100 ms and then every 100 ms.
		timer.schedule(new TickTask(this), 100L, 100L);
	}

	static void pause(long argMillis)
	{
		try
		{
			Thread.sleep(argMillis);
		}catch(InterruptedException ignored) { }
	}

	// Each picture load takes a new token and stops once a newer load has begun.
	synchronized int beginLoad()
	{
		return ++loadCounter;
	}

	synchronized int currentLoadToken()
	{
		return loadCounter;
	}

	/**
	 * The fields between separators, empty ones kept: "a::b" split at ":" gives a, "", b.
	 */
	static String[] splitFields(String argText, String argSeparator)
	{
		Vector fields = new Vector();
		int start = 0;
		int end;
		// A separator at the end gives a trailing empty field, and text without one gives a single
		// field: "a:-:b:-:" gives a, b, "".
		while((end = argText.indexOf(argSeparator, start)) != -1)
		{
			fields.addElement(argText.substring(start, end));
			start = end + argSeparator.length();
		}
		fields.addElement(argText.substring(start));
		String result[] = new String[fields.size()];
		fields.copyInto(result);
		return result;
	}

	/**
	 * GETs a picture; null when the reply is not 200. A picture wider than argWidth > 0 is scaled
	 * down to it, height in proportion. A connection failure throws.
	 */
	static Image loadImage(String argUrl, int argWidth) throws Exception
	{
		HttpConnection connection = (HttpConnection)Connector.open(argUrl);
		try
		{
			if(connection.getResponseCode() != HttpConnection.HTTP_OK)
				return null;
			InputStream in = connection.openInputStream();
			Image image = Image.createImage(in);
			in.close();
			if(argWidth > 0 && image.getWidth() > argWidth)
				image = ImageUtil.scaleImage(image, argWidth, image.getHeight() * argWidth / image.getWidth(), 0);
			return image;
		}finally
		{
			// Runs on every path, including the null return and a failed decode.
			connection.close();
		}
	}

	static Image loadResourceImage(String argName)
	{
		try
		{
			return Image.createImage("/" + argName + ".png");
		}catch(Exception e)
		{
			return null;
		}
	}

	// "7" becomes "0007", as the server's picture paths name the shops.
	static String formatShopId(String argId)
	{
		String id = argId.trim();
		while(id.length() < 4)
			id = "0" + id;
		return id;
	}

	String inputValue(int argIndex)
	{
		String value = midlet.getAppProperty("Input-" + argIndex);
		return value == null ? "" : value;
	}

	void sendCommand(String argCode, int argIndex)
	{
		// Queues e.g. "4/12"; the loading screen stays until sendRequest handles it.
		server.pending.addElement(argCode + "/" + argIndex);
		setScreen(22);
	}

	/**
	 * Sends a queued request; the reply's lines fill the data of its code and its screen is shown.
	 * A failed send returns at once and TickTask shows the error.
	 */
	void sendRequest(String argRequest)
	{
		server.setRequest(argRequest);
		String reply = server.send("");
		// Nothing else changes, so screen 22 stays in view.
		if(reply == null)
			return;
		Vector lines = new Vector();
		// An empty reply leaves no lines rather than one empty line.
		if(!reply.trim().equals(""))
		{
			// Trimming first drops the final newline, so there is no empty last line; each line's
			// own trim also drops a carriage return.
			String parts[] = splitFields(reply.trim(), "\n");
			for(int i = 0; i < parts.length; i++)
				lines.addElement(parts[i].trim());
		}
		// The code is the part before the slash: "9/12" gives 9.
		int code = Integer.parseInt(argRequest.substring(0, argRequest.indexOf('/')));
		switch(code)
		{
			// Needs at least two lines, news then links; home screen 6 is shown, since
			// setScreen(1) for a registered user would send request 1 again.
			case 1:
				scrollText = lines.elementAt(0).toString();
				bannerUrls = splitFields(lines.elementAt(1).toString(), ":-:");
				code = 6;
				break;
			case 2:
				gridItems = lines;
				break;
			case 3:
				itemList = lines;
				break;
			case 4:
				listItems = lines;
				break;
			case 5:
				pcList = lines;
				break;
			case 7:
			case 8:
				bannerItems = lines;
				break;
			case 9:
				shopItems = lines;
				break;
		}
		// A code without a case, such as 6, only changes the screen.
		setScreen(code);
	}

	void handleCommand(Command argCommand)
	{
		String label = argCommand.getLabel();
		if(label.equals("Register"))
		{
			setScreen(22);
			(new RegisterSmsThread(this)).start();
		} else
		if(label.equals("Exit"))
		{
			// The info thread starts before ExitThread, and only when a shop has been opened.
			if(!pendingInfo.equals(""))
				(new SendInfoThread(this)).start();
			(new ExitThread(this)).start();
		} else
		if(label.equals("OK"))
			setScreen(1);
		else
		if(label.equals("Back"))
			setScreen(6);
		else
		if(label.equals("Open"))
			openChoice();
		else
		{
			// The label's position picks the code: Shops is the third label, so the request is
			// "4/0"; unknown labels do nothing.
			String labels[] = splitFields(HOME_LABELS, ",");
			for(int i = 0; i < labels.length; i++)
				if(label.equals(labels[i]))
					sendCommand(HOME_CODES.substring(i, i + 1), 0);
		}
	}

	// Open on a list screen; with nothing chosen it does nothing.
	private void openChoice()
	{
		// Screen 2 has its own group; screens 4, 5, 7 and 8 all use listGroup.
		ChoiceGroup group = screenId == 2 ? gridGroup : listGroup;
		int chosen = group.getSelectedIndex();
		if(chosen < 0)
			return;
		// A Directory entry's second field is its category id, giving e.g. "4/3"; a shop entry's
		// second field and a privilege entry's first field are shop ids for request 9.
		if(screenId == 2)
			sendCommand("4", Integer.parseInt(splitFields(gridItems.elementAt(chosen).toString(), ":-:")[1].trim()));
		else
		if(screenId == 4)
			sendCommand("9", Integer.parseInt(splitFields(listItems.elementAt(chosen).toString(), ":-:")[1].trim()));
		else
		if(screenId == 5)
			sendCommand("9", Integer.parseInt(splitFields(pcList.elementAt(chosen).toString(), ":-:")[0].trim()));
		else
		{
			// Screens 7 and 8: entry 1 makes screen 10 read bannerItems 4 and 5.
			selectedIndex = chosen;
			setScreen(10);
		}
	}

	void setScreen(int argScreenId)
	{
		// Set before any branch, so paint and the loader threads already see the new screen; other
		// ids change only this.
		screenId = argScreenId;
		switch(argScreenId)
		{
			case 0:
				showCanvas("");
				(new DelayThread(this)).start();
				break;
			case 1:
				// A stored user list with entries counts as registered and request 1 goes out;
				// otherwise the form shows while screenId stays 1.
				if((new RecordStoreHelper("register", null)).loadList().size() > 0)
					sendCommand("1", 0);
				else
					midlet.display.setCurrent(registerForm);
				break;
			case 6:
				showCanvas(HOME_LABELS + ",Exit");
				break;
			case 11:
				// Keeps the name and mobile only; the gender is not stored.
				Vector user = new Vector();
				user.addElement(((TextField)formFields.elementAt(1)).getString());
				user.addElement(((TextField)formFields.elementAt(2)).getString());
				(new RecordStoreHelper("register", null)).saveList(user);
				showCanvas("");
				break;
			case 22:
				showCanvas("");
				break;
			case 25:
				showCanvas("OK");
				break;
			case 2:
				gridGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
				showForm("Directory", "Open,Back").append(gridGroup);
				(new LoadGridThread(this)).start();
				break;
			case 3:
				itemGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
				showForm("Products", "Back").append(itemGroup);
				(new LoadItemsThread(this)).start();
				break;
			case 4:
			case 5:
				listGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
				showForm(argScreenId == 4 ? "Shops" : "Privileges", "Open,Back").append(listGroup);
				(argScreenId == 4 ? new LoadListThread(this) : new LoadPcListThread(this)).start();
				break;
			case 7:
			case 8:
				String heading = argScreenId == 7 ? "Promotions" : "Events";
				bannerForm = showForm(heading, "Open,Back");
				bannerForm.append(new StringItem(null, heading));
				listGroup = new ChoiceGroup(null, Choice.EXCLUSIVE);
				// Titles are every third line from index 1: six lines give titles at 1 and 4.
				for(int i = 1; i < bannerItems.size(); i += 3)
					listGroup.append(bannerItems.elementAt(i).toString(), null);
				bannerForm.append(listGroup);
				(argScreenId == 7 ? new LoadBannerThread(this) : new LoadBannerTwoThread(this)).start();
				break;
			case 9:
				shopForm = showForm("Shop", "Back");
				shopForm.append(new StringItem(null, shopItems.elementAt(1).toString()));
				shopForm.append(new StringItem("Floor", shopItems.elementAt(2).toString()));
				shopForm.append(new StringItem("Phone", shopItems.elementAt(3).toString()));
				shopForm.append(new StringItem(null, shopItems.elementAt(4).toString()));
				// Each opening appends, repeats included: shops 7 then 12 give "7;12;".
				pendingInfo = pendingInfo + shopItems.elementAt(0) + ";";
				(new LoadShopImageThread(this)).start();
				break;
			case 10:
				imageForm = showForm("Banner", "Back");
				imageForm.append(new StringItem(null, bannerItems.elementAt(selectedIndex * 3 + 1).toString()));
				imageForm.append(new StringItem(null, bannerItems.elementAt(selectedIndex * 3 + 2).toString()));
				(new LoadImageThread(this)).start();
				break;
		}
	}

	private void addCommands(Displayable argScreen, String argLabels)
	{
		// Empty labels are skipped, so "" adds no command.
		String labels[] = splitFields(argLabels, ",");
		for(int i = 0; i < labels.length; i++)
			if(!labels[i].equals(""))
			{
				// Priority follows the order in the list; Back and Exit get their standard command
				// types.
				Command command = new Command(labels[i], labels[i].equals("Back") ? Command.BACK : labels[i].equals("Exit") ? Command.EXIT : Command.SCREEN, i + 1);
				argScreen.addCommand(command);
				if(argScreen == this)
					canvasCommands.addElement(command);
			}
	}

	private Form showForm(String argTitle, String argLabels)
	{
		Form form = new Form(argTitle);
		addCommands(form, argLabels);
		form.setCommandListener(midlet);
		midlet.display.setCurrent(form);
		return form;
	}

	// The canvas keeps only the commands of the screen it shows.
	private void showCanvas(String argLabels)
	{
		for(int i = 0; i < canvasCommands.size(); i++)
			removeCommand((Command)canvasCommands.elementAt(i));
		canvasCommands.removeAllElements();
		addCommands(this, argLabels);
		midlet.display.setCurrent(this);
		// The screen id may change while the canvas stays current, so it is redrawn.
		repaint();
	}

	protected void hideNotify()
	{
		// Showing the canvas again over itself notifies the hide after the show, while it is still
		// current.
		paused = !isShown();
	}

	protected void showNotify()
	{
		paused = false;
	}

	protected void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.setFont(font);
		int lineHeight = font.getHeight();
		switch(screenId)
		{
			case 0:
				g.drawString(midlet.getAppProperty("MIDlet-Name"), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
				break;
			case 6:
				// The clip keeps the shifted ticker inside the margins; drawing at MARGIN -
				// scrollOffset moves it left, and the clip is reset before NEW.
				g.setClip(MARGIN, 0, areaWidth, getHeight());
				g.drawString(scrollText, MARGIN - scrollOffset, lineHeight, Graphics.LEFT | Graphics.TOP);
				g.setClip(0, 0, getWidth(), getHeight());
				if(blink)
					g.drawString("NEW", MARGIN, 3 * lineHeight, Graphics.LEFT | Graphics.TOP);
				break;
			case 11:
				drawWrapped(g, "Registration sent. Thank you!", lineHeight);
				break;
			case 22:
				// tickCount/5 % 3 runs 0, 1, 2, giving one to three dots: tickCount 12 gives 8 + 2
				// = 10 characters, "Loading...".
				g.drawString("Loading...".substring(0, 8 + tickCount / 5 % 3), MARGIN, getHeight() / 2, Graphics.LEFT | Graphics.TOP);
				break;
			case 25:
				// The message starts one blank line below the title's last line.
				drawWrapped(g, errorMessage, drawWrapped(g, errorTitle, lineHeight) + lineHeight);
				break;
		}
	}

	// Draws the text in lines no wider than areaWidth, breaking at spaces; returns the y below it.
	private int drawWrapped(Graphics g, String argText, int argY)
	{
		String words[] = splitFields(argText, " ");
		String line = "";
		for(int i = 0; i < words.length; i++)
		{
			// A word moves to a new line only when the line already holds something, so a word
			// wider than areaWidth is drawn whole on its own line.
			if(!line.equals("") && font.stringWidth(line + " " + words[i]) > areaWidth)
			{
				g.drawString(line, MARGIN, argY, Graphics.LEFT | Graphics.TOP);
				argY += font.getHeight();
				line = words[i];
			} else
				line = line.equals("") ? words[i] : line + " " + words[i];
		}
		g.drawString(line, MARGIN, argY, Graphics.LEFT | Graphics.TOP);
		// Empty text still advances y by one line height.
		return argY + font.getHeight();
	}
}
