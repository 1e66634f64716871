/*
 * Persists a list of strings in a named RMS record store as one UTF string. The constructor loads
 * the stored string into data, saveList joins the elements with '|' and writes them back, and
 * loadList splits the in-memory data again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{

	private String data;
	private String storeName;

	public RecordStoreHelper(String argStoreName, Vector vector)
	{
		data = "";
		storeName = argStoreName;
		RecordStore recordstore = null;
		try
		{
			recordstore = RecordStore.openRecordStore(storeName, true);
			// Reads the first record the enumeration yields; on an empty store nextRecordId
			// throws, which leads to the catch below.
			RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, true);
			byte bytes[] = recordstore.getRecord(recordenumeration.nextRecordId());
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			data = datainputstream.readUTF();
			recordstore.closeRecordStore();
		}catch(Exception e)
		{
			// no record yet: create it with the current (empty) data
			try
			{
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
				dataoutputstream.writeUTF(data);
				dataoutputstream.flush();
				dataoutputstream.close();
				byte newBytes[] = bytearrayoutputstream.toByteArray();
				// In a new store this becomes record 1, the ID that saveData overwrites.
				recordstore.addRecord(newBytes, 0, newBytes.length);
				saveList(null);
			}catch(Exception ignored) { }
		}finally
		{
			if(recordstore != null)
				try
				{
					recordstore.closeRecordStore();
				}catch(Exception ignored) { }
		}
	}

	private boolean saveData(String argData)
	{
		// An empty argData leaves the previously held data in place, and that data is written
		// instead.
		if(!argData.equals("") && argData != null)
			data = argData;
		RecordStore recordstore = null;
		try
		{
			recordstore = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeUTF(data);
			dataoutputstream.flush();
			dataoutputstream.close();
			byte bytes[] = bytearrayoutputstream.toByteArray();
			// Always overwrites record 1; if that record does not exist, setRecord throws and the
			// method returns false.
			recordstore.setRecord(1, bytes, 0, bytes.length);
		}catch(Exception ignored)
		{
			return false;
		}finally
		{
			if(recordstore != null)
				try
				{
					recordstore.closeRecordStore();
				}catch(Exception ignored) { }
		}
		return true;
	}

	public final boolean saveList(Vector vector)
	{
		String s = "";
		for(int i = 0; i < vector.size(); i++)
			s = s + vector.elementAt(i).toString() + "|";
		data = s;
		return saveData(data);
	}

	/**
	 * Parses the in-memory data, not the store, so the result reflects the last load or save made
	 * by this instance.
	 */
	public final Vector loadList()
	{
		Vector vector = new Vector();
		int i = data.length();
		String s = "";
		for(int j = 0; j < i; j++)
			if(data.charAt(j) == '|')
			{
				vector.addElement(s);
				s = "";
			} else
			{
				s = s + data.charAt(j);
			}

		return vector;
	}
}
