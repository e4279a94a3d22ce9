/*
 * Shows an update-check window that starts with a waiting message and fills in the result from a
 * background thread. The thread loads the local settings and the server's update file. It then
 * replaces the message with a connection error, a latest-version notice or an offer with a
 * download link, chosen by the file marker and an exact string comparison of the two versions.
 * Server values pass through escapeHtml before they go into the HTML, and a clicked link opens in
 * the browser. The window is not modal, so the constructor returns right after showing it.
 */
package Telviria;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class chkUpdates extends JDialog {

	private final JPanel contentPanel = new JPanel();



	/**
	 * Create the dialog. 
	 */
	
	public chkUpdates()  {
		
		final JDialog dialog = new JDialog ();
	
		dialog.setBounds(100, 100, 467, 187);
		dialog.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(SystemColor.activeCaption);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		final JEditorPane editorPane = new JEditorPane();
		editorPane.setEditorKit( new HTMLEditorKit());
		editorPane.setEditable(false);
		editorPane.setText("<br><br><center><b>Please wait....contacting server for updates.....</center><br>");
		editorPane.setBounds(6, 6, 438, 114);
		contentPanel.add(editorPane);
		editorPane.addHyperlinkListener(new HyperlinkListener(){
	    	
    		public void hyperlinkUpdate(HyperlinkEvent event) {
    			
    			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
    				String string_url = event.getURL().toString();
    			  	BareBonesBrowserLaunch.openURL(string_url);
    			}
    		}	

    	}); 
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(SystemColor.activeCaption);
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			dialog.getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton cancelButton = new JButton("Close");
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
				
			
				// Compare the local version with the server's in the background
				Thread t1 = new Thread(new Runnable() {
		             public void run()
		             {
		            	Properties_file local_settings = new Properties_file();
		         	    chkUpdates_file f = new chkUpdates_file();
		         	   if (f.get_prop("file").equals("not found"))
		         	   {
		         		  editorPane.setText("<br><br><center><b>Error: Can't connect to server to check for updates</center><br>"); 
		         	   } else
		         	   {
		         		   // Versions match only when the strings are identical, so 0.1 against
		         		   // 0.10 counts as different and the download offer is shown.
		         		   if (local_settings.get_prop("version").equals(f.get_prop("version")))
		         		   {
		         			  editorPane.setText("<br><br><center><b>You are currently using the latest version: " + escapeHtml(f.get_prop("version")) + "<br>Release Date: " + escapeHtml(f.get_prop("date")) + "<br><br>");
		         		   } else
		         		   {
		         			  // Escaping the single quote matters here because the link sits
		         			  // inside a single-quoted href attribute.
		         			  editorPane.setText("<br><br><center><b>Version " + escapeHtml(f.get_prop("version")) +" is now available.<br>Release Date: " + escapeHtml(f.get_prop("date")) + "<br><br>Click <a href='"+ escapeHtml(f.get_prop("link")) +"'>here</a> to download latest version.");
		         		   }
		         		    
		         	   }
		         	    		
		 				return;
		             }
		         });  
		         t1.start();
					
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						dialog.dispose();
					}
				});
			}
		}
		// shown once its components are in place
		dialog.setVisible(true);
	}

	/**
	 * Replaces the five HTML-significant characters with entities; for example, a<b&c becomes
	 * a&lt;b&amp;c. A null value becomes the text null through String.valueOf, so a missing key
	 * such as date shows as null instead of failing.
	 */
	private static String escapeHtml(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
