/*
 * Presents a modal settings form whose fields are filled from a Properties_file created with the
 * object: refresh interval, Windows auto-start, three wallet addresses and display currency. Save
 * copies every field back into that Properties_file, adds or removes the Windows Run registry
 * entry and writes the file. If the write succeeds, Save restarts the main program through
 * TelviRia; Cancel just closes the form. Because the dialog is modal, the constructor returns only
 * after the form is closed.
 */
package Telviria;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class Settings extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField AutoRefreshTime;
	/**
	 * This is created during field initialisation, so the stored settings are already loaded when
	 * the constructor fills the form from them.
	 */
	public Properties_file f = new Properties_file();
	private JTextField address1var;
	private JTextField address2var;
	private JTextField address3var;


	/**
	 * Create the dialog.
	 */
	public Settings()throws Exception{
		setTitle("Settings");
		
		// All controls go on this separate modal dialog, which is the window shown. The title set
		// just above belongs to the Settings object, not to this window.
		final JDialog dialog = new JDialog();
		dialog.setTitle("Settings:");
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setBounds(100, 100, 457, 340);
		dialog.getContentPane().setLayout(null);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBounds(0, 0, 440, 268);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(contentPanel);
		contentPanel.setLayout(null);
		
		JLabel lblAutoRefreshmin = new JLabel("Auto refresh (Min):");
		lblAutoRefreshmin.setBounds(31, 32, 135, 20);
		contentPanel.add(lblAutoRefreshmin);
		
		AutoRefreshTime = new JTextField();
		AutoRefreshTime.setBounds(154, 26, 86, 25);
		AutoRefreshTime.setText(f.get_prop("refresh"));
		contentPanel.add(AutoRefreshTime);
		AutoRefreshTime.setColumns(2);
		
		JLabel lblWalletSettings = new JLabel("Wallet Settings:");
		lblWalletSettings.setBounds(29, 90, 138, 14);
		lblWalletSettings.setFont(new Font("Tahoma", Font.BOLD, 11));
		contentPanel.add(lblWalletSettings);
		
		JLabel lblGeneral = new JLabel("General:");
		lblGeneral.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblGeneral.setBounds(30, 11, 58, 20);
		contentPanel.add(lblGeneral);
		
		final JCheckBox autostart = new JCheckBox("Auto-start on boot-up (Windows only)");
		// The box is ticked only when the stored value is exactly "true"; any other text leaves it
		// cleared.
		if (f.get_prop("autostartup").equals("true"))
			autostart.setSelected(true);
		else autostart.setSelected(false);
		autostart.setBounds(32, 61, 265, 23);
		contentPanel.add(autostart);
		
		JLabel lblAddress1 = new JLabel("Address 1:");
		lblAddress1.setBounds(29, 127, 177, 18);
		contentPanel.add(lblAddress1);
		
		address1var = new JTextField();
		address1var.setText(f.get_prop("address1"));
		address1var.setBounds(110, 120, 305, 25);
		contentPanel.add(address1var);
		address1var.setColumns(10);
		
		JSeparator separator = new JSeparator();
		separator.setBackground(Color.WHITE);
		separator.setBounds(374, 94, -350, -6);
		contentPanel.add(separator);	
		
		JLabel lblAddress2 = new JLabel("Address 2:");
		lblAddress2.setBounds(29, 159, 177, 18);
		contentPanel.add(lblAddress2);
		
		address2var = new JTextField();
		address2var.setText(f.get_prop("address2"));
		address2var.setColumns(10);
		address2var.setBounds(110, 152, 305, 25);
		contentPanel.add(address2var);
		
		JLabel lblCurrency = new JLabel("Currency: ");
		lblCurrency.setBounds(29, 221, 86, 14);
		contentPanel.add(lblCurrency);
		String[] currencyStrings = { "USD", "CNY", "JPY", "SGD", "HKD", "CAD", "NZD", "AUD", "CLP", "GBP","DKK","SEK", "ISK", "CHF","BRL","EUR","RUB","PLN","THB","KRW", "TWD"};
		final JComboBox comboBox = new JComboBox(currencyStrings);
		comboBox.setBounds(110, 218, 126, 20);
		// The combo box is not editable, so a stored code that is not in the list leaves the
		// selection on the first entry, USD. Saving would then store USD.
		comboBox.setSelectedItem(f.get_prop("currency"));
		contentPanel.add(comboBox);
		
		JLabel lblAddress3 = new JLabel("Address 3:");
		lblAddress3.setBounds(29, 192, 177, 18);
		contentPanel.add(lblAddress3);
		
		address3var = new JTextField();
		address3var.setText(f.get_prop("address3"));
		address3var.setColumns(10);
		address3var.setBounds(110, 184, 305, 25);
		contentPanel.add(address3var);
		
		JLabel lblClickTheAddress = new JLabel("Click the address on the main screen to switch between these:");
		lblClickTheAddress.setFont(new Font("Tahoma", Font.PLAIN, 9));
		lblClickTheAddress.setBounds(110, 102, 305, 14);
		contentPanel.add(lblClickTheAddress);
		
		JLabel lblSourceBlockchaininfo = new JLabel("Exchange Rate source: Blockchain.info");
		lblSourceBlockchaininfo.setFont(new Font("Tahoma", Font.PLAIN, 9));
		lblSourceBlockchaininfo.setBounds(240, 221, 175, 14);
		contentPanel.add(lblSourceBlockchaininfo);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(Color.WHITE);
			buttonPane.setBounds(0, 266, 440, 33);
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			dialog.getContentPane().add(buttonPane);
			{
				JButton okButton = new JButton("Save");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						
						// The refresh text is stored exactly as typed, with no check that it is a
						// number.
						f.set_prop("refresh", AutoRefreshTime.getText());
						f.set_prop("address1", address1var.getText());
						f.set_prop("address2", address2var.getText());
						f.set_prop("address3", address3var.getText());
						f.set_prop("currency", (String) comboBox.getSelectedItem());
						
						String autoStart = "false";
						// The registry change happens before the file is written, so the Run entry
						// is updated even if saving then fails.
						if (autostart.isSelected())
						{
							autoStart = "true";
							enable_startup();
						} else
						{	autoStart = "false";
							disable_startup();
						}
						f.set_prop("autostartup", autoStart);
						// After a failed write the form stays open with the user's entries, so the
						// user can retry or cancel.
						if (!f.write_file()) {
							JOptionPane.showMessageDialog(dialog,"The settings could not be saved.");
							return;
						}
						JOptionPane.showMessageDialog(dialog,"Coinitor will now restart");
						try {
							// The running main window is stopped and main is called again, so the
							// program starts over with the saved settings. Any exception here is
							// only printed, and the form still closes.
							TelviRia.stop_main_frame();
							TelviRia.main(null);
							
						} catch (Exception e) {
							
							e.printStackTrace();
						}
						dialog.dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				dialog.getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						dialog.dispose();
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		dialog.setVisible(true);
	}
	
	/**
	 * Scans an a=1&b=2 style string for the named parameter: for query b it splits into a=1 and
	 * b=2 and returns 2. If the name repeats, the last match wins; if the name is absent, the
	 * result is the empty string. Only the text between the first and second equals sign is kept,
	 * so b=2=3 yields 2.
	 */
	String get_query_value(String query, String url_value) {
		String value = "";
		String[] params = url_value.split("&");
		for (String param : params) {
			String name = param.split("=")[0];
			if (name.equals(query)) {
				value = param.split("=")[1];
			}
		}
		return value;
	}
	public void enable_startup() {
		if (OSDetector.isWindows())
		{
			try {
				// The absolute path of "." ends in that dot, for example C:\app\. ; dropping the
				// last character leaves C:\app\ so the executable name can be appended.
				String currentDir = new File(".").getAbsolutePath();
				currentDir = currentDir.substring(0,currentDir.length()-1);
				System.out.println("Current path="+currentDir);
				
				// reg add writes a Coinitor value under the current user's Run key, and /f
				// overwrites an existing value without prompting.
				Process proc = Runtime.getRuntime().exec("reg add HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run /f /v Coinitor /t REG_SZ /d \"" + currentDir + "Coinitor.exe\"");
				// Reading the process output until end of stream makes this method wait for reg to
				// finish before returning.
				InputStream ips = proc.getInputStream();
				    while(ips.read() != -1);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
	/**
	 * Removes the same Run value. Like enable_startup, it does nothing on other systems and only
	 * prints failures.
	 */
	public void disable_startup() {
		if (OSDetector.isWindows())
		{
			try {
				Process proc = Runtime.getRuntime().exec("reg delete HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run /f /v Coinitor");				
				InputStream ips = proc.getInputStream();
				    while(ips.read() != -1);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}

}
