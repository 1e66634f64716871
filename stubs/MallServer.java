import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Vector;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the mall's server, for tests and tries (not the real server): answers the program's
 * requests from stubs/mall-data.txt, draws each picture as a blank coloured rectangle and keeps what
 * is posted to /info. Start it with "java MallServer PORT"; the program reaches it through
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
public class MallServer implements HttpHandler
{
	static final String LINK = "http://www.mallguide.example/";

	// The bodies posted to /info, oldest first.
	public static final Vector infoBodies = new Vector();

	// The data file's records, each a String[] of its fields.
	private final Vector records = new Vector();

	public static void main(String argArgs[]) throws IOException
	{
		start(Integer.parseInt(argArgs[0]));
	}

	public static HttpServer start(int argPort) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", argPort), 0);
		server.createContext("/", new MallServer("stubs/mall-data.txt"));
		server.start();
		System.out.println("Mall server on port " + server.getAddress().getPort());
		return server;
	}

	MallServer(String argDataFile) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(argDataFile), "UTF-8"));
		String line;
		while((line = reader.readLine()) != null)
			if(!line.startsWith("#") && !line.trim().equals(""))
				records.addElement(MainCanvas.splitFields(line, "|"));
		reader.close();
	}

	public void handle(HttpExchange argExchange) throws IOException
	{
		String path = argExchange.getRequestURI().getPath();
		byte reply[] = null;
		String type = "text/plain; charset=UTF-8";
		if(path.equals("/info") && argExchange.getRequestMethod().equals("POST"))
		{
			String body = new String(argExchange.getRequestBody().readAllBytes(), "UTF-8");
			System.out.println("INFO " + body);
			infoBodies.addElement(body);
			reply = new byte[0];
		} else
		if(path.endsWith(".jpg"))
		{
			reply = picture(path);
			type = "image/jpeg";
		} else
		{
			String parts[] = MainCanvas.splitFields(path.substring(1), "/");
			String text = parts.length == 2 ? answer(parts[0], parts[1]) : null;
			if(text != null)
				reply = text.getBytes("UTF-8");
		}
		if(reply == null)
		{
			argExchange.sendResponseHeaders(404, -1);
			argExchange.close();
			return;
		}
		argExchange.getResponseHeaders().set("Content-Type", type);
		argExchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		argExchange.getResponseBody().write(reply);
		argExchange.close();
	}

	// The reply to request argCode/argIndex, a line a record and its fields joined by ":-:"; null
	// where there is none.
	private String answer(String argCode, String argIndex)
	{
		StringBuffer reply = new StringBuffer();
		for(int i = 0; i < records.size(); i++)
		{
			String r[] = (String[])records.elementAt(i);
			if(argCode.equals("1") && r[0].equals("news"))
				reply.insert(0, r[1] + "\n");
			else
			if(argCode.equals("1") && r[0].equals("links"))
				reply.append(join(r, 1, r.length)).append("\n");
			else
			if(argCode.equals("2") && r[0].equals("category"))
				reply.append(r[2]).append(":-:").append(r[1]).append(":-:").append(countShops(r[1])).append(":-:").append(r[3]).append("\n");
			else
			if(argCode.equals("3") && r[0].equals("product"))
				reply.append(join(r, 1, 4)).append("\n");
			else
			if(argCode.equals("4") && r[0].equals("shop") && (argIndex.equals("0") || r[2].equals(argIndex)))
				reply.append(r[3]).append(":-:").append(r[1]).append(":-:").append(r[4]).append(":-:").append(LINK + "logos/" + r[1]).append("\n");
			else
			if(argCode.equals("5") && r[0].equals("privilege"))
				reply.append(r[1]).append(":-:").append(shop(r[1])[3]).append(":-:").append(join(r, 2, 4)).append(":-:").append(LINK + "logos/" + r[1]).append("\n");
			else
			if(argCode.equals("7") && r[0].equals("promotion") || argCode.equals("8") && r[0].equals("event"))
				reply.append(r[1]).append("\n").append(r[2]).append("\n").append(r[3]).append("\n");
		}
		if(argCode.equals("9"))
		{
			String s[] = shop(argIndex);
			return s == null ? null : s[1] + "\n" + s[3] + "\n" + s[4] + "\n" + s[5] + "\n" + s[6] + "\n";
		}
		return argCode.length() == 1 && "1234578".indexOf(argCode) >= 0 ? reply.toString() : null;
	}

	private int countShops(String argCategoryId)
	{
		int count = 0;
		for(int i = 0; i < records.size(); i++)
		{
			String r[] = (String[])records.elementAt(i);
			if(r[0].equals("shop") && r[2].equals(argCategoryId))
				count++;
		}
		return count;
	}

	// The shop record of an id, leading zeros ignored; null for an unknown id.
	private String[] shop(String argId)
	{
		for(int i = 0; i < records.size(); i++)
		{
			String r[] = (String[])records.elementAt(i);
			if(r[0].equals("shop") && r[1].equals(argId.replaceFirst("^0+(?=.)", "")))
				return r;
		}
		return null;
	}

	// A JPEG of one colour: 320x100 for banners (paths ending /4.jpg or -2.jpg), else 24x24; a shop's
	// picture (/shops/NNNN/1.jpg, the id in four digits) only where its data has one.
	private byte[] picture(String argPath) throws IOException
	{
		if(argPath.startsWith("/shops/"))
		{
			String id = MainCanvas.splitFields(argPath, "/")[2];
			String s[] = shop(id);
			if(id.length() != 4 || s == null || s.length < 8 || !s[7].equals("picture"))
				return null;
		}
		boolean banner = argPath.endsWith("/4.jpg") || argPath.endsWith("-2.jpg");
		BufferedImage image = new BufferedImage(banner ? 320 : 24, banner ? 100 : 24, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(argPath.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static String join(String argFields[], int argFrom, int argTo)
	{
		StringBuffer joined = new StringBuffer();
		for(int i = argFrom; i < argTo && i < argFields.length; i++)
			joined.append(i > argFrom ? ":-:" : "").append(argFields[i]);
		return joined.toString();
	}
}
