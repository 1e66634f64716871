import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The link to the mall's server: the queue of requests and the send of one of them.
 */
final class ServerLink
{
	static final String SERVER_URL = "http://www.mallguide.example/";

	// Requests waiting to go out; TickTask starts a QueueWorker for the first.
	Vector pending = new Vector();
	/**
	 * Set on any failure and never cleared in this class.
	 */
	boolean hasError = false;
	private String request = "";

	void setRequest(String argRequest)
	{
		request = argRequest;
	}

	/**
	 * POSTs argData to the request when it is not empty, else GETs it; returns the reply's text, or
	 * null with hasError set when the server can't be reached or answers other than 200.
	 */
	String send(String argData)
	{
		HttpConnection connection = null;
		try
		{
			// The request is appended to the base, for example SERVER_URL + "9/12".
			connection = (HttpConnection)Connector.open(SERVER_URL + request);
			if(!argData.equals(""))
			{
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write(argData.getBytes("UTF-8"));
				out.close();
			}
			if(connection.getResponseCode() != HttpConnection.HTTP_OK)
			{
				hasError = true;
				return null;
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int count;
			// Reads to the end of the stream, so a reply of unknown length is read in full.
			while((count = in.read(buffer)) != -1)
				reply.write(buffer, 0, count);
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		}catch(Exception e)
		{
			hasError = true;
			return null;
		}finally
		{
			if(connection != null)
				try
				{
					connection.close();
				}catch(Exception ignored) { }
		}
	}
}
