/*
 * Sends an SMS through the wireless messaging API. setPayload stores the text, and send records
 * the address and runs the transfer on the caller's thread, reporting failure through its return
 * value and the hadError flag.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	private String address;
	private String port;
	String payload;
	private int messageType;
	/**
	 * True after any failed send; send returns this value.
	 */
	private boolean failed;
	/**
	 * Set only for failures other than a SecurityException, which lets callers tell a refused
	 * permission apart from other errors.
	 */
	public boolean hadError;

	public SmsSender() {
		messageType = 0;
		failed = false;
		hadError = false;
	}

	public SmsSender(String port) {
		messageType = 0;
		failed = false;
		hadError = false;
		this.port = port;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	// Sends the payload as a text message; returns true when sending failed.
	public final boolean send(String address, int messageType) {
		this.messageType = 0;
		hadError = false;
		failed = false;
		this.address = address;
		// Calls run directly rather than starting a thread, so send blocks until the message is
		// sent or fails.
		run();
		return failed;
	}

	public final void run() {
		MessageConnection messageconnection = null;
		try {
			String mobileAddress = "sms://" + address + (port.equals("") ? "" : ":" + port);
			messageconnection = (MessageConnection) Connector.open(mobileAddress);
			if (messageType == 0) {
				TextMessage textmessage = (TextMessage) messageconnection.newMessage(MessageConnection.TEXT_MESSAGE);
				textmessage.setAddress(mobileAddress);
				textmessage.setPayloadText(payload);
				messageconnection.send(textmessage);
			} else {
				BinaryMessage binarymessage = (BinaryMessage) messageconnection.newMessage(MessageConnection.BINARY_MESSAGE);
				binarymessage.setAddress(mobileAddress);
				binarymessage.setPayloadData(null);
				messageconnection.send(binarymessage);
			}
		} catch (SecurityException securityexception) {
			failed = true;
		} catch (Throwable throwable) {
			failed = true;
			hadError = true;
			throwable.printStackTrace();
		}
		// Closes the connection whether or not sending succeeded.
		if (messageconnection != null)
			try {
				messageconnection.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
	}
}
