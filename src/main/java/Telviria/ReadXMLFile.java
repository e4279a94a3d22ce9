package Telviria;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadXMLFile {
	// Reads a Properties XML file; a missing file throws
	public static Properties ReadSimplePropertiesfromXML(String filepath) throws IOException
	{
		Properties prop = new Properties();
		try (InputStream in = new FileInputStream(filepath)) {
			prop.loadFromXML(in);
		}
		return prop;
	}
}
