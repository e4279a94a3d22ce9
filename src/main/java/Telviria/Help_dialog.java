/*
 * Shows a modal About box: a white, absolutely positioned window with a read-only HTML pane
 * holding the product name, version and two links, plus an OK button. Constructing the object
 * builds and displays the window in one step. Because the window is modal, the constructor does
 * not return until the user closes it. Clicked links are passed to BareBonesBrowserLaunch, and
 * both OK and the window's close box dispose the window.
 */
package Telviria;

import java.awt.Color;
import java.awt.FlowLayout;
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

	public class Help_dialog extends JDialog {
	
		
	    private final JPanel contentPanel = new JPanel();
	    public Help_dialog()
	    {	
	    	// Every component is placed on this local dialog rather than on the Help_dialog object
	    	// itself, so this is the window that appears.
	    	final JDialog dialog = new JDialog();
	    	// Loading the settings creates the settings file if it is missing
	    	new Properties_file();
		    	dialog.getContentPane().setBackground(Color.WHITE);
		    	dialog.setModal(true);
				dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		        dialog.setBounds(100, 100, 283, 217);
		        // With a null layout each component needs explicit bounds. The content panel fills
		        // the top 145 pixels and the button row starts just below it, at 144.
		        dialog.getContentPane().setLayout(null);
		        contentPanel.setBackground(Color.WHITE);
		        contentPanel.setBounds(0, 0, 269, 145);
		        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		        dialog.getContentPane().add(contentPanel);
		        contentPanel.setLayout(null);
		        
		    
		    	JEditorPane dtrpnAbout = new JEditorPane();
		    	dtrpnAbout.setEditorKit(new HTMLEditorKit());
		    	dtrpnAbout.setEditable(false);
		    	
		    	dtrpnAbout.setText("<b>Coinitor - bitcoin wallet monitor</b><br>\r\n" +
		    			"Version 0.1<br>\r\n<br>\r\n<a href =\"mailto:support@vendor.example\">Email support</a><br>\r\n" +
		    			"<a href=\"http://www.vendor.example\">http://www.vendor.example</a><br>Twitter: @example_user" );
		    	dtrpnAbout.setBounds(10, 11, 241, 132);
		    	contentPanel.add(dtrpnAbout);
		        
		        JPanel buttonPane = new JPanel();
		        buttonPane.setBackground(Color.WHITE);
		        buttonPane.setBounds(0, 144, 269, 33);
		        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		        dialog.getContentPane().add(buttonPane);
		        {
		            JButton okButton = new JButton("OK");
		            okButton.addActionListener(new ActionListener() {
		    	    	public void actionPerformed(ActionEvent e) {
		    	    		dialog.dispose();
		    	    	}
		    	    });
		            okButton.setActionCommand("OK");
		            buttonPane.add(okButton);
		            dialog.getRootPane().setDefaultButton(okButton);
		        }
    
	    	   dtrpnAbout.addHyperlinkListener(new HyperlinkListener(){
		    	
		    		public void hyperlinkUpdate(HyperlinkEvent event) {
		    			
		    			// Only clicks act here; hovering over a link or leaving it is ignored.
		    			if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		    				String string_url = event.getURL().toString();
		    				BareBonesBrowserLaunch.openURL(string_url);
		    			}
		    		}	
		    	
		    	}); 
	    	   dialog.setVisible(true);
	    }
}
