/*
 * Sends the registration SMS built from the form and routes the user by the outcome. A failure
 * leads to error screen 25 with a message, and a success sends command "1" and shows screen 11.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

final class RegisterSmsThread extends Thread
{
	private MainCanvas owner = null;

	RegisterSmsThread(MainCanvas canvas)
	{
		owner = canvas;
	}

	public final void run()
	{
		// The payload joins with ":-" the text of form fields 1 and 2, the first letter of the
		// choice selected in field 3, and input values 9 and 4.
		owner.sms.setPayload("SMP:-" + ((TextField)owner.formFields.get(1)).getString() + ":-" + ((TextField)owner.formFields.get(2)).getString() + ":-" + ((ChoiceGroup)owner.formFields.get(3)).getString(((ChoiceGroup)owner.formFields.get(3)).getSelectedIndex()).charAt(0) + ":-" + owner.inputValue(9) + ":-" + owner.inputValue(4));
		if(owner.sms.send(owner.inputValue(2), 0))
		{
			// SmsSender sets hadError for general failures but not for a SecurityException, so the
			// else branch covers a refused send permission.
			if(owner.sms.hadError)
			{
				MainCanvas.errorTitle = "SMS Sending Fail!";
				MainCanvas.errorMessage = "Unable to send SMS for registration. Please ensure your SIM is able to send a message.";
			} else
			{
				MainCanvas.errorTitle = "SMS Sending Fail!";
				MainCanvas.errorMessage = "Unable to send SMS for registration. You have disallow the midlet to send a authenticate SMS. Please allow the request to use this application.";
			}
			owner.sms.setPayload("");
			owner.setScreen(25);
		} else
		{
			owner.sendCommand("1", 0);
			owner.setScreen(11);
		}
	}
}
