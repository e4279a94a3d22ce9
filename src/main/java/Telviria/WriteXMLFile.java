package Telviria;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class WriteXMLFile {
	// Writes the properties as a Properties XML file, with the name as its comment
	public static void WriteSimplePropertiestoXML(String filepath, String name, Properties prop) throws IOException
	{
		try (OutputStream out = new FileOutputStream(filepath)) {
			prop.storeToXML(out, name);
		}
	}
}
