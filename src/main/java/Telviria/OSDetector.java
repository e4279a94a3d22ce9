package Telviria;

public class OSDetector {
	// true when the program runs on Windows, from the os.name property
	public static boolean isWindows()
	{
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
