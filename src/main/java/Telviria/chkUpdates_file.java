/*
 * Downloads the update description XML from a fixed HTTPS address into a Properties object when
 * constructed. It then sets the file key to found or not found, which overrides any file key from
 * the server, so callers can tell whether the other keys came from the server.
 */
package Telviria;

import java.net.URL;
import java.util.Properties;

public class chkUpdates_file {
	Properties prop;
	
	public static String filepath = "https://www.vendor.example/software/Coinitor/updates.xml";
	chkUpdates_file() {
		prop = new Properties();
		update_prop();
	}
	public void update_prop()
	{
		
			try {
				URL url = new URL(filepath);
				prop.loadFromXML(url.openStream());
				prop.setProperty("file", "found");
			} catch (Exception e) {
				prop.setProperty("file", "not found");
				e.printStackTrace();
			}
		
	}
	
	public String get_prop(String key) {

		return prop.getProperty(key);
	}

	public Properties get_all_prop() { 
		
		return prop;
	}
	
	
}
