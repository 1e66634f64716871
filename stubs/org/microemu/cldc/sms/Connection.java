package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the SMS network, for tests and tries (not a real network): MicroEmulator opens
 * "sms://" addresses with this class. A sent text message is printed as "SMS <address>: <text>"
 * and kept in sent; while the system property sms.denied is "true", send throws
 * SecurityException, as a phone does when its user refuses the permission.
 */
public class Connection implements MessageConnection, ClosedConnection
{
	// "<address>: <text>" of each message sent, oldest first.
	public static final Vector sent = new Vector();

	private String address;

	public javax.microedition.io.Connection open(String argName) throws IOException
	{
		address = argName;
		return this;
	}

	public Message newMessage(String argType)
	{
		return newMessage(argType, address);
	}

	public Message newMessage(String argType, String argAddress)
	{
		// The type is ignored, so this stub always gives a text message, unlike WMA, where
		// "binary" gives a binary message and unknown types throw.
		return new Text(argAddress);
	}

	public int numberOfSegments(Message argMessage)
	{
		return 1;
	}

	public Message receive() throws IOException
	{
		throw new IOException("No messages arrive here");
	}

	public void send(Message argMessage) throws IOException
	{
		if("true".equals(System.getProperty("sms.denied")))
			throw new SecurityException("The user refused to send SMS");
		String to = argMessage.getAddress();
		String line = to.substring(to.indexOf("://") + 3) + ": " + ((TextMessage)argMessage).getPayloadText();
		System.out.println("SMS " + line);
		sent.addElement(line);
	}

	public void setMessageListener(MessageListener argListener)
	{
	}

	public void close()
	{
	}

	private static final class Text implements TextMessage
	{
		private String address;
		private String text;
		private final Date timestamp = new Date();

		Text(String argAddress)
		{
			address = argAddress;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String argAddress)
		{
			address = argAddress;
		}

		public Date getTimestamp()
		{
			return timestamp;
		}

		public String getPayloadText()
		{
			return text;
		}

		public void setPayloadText(String argText)
		{
			text = argText;
		}
	}
}
