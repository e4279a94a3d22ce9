/*
 * Checks that constructing Properties_file with no settings file creates that file with the
 * defaults GBP, a refresh of 15 and lastaddress 1. It also checks that write_file stores a value
 * that a fresh instance reads back, while the untouched defaults stay in place.
 */
package Telviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class Properties_fileTest {

	@Test
	public void firstStartWritesDefaultsAndAValueWrittenIsReadBack() {
		new File(System.getProperty("user.home")).mkdirs();
		File file = new File(Properties_file.macfilepath);
		// Deleting the file first forces the path that writes the defaults.
		file.delete();
		Properties_file settings = new Properties_file();
		assertTrue(file.exists());
		assertEquals("GBP", settings.get_prop("currency"));
		assertEquals("15", settings.get_prop("refresh"));
		assertEquals("1", settings.get_prop("lastaddress"));

		settings.set_prop("address1", "1ExampleWalletAddressOne111111111");
		settings.write_file();
		assertEquals("1ExampleWalletAddressOne111111111", new Properties_file().get_prop("address1"));
		assertEquals("GBP", new Properties_file().get_prop("currency"));
	}
}
