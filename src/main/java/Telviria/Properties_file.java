/*
 * Keeps the program's settings in a java.util.Properties object backed by an XML file in the
 * user's home directory. Construction reads the file, and if reading throws, a default set is
 * written out. If the loaded settings have no version, update_file re-reads the file, stamps
 * version and licence_string, and writes it back. Callers read values with get_prop, change them
 * with set_prop and persist them with write_file; nothing reaches disk until write_file runs.
 */
package Telviria;

import java.io.IOException;
import java.util.Properties;

public class Properties_file {
	Properties prop;
	static String homeDir = System.getProperty("user.home");
	public static String macfilepath = homeDir + "/coinitorsettings.xml";
	/**
	 * Both paths resolve to the same file, so the Windows check only chooses between identical
	 * locations.
	 */
	public static String windowsfilepath = homeDir +  "/coinitorsettings.xml";
	int force_update = 0;
	Properties_file() {
		prop = new Properties();
		update_prop();
		if (prop.getProperty("version") == null || force_update == 1) update_file();
	}
	public void update_prop()
	{
		if (OSDetector.isWindows())
		{
			try {
				prop = ReadXMLFile.ReadSimplePropertiesfromXML(windowsfilepath);
			} catch (Exception e) {
				
				// After a failed read, prop keeps its earlier contents overlaid with the defaults,
				// and these are written so the next start can load them. The result of the write
				// is not checked here.
				initialise_prop();
				write_file();
				e.printStackTrace();
			}
		} else
		{
			try {
				prop = ReadXMLFile.ReadSimplePropertiesfromXML(macfilepath);
			} catch (Exception e) {
				
				initialise_prop();
				write_file();
				e.printStackTrace();
			}
		}
	}
	
	public String get_prop(String key) {

		return prop.getProperty(key);
	}

	public Properties get_all_prop() { 
		
		return prop;
	}
	public void set_prop(String propname, String propvalue) {
		prop.setProperty(propname,propvalue);	
	}
	
	// Returns whether the settings file was written.
	public boolean write_file() {
		
		if (OSDetector.isWindows())
		{
			try {
				WriteXMLFile.WriteSimplePropertiestoXML(windowsfilepath,"Coinitor",prop);
			} catch (IOException e) {
				
				e.printStackTrace();
				return false;
			}
		} else
		{
			try {
				WriteXMLFile.WriteSimplePropertiestoXML(macfilepath,"Coinitor",prop);
			} catch (IOException e) {
				
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	public void initialise_prop()
	{
		prop.setProperty("user", "");
		prop.setProperty("pass", "");
		prop.setProperty("newVersionMessage", "Hello....you have sucessfully upgraded!");
		prop.setProperty("newVersionMessageShown", "Done");
		prop.setProperty("autostartup", "false");
		prop.setProperty("version", "0.1");
		prop.setProperty("licence_string", "howmanybeansmakesfive");
		prop.setProperty("address1", "");
		prop.setProperty("address2","");
		prop.setProperty("address3","");
		prop.setProperty("currency","GBP");
		prop.setProperty("refresh","15");
		prop.setProperty("lastaddress","1");
	}
	
	public void clear_prop()
	{
		prop.setProperty("version", "0.1");
		prop.setProperty("licence_string", "howmanybeansmakesfive");
	}
	
	public void update_file()
	{
		// Re-reading first discards any unsaved set_prop changes, so only the version and
		// licence_string stamps differ from what was on disk.
		update_prop();
		clear_prop();
		write_file();
	}
}
