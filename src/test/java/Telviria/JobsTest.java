package Telviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program's jobs as a user meets them, against the stand-in of stubs/ (started here on a copy of
 * its data in target/stand-in when it is not running) reached through stubs/hosts, on the display
 * the build runs under.
 */
public class JobsTest {
	/**
	 * These are the addresses the server looks up in its ledger.csv, so the balances and counts
	 * asserted below depend on that file's rows.
	 */
	static final String ONE = "1ExampleWalletAddressOne111111111";
	static final String TWO = "1ExampleWalletAddressTwo222222222";
	/**
	 * This stays null when a server was already listening, so stopStandIn leaves such a server
	 * running and the chart test is skipped.
	 */
	static Process standIn;
	static File browserLog = new File("target/browser.log");
	/**
	 * A copy of stubs/ lets the chart test rewrite prices.csv without touching the checked-in
	 * file.
	 */
	static Path data = Paths.get("target/stand-in");

	@BeforeClass
	public static void startStandIn() throws Exception {
		new File(System.getProperty("user.home")).mkdirs();
		// the command BROWSER names (see pom.xml): it records the URL that xdg-open hands it
		File browser = new File("target/browser");
		// The script appends its first argument to browser.log, so a test can see which URL was
		// opened without a real browser.
		Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" >> " + browserLog.getAbsolutePath() + "\n");
		browser.setExecutable(true);
		if (!listening()) {
			Files.createDirectories(data);
			for (File file : new File("stubs").listFiles()) Files.copy(file.toPath(), data.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
			// The server runs as a single-file source program on the same Java installation, with
			// the copied folder as its data folder; inheritIO sends its output to the build log.
			standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/WebServicesStandIn.java", data.toString()).inheritIO().start();
			waitFor(() -> listening());
		}
	}

	@AfterClass
	public static void stopStandIn() {
		if (standIn != null) standIn.destroy();
	}

	@Before
	public void freshSettings() {
		// After this delete, the next Properties_file construction writes the defaults, as
		// Properties_fileTest checks, so no setting carries over from one test to the next.
		new File(Properties_file.macfilepath).delete();
	}

	@After
	public void closeWindows() throws Exception {
		// Window.getWindows also lists hidden windows, so this disposes them too; updateCheck
		// calls this method as well, to close its dialog.
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) window.dispose();
		});
	}

	@Test
	public void startWithoutAddressPointsToSettingsAndOpensTheWindow() throws Exception {
		TelviRia.main(null);
		JDialog message = showing(JDialog.class, "Message");
		assertEquals("Set up your first public wallet address in Tools->Settings.", find(message, JOptionPane.class).get(0).getMessage());
		click(button(message, "OK"));
		int dashes = 0;
		// The test counts the labels reading "-" in the main frame and expects six of them when no
		// address is set.
		for (JLabel label : find(showing(JFrame.class, "Coinitor"), JLabel.class)) if (label.getText().equals("-")) dashes++;
		assertEquals(6, dashes);
	}

	@Test
	public void refreshShowsTheWalletItsFiatValueAndTheChart() throws Exception {
		settings("address1", ONE, "refresh", "none");
		TelviRia window = onEdt(() -> new TelviRia());
		assertEquals(0, TelviRia.refresh);
		assertEquals("1.35", window.BalanceVar.getText());
		assertEquals("3", window.NoOfTransactionsVar.getText());
		assertEquals("1.75", window.ReceivedVar.getText());
		assertEquals("0.4", window.SentVar.getText());
		assertEquals(ONE, window.AddressVar.getText());
		assertEquals("GBP", window.lblFiat.getText());
		assertEquals("540.0", window.FiatVar.getText());
		assertEquals(500, window.lblChart.getIcon().getIconWidth());

		// the refresh button reads the settings again, in a locale with a decimal comma too
		settings("currency", "USD");
		Locale locale = Locale.getDefault();
		// The German locale is in effect for the whole refresh, because click returns only after
		// its posted task has run; the finally block restores the old locale so later tests are
		// not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			// The first JButton in the panel that holds the fiat label is the one clicked.
			click(find(window.lblFiat.getParent(), JButton.class).get(0));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("USD", window.lblFiat.getText());
		assertEquals("837.68", window.FiatVar.getText());
	}

	@Test
	public void theChartShowsAShortHistoryOfHighPrices() throws Exception {
		// The test is skipped against an outside server, since only the copied data folder can be
		// rewritten here.
		Assume.assumeNotNull(standIn);
		LocalDate today = LocalDate.now();
		// The server gives each day the latest price on or before it, so a range covering these
		// days yields a run of 30000 followed by a run of 60000, and days before the first row get
		// no close.
		Files.writeString(data.resolve("prices.csv"), "date,price\n" + today.minusDays(100) + ",30000\n" + today.minusDays(50) + ",60000\n");
		try {
			settings("address1", ONE);
			TelviRia window = onEdt(() -> new TelviRia());
			BufferedImage chart = (BufferedImage) ((ImageIcon) window.lblChart.getIcon()).getImage();
			// the bars of the second price stand twice as high as those of the first
			TreeSet<Integer> heights = new TreeSet<Integer>();
			// In each pixel column, pixels with a red channel above 100 are counted as that
			// column's bar height; empty columns are skipped, and the TreeSet keeps the distinct
			// heights in sorted order.
			for (int x = 0; x < chart.getWidth(); x++) {
				int red = 0;
				for (int y = 0; y < chart.getHeight(); y++) if (new Color(chart.getRGB(x, y)).getRed() > 100) red++;
				if (red > 0) heights.add(red);
			}
			// Tallest over shortest must be 2 within 0.05, matching 60000 / 30000.
			assertEquals(2.0, (double) heights.last() / heights.first(), 0.05);
		} finally {
			// The checked-in prices are restored even if an assertion failed, so later tests see
			// the original chart data.
			Files.copy(Paths.get("stubs/prices.csv"), data.resolve("prices.csv"), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@Test
	public void aClickOnTheAddressSwitchesToTheNextAndBack() throws Exception {
		settings("address1", ONE, "address2", TWO);
		TelviRia window = onEdt(() -> new TelviRia());
		click(window.AddressVar);
		assertEquals(TWO, window.AddressVar.getText());
		assertEquals("25.3", window.BalanceVar.getText());
		assertEquals("4", window.NoOfTransactionsVar.getText());
		// The saved lastaddress is the number of the address now shown: 2 here, then 1 after the
		// wrap-around.
		assertEquals("2", new Properties_file().get_prop("lastaddress"));

		// with no address3, the next click goes back to address1
		click(window.AddressVar);
		assertEquals(ONE, window.AddressVar.getText());
		assertEquals("1", new Properties_file().get_prop("lastaddress"));
	}

	@Test
	public void settingsSaveStoresTheFieldsAndRestartsTheWindow() throws Exception {
		settings("address1", ONE);
		TelviRia.main(null);
		JFrame before = showing(JFrame.class, "Coinitor");
		// The dialog is opened with invokeLater so the test thread is not held while the dialog
		// stays open.
		SwingUtilities.invokeLater(() -> {
			try {
				new Settings();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JDialog dialog = showing(JDialog.class, "Settings:");
		List<JTextField> fields = find(dialog, JTextField.class);
		JComboBox<?> currency = find(dialog, JComboBox.class).get(0);
		// The text fields are in this order: refresh first, then address1, then address2.
		assertEquals("15", fields.get(0).getText());
		assertEquals(ONE, fields.get(1).getText());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("5");
			fields.get(2).setText(TWO);
			currency.setSelectedItem("EUR");
		});
		click(button(dialog, "Save"));
		click(button(showing(JDialog.class, "Message"), "OK"));
		// The old frame must be disposed and a different Coinitor frame showing, which proves the
		// window was rebuilt.
		waitFor(() -> !before.isDisplayable());
		assertNotSame(before, showing(JFrame.class, "Coinitor"));

		Properties_file saved = new Properties_file();
		assertEquals("5", saved.get_prop("refresh"));
		assertEquals(ONE, saved.get_prop("address1"));
		assertEquals(TWO, saved.get_prop("address2"));
		assertEquals("", saved.get_prop("address3"));
		assertEquals("EUR", saved.get_prop("currency"));
		assertEquals("false", saved.get_prop("autostartup"));
	}

	@Test
	public void aboutLinksOpenInTheBrowser() throws Exception {
		browserLog.delete();
		SwingUtilities.invokeLater(() -> new Help_dialog());
		JEditorPane about = find(showing(JDialog.class, null), JEditorPane.class).get(0);
		String text = about.getDocument().getText(0, about.getDocument().getLength());
		assertTrue(text.contains("Coinitor - bitcoin wallet monitor"));
		// A point two characters into the link text is turned into view bounds on the event
		// thread; clicking 2 pixels below its top edge lands inside the link.
		Rectangle link = onEdt(() -> about.modelToView2D(text.indexOf("Email support") + 2).getBounds());
		click(about, link.x, link.y + 2);
		// The script runs in its own process and writes afterwards, so the log is polled.
		waitFor(() -> browserLog.exists() && Files.readString(browserLog.toPath()).contains("mailto:support@vendor.example"));
	}

	@Test
	public void updateCheckOffersTheNewerVersionSaysWhenLatestAndWhenUnreachable() throws Exception {
		String offer = updateCheck();
		assertTrue(offer.contains("Version 0.2 is now available."));
		// fetched over HTTPS: the stand-in serves no manifest over plain HTTP
		assertTrue(offer.contains("href=\"http://www.vendor.example/software/Coinitor/download.html\""));

		settings("version", "0.2");
		assertTrue(updateCheck().contains("You are currently using the latest version: 0.2"));

		String server = chkUpdates_file.filepath;
		// Nothing listens on port 9, so the connection fails; filepath is a shared static field
		// and is put back in finally.
		chkUpdates_file.filepath = "https://www.vendor.example:9/software/Coinitor/updates.xml";
		try {
			assertTrue(updateCheck().contains("Error: Can't connect to server to check for updates"));
		} finally {
			chkUpdates_file.filepath = server;
		}
	}

	@Test
	public void trayIconShowsAndHidesTheWindow() throws Exception {
		// The test needs the trayer panel installed and is skipped otherwise.
		Assume.assumeTrue(new File("/usr/bin/trayer").exists());
		Process trayer = new ProcessBuilder("trayer").start();
		try {
			// Tray support only appears once the panel is up, so it is polled.
			waitFor(() -> SystemTray.isSupported());
			settings("address1", ONE);
			onEdt(() -> new TelviRia());
			TrayIconDisplay.createAndShowGUI();
			TrayIcon[] icons = SystemTray.getSystemTray().getTrayIcons();
			// The last icon in the tray's list is taken as the one just added.
			TrayIcon icon = icons[icons.length - 1];

			// AWT menu items cannot be clicked as components, so their listeners are called
			// directly.
			fire(icon.getPopupMenu().getItem(0).getActionListeners());
			JFrame frame = showing(JFrame.class, "Coinitor");
			assertEquals(Frame.NORMAL, frame.getExtendedState());
			fire(icon.getPopupMenu().getItem(1).getActionListeners());
			assertFalse(frame.isVisible());
			// a double click on the icon
			fire(icon.getActionListeners());
			assertTrue(frame.isVisible());
			assertEquals("Exit", ((MenuItem) icon.getPopupMenu().getItem(2)).getLabel());
			SystemTray.getSystemTray().remove(icon);
		} finally {
			trayer.destroy();
		}
	}

	// the text the update check shows once the server has answered
	String updateCheck() throws Exception {
		// the dialog opens laid out, its message in place
		assertTrue(onEdt(() -> {
			new chkUpdates();
			Window[] windows = Window.getWindows();
			// The newest window must already be valid, that is laid out, when the chkUpdates
			// constructor returns.
			return windows[windows.length - 1].isValid();
		}));
		JEditorPane pane = find(showing(JDialog.class, null), JEditorPane.class).get(0);
		waitFor(() -> pane.getText().contains("Release Date") || pane.getText().contains("Error"));
		// Runs of whitespace are collapsed, so the checks do not depend on how the HTML is broken
		// into lines.
		String text = pane.getText().replaceAll("\\s+", " ");
		closeWindows();
		return text;
	}

	static void settings(String... keysAndValues) {
		Properties_file settings = new Properties_file();
		// Arguments are read as key and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException. All values are set first and the file is written once.
		for (int i = 0; i < keysAndValues.length; i += 2) settings.set_prop(keysAndValues[i], keysAndValues[i + 1]);
		settings.write_file();
	}

	static boolean listening() {
		// Any failure to connect, including an unresolved host, counts as not listening.
		try (Socket socket = new Socket("blockchain.info", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 30000 ms, checked every 100 ms, and a timeout fails the test as an
		// assertion; an exception thrown by the condition ends the wait at once.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}

	static <T> T onEdt(Callable<T> work) throws Exception {
		// The list carries the result out of the lambda. Checked exceptions are wrapped so that
		// invokeAndWait rethrows them, wrapped again, on the test thread.
		List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(work.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	static void fire(ActionListener[] listeners) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (ActionListener listener : listeners) listener.actionPerformed(new ActionEvent(listeners, ActionEvent.ACTION_PERFORMED, ""));
		});
	}

	static void click(Component component) throws Exception {
		click(component, 1, 1);
	}

	// a left click that may open a modal dialog: it is posted, then the events before it are waited for
	static void click(Component component, int x, int y) throws Exception {
		SwingUtilities.invokeLater(() -> {
			// A JButton is clicked with doClick so its action listeners run; any other component
			// gets a synthetic MOUSE_CLICKED event at (x, y).
			if (component instanceof JButton) ((JButton) component).doClick();
			else component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		});
		// This empty task runs only after the click task. It still runs when the click opened a
		// modal dialog, because the dialog keeps dispatching events.
		SwingUtilities.invokeAndWait(() -> { });
	}

	// the newest showing window of this type, and of this title unless it is null
	static <T extends Window> T showing(Class<T> type, String title) throws Exception {
		List<T> found = new ArrayList<T>();
		waitFor(() -> {
			found.clear();
			for (Window window : Window.getWindows()) {
				// Only a Frame or a JDialog has a title here; any other window gets a null name
				// and so matches only a null title.
				String name = window instanceof Frame ? ((Frame) window).getTitle() : window instanceof JDialog ? ((JDialog) window).getTitle() : null;
				if (type.isInstance(window) && window.isShowing() && (title == null || title.equals(name))) found.add(type.cast(window));
			}
			return !found.isEmpty();
		});
		// The last match in Window.getWindows order is returned.
		return found.get(found.size() - 1);
	}

	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) found.add(type.cast(component));
			// Every Component that is also a Container, Swing components included, is searched
			// depth first, so matches come in on-screen tree order.
			if (component instanceof Container) found.addAll(find((Container) component, type));
		}
		return found;
	}

	static JButton button(Container container, String text) {
		// The first button whose text matches exactly is returned; if none matches, the test
		// fails.
		for (JButton button : find(container, JButton.class)) if (text.equals(button.getText())) return button;
		throw new AssertionError("no button " + text);
	}
}
