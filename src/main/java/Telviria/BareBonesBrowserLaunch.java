package Telviria;

import java.io.IOException;

public class BareBonesBrowserLaunch {
	// Opens an http or mailto link with the system's own handler
	public static void openURL(String url)
	{
		String[] command;
		if (OSDetector.isWindows())
			command = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
		else if (System.getProperty("os.name").startsWith("Mac"))
			command = new String[] {"open", url};
		else
			command = new String[] {"xdg-open", url};
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
