/*
 * Adds an icon to the system tray whose popup menu offers Show, Hide and Exit. Show and the icon's
 * own action event share one listener that calls TelviRia.maximiseFrame, Hide calls
 * TelviRia.minimiseFrame, and Exit ends the JVM with status 0. When the platform has no tray, or
 * adding the icon fails, the method only prints a message and nothing is shown.
 */
package Telviria;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TrayIconDisplay {
	// Puts the icon in the system tray, with a menu to show, hide or exit the program
	public static void createAndShowGUI()
	{
		// The early return comes before any tray call, because SystemTray.getSystemTray throws
		// UnsupportedOperationException where the tray is unsupported.
		if (!SystemTray.isSupported()) {
			System.out.println("SystemTray is not supported");
			return;
		}
		TrayIcon trayIcon = new TrayIcon(Toolkit.getDefaultToolkit().getImage(TrayIconDisplay.class.getResource("/Telviria/BC_Logo_.png")), "Coinitor");
		trayIcon.setImageAutoSize(true);
		
		// One listener object serves both the Show item and the icon's action event, so the two
		// always do the same thing.
		ActionListener show = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TelviRia.maximiseFrame();
			}
		};
		PopupMenu popup = new PopupMenu();
		MenuItem showItem = new MenuItem("Show");
		showItem.addActionListener(show);
		popup.add(showItem);
		
		MenuItem hideItem = new MenuItem("Hide");
		hideItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TelviRia.minimiseFrame();
			}
		});
		popup.add(hideItem);
		
		MenuItem exitItem = new MenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		popup.add(exitItem);
		
		trayIcon.setPopupMenu(popup);
		// a double click on the icon shows the window
		trayIcon.addActionListener(show);
		try {
			// The add can fail with AWTException when no tray is present at that moment; the icon
			// is then dropped.
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			System.out.println("TrayIcon could not be added.");
			e.printStackTrace();
		}
	}
}
