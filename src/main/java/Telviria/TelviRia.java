package Telviria;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main window of the wallet monitor. It shows one address's balance, transaction totals, its value
 * in a chosen currency and a one-year price chart, all fetched over HTTP on each refresh.
 */
public class TelviRia {
	
	//address details from Settings. 
	String BitcoinAddress="";
	int BitcoinAddresscount=1;
	
	JLabel BalanceVar;
	JLabel FiatVar;
	JLabel AddressVar;
	JLabel NoOfTransactionsVar;
	JLabel ReceivedVar;
	JLabel SentVar;
	JLabel lblChart;
	
	/**
	 * Static so the tray code can reach the window through the static show, hide and dispose
	 * methods below. Each constructor call replaces it.
	 */
	private static JFrame frmTelviria;
	
	JLabel lblFiat;
	
	//internal global variables
	public static int refresh=0; 
	public static int traystarted=0;
	public static int debug=0;
	
	public static Properties_file f=new Properties_file(); //global class for writing properties
		
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		
		// Set up the tray icon when the app loads first time
		if (traystarted==0)
		{
			TrayIconDisplay.createAndShowGUI();
			traystarted=1;
		}

		try {
	        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	            if ("Nimbus".equals(info.getName())) {
	                UIManager.setLookAndFeel(info.getClassName());
	                break;
	            }
	        }
	    } catch (Exception e) {
	        // If Nimbus is not available, keep the default look and feel.
	    }
			
		
		// The window is built and shown on the Swing event thread. The frame is assigned inside
		// initialize, so it exists by the time setVisible runs.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					new TelviRia();
					frmTelviria.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	/**
	 * Builds the window, refreshes once, then starts the periodic timer. The timer is set up even
	 * when the first refresh fails, so a later refresh can still fill the window.
	 */
	public TelviRia() {
		initialize();
		
		//refresh once to start with
		
			try {
				refresh_panels();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// refresh interval in minutes, from properties
			try {
				// The interval is in minutes. A missing or non-numeric value falls back to 0,
				// which means no automatic refresh.
				refresh=Integer.parseInt(f.get_prop("refresh"));
			}
		    catch (Exception any_e) {
		    	// no valid interval: automatic refresh stays off
		    	refresh=0;
		    }
			
				// The delay is in milliseconds. For example, refresh=5 gives 5*60*1000 = 300000
				// ms.
				Timer refresh_timer=new Timer(refresh*60*1000,new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Swing timers fire on the event thread, so the label updates below happen
						// there.
						try {
							refresh_panels();
							if (debug==1) System.out.println("Going for a refresh!!");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});

				// The timer is always built but only started for a positive interval, so 0 or a
				// negative value leaves it idle.
				if (refresh>0)
				{
					refresh_timer.setRepeats(true);
					refresh_timer.start();
				}
	}
	
	// refreshes all content dependent on the internet
	void refresh_panels() throws JSONException
	{
		// Order matters here. query_exchange_rate parses the text that query_wallet put in
		// BalanceVar. While that label still reads "-", Double.parseDouble throws
		// NumberFormatException, which query_exchange_rate catches, leaving the value "-".
		query_wallet();
		query_exchange_rate();
		get_chart_data();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		
		frmTelviria = new JFrame();
		frmTelviria.setIconImage(Toolkit.getDefaultToolkit().getImage(TelviRia.class.getResource("/Telviria/BC_Logo_.png")));
		frmTelviria.getContentPane().setBackground(Color.BLACK);
		frmTelviria.setTitle("Coinitor");
		frmTelviria.setBounds(100, 100, 442, 307);
		frmTelviria.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmTelviria.setLocationRelativeTo(null);
		
		
		// Set up menu
		
		JMenuBar menuBar = new JMenuBar();
		frmTelviria.setJMenuBar(menuBar);
		
		// Replaces the shared properties object before address1 is read.
		f=new Properties_file();
		
		BitcoinAddress=f.get_prop("address1");
		// The window starts on address1, so the stored position for address clicks starts there too.
		f.set_prop("lastaddress", "1");
		f.write_file();
		
		// The prompt does not stop startup. The first refresh still runs with the empty address.
		if ("".equals(BitcoinAddress)) JOptionPane.showMessageDialog(frmTelviria, "Set up your first public wallet address in Tools->Settings.");
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Closes app entirely 
				System.exit(0);
			} 
		});
		mnFile.add(mntmExit);
		
		JMenu mnTools = new JMenu("Tools");
		menuBar.add(mnTools);
		
		JMenuItem mntmSettings = new JMenuItem("Settings");
		mntmSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// call the settings frame
				try {
					new Settings();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		mnTools.add(mntmSettings);
		
		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);
		
		JMenuItem mntmAbout = new JMenuItem("About");
		mntmAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new Help_dialog();
			}
		});
		mnHelp.add(mntmAbout);
		
		JMenuItem mntmCheckForUpdates = new JMenuItem("Check for updates");
		mntmCheckForUpdates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new chkUpdates();
			}
		});
		mnHelp.add(mntmCheckForUpdates);
		
		//start general layout
		
		frmTelviria.getContentPane().setLayout(null);
		
		JButton btnRefresh = new JButton("");
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try 
				{
					refresh_panels();
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
				}
			}
		});
		
		btnRefresh.setSelectedIcon(new ImageIcon(TelviRia.class.getResource("/Telviria/refresh_hover.png")));
		btnRefresh.setOpaque(false);
		btnRefresh.setBorderPainted(false);
		btnRefresh.setContentAreaFilled(false);
		btnRefresh.setIcon(new ImageIcon(TelviRia.class.getResource("/Telviria/refresh.png")));
		btnRefresh.setBounds(391, 0, 33, 29);
		frmTelviria.getContentPane().add(btnRefresh);

		
		JLabel lblBalance = new JLabel("Balance:");
		lblBalance.setForeground(Color.ORANGE);
		lblBalance.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblBalance.setBounds(10, 22, 76, 29);
		frmTelviria.getContentPane().add(lblBalance);
		
		BalanceVar = new JLabel("-");
		BalanceVar.setFont(new Font("Tahoma", Font.BOLD, 25));
		BalanceVar.setForeground(SystemColor.textHighlight);
		BalanceVar.setBounds(10, 36, 151, 67);
		frmTelviria.getContentPane().add(BalanceVar);
		
		lblFiat = new JLabel("GBP:");
		lblFiat.setForeground(Color.ORANGE);
		lblFiat.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblFiat.setBounds(198, 22, 76, 29);
		frmTelviria.getContentPane().add(lblFiat);
		
		FiatVar = new JLabel("-");
		FiatVar.setFont(new Font("Tahoma", Font.BOLD, 25));
		FiatVar.setForeground(SystemColor.textHighlight);
		FiatVar.setBounds(198, 37, 142, 64);
		frmTelviria.getContentPane().add(FiatVar);
		
		JLabel lblAddress = new JLabel("Address:");
		lblAddress.setForeground(Color.ORANGE);
		lblAddress.setBounds(10, 222, 76, 14);
		frmTelviria.getContentPane().add(lblAddress);
		
		//clicking the address cycles through the configured wallet addresses; hovering highlights it
		AddressVar = new JLabel("-");
		AddressVar.addMouseListener(new MouseAdapter() 
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				if(debug==1) System.out.println("mouse clicked!");
				// The current position is taken from the stored lastaddress, not from
				// BitcoinAddress.
				String lastaddress=f.get_prop("lastaddress");

				// Clicks cycle 1 -> 2 -> 3 -> 1. From 1 nothing changes if address2 is empty. From
				// 2 it goes back to 1 if address3 is empty. Any other stored value matches no
				// case, so the click does nothing.
				switch (lastaddress) 
				{
				case "1":
					//if theres another wallet
					if (!"".equals(f.get_prop("address2")))
					{
						BitcoinAddress=f.get_prop("address2");
						//change last used address
						f.set_prop("lastaddress", "2");
						//save to properties
						f.write_file();
						//refresh display for new address
						try {
							refresh_panels();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					break;
					
				case "2":
					if (!"".equals(f.get_prop("address3")))
					{
						BitcoinAddress=f.get_prop("address3");
						//change last used address
						f.set_prop("lastaddress", "3");
						//save to properties
						f.write_file();
						//refresh display for new address
						try {
							refresh_panels();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					else
					{
						BitcoinAddress=f.get_prop("address1");
						//change last used address
						f.set_prop("lastaddress", "1");
						//save to properties
						f.write_file();
						//refresh display for new address
						try {
							refresh_panels();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					break;
					
				case "3":
					BitcoinAddress=f.get_prop("address1");
					//change last used address
					f.set_prop("lastaddress", "1");
					//save to properties
					f.write_file();
					//refresh display for new address
					try {
						refresh_panels();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				}
				

			}
			@Override
			public void mouseEntered(MouseEvent event) 
			{
				AddressVar.setForeground(Color.cyan);
			}
			@Override
			public void mouseExited(MouseEvent event) 
			{
				AddressVar.setForeground(Color.WHITE);
			}
		});
		AddressVar.setForeground(Color.WHITE);
		AddressVar.setBounds(122, 222, 333, 14);
		frmTelviria.getContentPane().add(AddressVar);
		
		JLabel lblNoOfTransactions = new JLabel("No. of transactions:");
		lblNoOfTransactions.setForeground(Color.ORANGE);
		lblNoOfTransactions.setBounds(10, 101, 120, 14);
		frmTelviria.getContentPane().add(lblNoOfTransactions);
		
		NoOfTransactionsVar = new JLabel("-");
		NoOfTransactionsVar.setForeground(Color.WHITE);
		NoOfTransactionsVar.setBounds(122, 101, 46, 14);
		frmTelviria.getContentPane().add(NoOfTransactionsVar);
		
		JLabel lblTotalReceived = new JLabel("Total Received:");
		lblTotalReceived.setForeground(Color.ORANGE);
		lblTotalReceived.setBounds(10, 126, 99, 14);
		frmTelviria.getContentPane().add(lblTotalReceived);
		
		ReceivedVar = new JLabel("-");
		ReceivedVar.setForeground(Color.WHITE);
		ReceivedVar.setBounds(122, 126, 76, 14);
		frmTelviria.getContentPane().add(ReceivedVar);
		
		JLabel lblTotalSent = new JLabel("Total Sent:");
		lblTotalSent.setForeground(Color.ORANGE);
		lblTotalSent.setBounds(198, 126, 76, 14);
		frmTelviria.getContentPane().add(lblTotalSent);
		
		SentVar = new JLabel("-");
		SentVar.setForeground(Color.WHITE);
		SentVar.setBounds(284, 126, 204, 14);
		frmTelviria.getContentPane().add(SentVar);
		
		lblChart = new JLabel("chart");
		lblChart.setBackground(Color.BLACK);
		lblChart.setBounds(-38, 0, 462, 251);
		frmTelviria.getContentPane().add(lblChart);
		
	}
	
	// Get main parameters of bitcoin wallet 
	private void query_wallet() throws JSONException
	{
			  DefaultHttpClient httpClient = new DefaultHttpClient();
			  // The address is concatenated into the path as-is.
			  HttpGet getRequest = new HttpGet("http://blockchain.info/address/"+BitcoinAddress+"?format=json&limit=0");
			  getRequest.addHeader("accept", "application/json");

			  try {

				HttpResponse response = httpClient.execute(getRequest);

				BufferedReader br = new BufferedReader(
		                         new InputStreamReader((response.getEntity().getContent())));

				StringBuilder builder=new StringBuilder();
				String output;
				while ((output = br.readLine()) != null) {
					builder.append(output);
				}
				// create json object from url string
				JSONObject obj=new JSONObject(builder.toString());

				// print out values required for basic view
				System.out.println("Address = "+obj.getString("address"));
				// The amounts are read as long, as satoshi totals can pass the int range (about
				// 21.47 BTC).
				System.out.println("No. of transactions = "+obj.getInt("n_tx"));
				System.out.println("Total recieved = "+obj.getLong("total_received"));
				System.out.println("Total sent = "+obj.getLong("total_sent"));
				System.out.println("Final Balance = "+obj.getLong("final_balance"));
					
				// The BTC text written here is the value that query_exchange_rate later multiplies
				// by the rate.
				BalanceVar.setText(String.valueOf(convert_sat_to_btc(obj.getLong("final_balance"))));
				NoOfTransactionsVar.setText(String.valueOf(obj.getInt("n_tx")));
				ReceivedVar.setText(String.valueOf(convert_sat_to_btc(obj.getLong("total_received"))));
				SentVar.setText(String.valueOf(convert_sat_to_btc(obj.getLong("total_sent"))));
				AddressVar.setText(obj.getString("address"));
				
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
			  } catch (IOException e) {
				e.printStackTrace();
			  } finally {
				  // Each query uses its own client and shuts down its connections afterwards,
				  // whether or not the request succeeded.
				  httpClient.getConnectionManager().shutdown();
			  }
	}
	
	// Get exchange rate    
	private void query_exchange_rate() throws JSONException
	{
			  DefaultHttpClient httpClient = new DefaultHttpClient();
			  // Recreated so that a currency changed in Settings is picked up on this refresh.
			  f=new Properties_file(); // loads currency from properties.
			  
			  HttpGet getRequest = new HttpGet("http://blockchain.info/ticker");
			  getRequest.addHeader("accept", "application/json");

			  try {

				HttpResponse response = httpClient.execute(getRequest);

				BufferedReader br = new BufferedReader(
		                         new InputStreamReader((response.getEntity().getContent())));

				StringBuilder builder=new StringBuilder();
				String output;
				
				while ((output = br.readLine()) != null) {
					if (debug==1) System.out.println(output);
					builder.append(output);
				}
				// create json object from url string
				JSONObject obj=new JSONObject(builder.toString());
				
				String currency=f.get_prop("currency"); //set to currency from properties
				
				// change label to show correct currency
				lblFiat.setText(currency);
				
				//call bitcoin value from JSON, then calculate balance
				FiatVar.setText(String.valueOf(calculate_fiat_balance(BalanceVar.getText(),obj.getJSONObject(currency).getDouble("15m"))));
								
			  } catch (ClientProtocolException e) {
				e.printStackTrace();
			  } catch (IOException | NumberFormatException e) {
				e.printStackTrace();
			  } finally {
				  httpClient.getConnectionManager().shutdown();
			  }
			  
	}
	
	/**
	 * BTC_balance must be numeric text in the plain Double.parseDouble format.
	 */
	private double calculate_fiat_balance(String BTC_balance,double exchange_rate)
	{
		double value = Double.parseDouble(BTC_balance);
		value=value*exchange_rate;
		return RoundTo2Decimals(value);
	}
	
	// Converts satoshis to BTC
	private double convert_sat_to_btc(long value_input)
	{
		double balance=value_input;
		// 1 BTC is 100000000 satoshis. The division is in double, so 150000000 gives 1.5 rather
		// than an integer result.
		balance=balance/100000000;
		
		return balance;
	}
	
	double RoundTo2Decimals(double val){
		// The result has at most two decimals, a point as decimal separator in every locale, no
		// grouping separator, and trailing zeros are dropped. For example, 1234.567 becomes "1234.57"
		// and 12.5 stays "12.5". DecimalFormat rounds half-even by default.
		DecimalFormat df2 = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(df2.format(val));
	}
	
	// gets data for the chart in the frame
	private void get_chart_data() throws JSONException
	{
		  DefaultHttpClient httpClient = new DefaultHttpClient();
		  
		  	int year=Calendar.getInstance().get(Calendar.YEAR);
		  	int month=Calendar.getInstance().get(Calendar.MONTH);
		  	// With the zero padding below, month 3 and day 5 become "03" and "05", giving the
		  	// yyyy-MM-dd form the query uses.
		  	month=month+1; //Id of month starts at Zero.
		  	int day=Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		  	
		  	String textmonth;
		  	String textday;
		  	
		  	//pad one-digit months and days with a leading zero
		  	if (month<10)
		  	{
		  		textmonth="0"+Integer.toString(month);
		  	}
		  	else
		  	{
		  		textmonth=Integer.toString(month);
		  	}
		  	if (day<10)
		  	{
		  		textday="0"+Integer.toString(day);
		  	}
		  	else
		  	{
		  		textday=Integer.toString(day);
		  	}

		  	String currentdate = Integer.toString(year)+"-"+textmonth+"-"+textday;
		  	// The range runs from the same month and day one year back (28 February for 29
		  	// February) up to today.
		  	String yearago = LocalDate.parse(currentdate).minusYears(1).toString();
		  	System.out.println(currentdate);
		  	System.out.println(yearago);
			  
			  HttpGet getRequest = new HttpGet("http://api.coindesk.com/v1/bpi/historical/close.json?start="+yearago+"&end="+currentdate);
			  getRequest.addHeader("accept", "application/json");

			  try {

			
				HttpResponse response = httpClient.execute(getRequest);
				
				BufferedReader br = new BufferedReader(
		                         new InputStreamReader((response.getEntity().getContent())));

				StringBuilder builder=new StringBuilder();
				String output;
				
				while ((output = br.readLine()) != null) {
					if (debug==1) System.out.println(output);
					builder.append(output);
				}
				System.out.println("Builder: "+builder.toString());
				// create json object from url string
				JSONObject obj=new JSONObject(builder.toString());
				
				if (debug==1) System.out.println(obj.get("bpi"));
			    //Point at the bpi object
			    JSONObject bpi = obj.getJSONObject("bpi");

			    // Collect all the keys
			    int maxdays=365;
			    // Each row is a {date, closing price} pair. At most 365 rows are filled, and rows
			    // are filled only as far as i reaches.
			    String bitvalue[][] = new String[maxdays][2];
			    int i=0;
		    
			    // JSON object keys come in no guaranteed order, hence the sort below.
			    Iterator<String> iter = bpi.keys();
			    while(iter.hasNext() && i<maxdays){
			        String key = iter.next();
			        try {
			        	
			        	Object value = bpi.get(key);
			            if (debug==1) System.out.println("Test Value="+value+",key="+key);

			            bitvalue[i][0]=key;
			            bitvalue[i][1]=value.toString();
			            i=i+1;
			            
			        } catch (JSONException e) {
			            // Something went wrong!
			        }
			        
			    }
			    
			    // Sort the filled rows by date (column 0). String sorts.
			    Arrays.sort(bitvalue,0,i,new ColumnComparator(0));
			    
				//set data to chart JFreechart, every second day
			    int count=i;
			    DefaultCategoryDataset dataset = new DefaultCategoryDataset( );

			    // Every second row is plotted. With 365 rows, k runs 0, 2, ... 364, giving 183
			    // bars.
			    for(int k=0 ; k<count; k=k+2)
			    {
			    	// The date string is the category key, and all values go into the single
			    	// series "Value".
			    	dataset.addValue(Double.parseDouble(bitvalue[k][1]), "Value", bitvalue[k][0]);
			    }
			    
			    JFreeChart chart=createChart(dataset);

			    BufferedImage image = chart.createBufferedImage(500, 300);
			    lblChart.setIcon(new ImageIcon(image));
			    
				} catch (ClientProtocolException e) {
				e.printStackTrace();
			  } catch (IOException e) {
				e.printStackTrace();
			  } finally {
				  httpClient.getConnectionManager().shutdown();
			  }
	}
	
	//creates bar chart
    private JFreeChart createChart(final CategoryDataset dataset) 
    {
        // Title, axis labels, legend, tooltips and URLs are all off, so only the bars are drawn.
        final JFreeChart chart = ChartFactory.createBarChart(
            "",         
            "",               
            "",               
            dataset,                  
            PlotOrientation.VERTICAL, 
            false,                     
            false,                     
            false     
        );
        //remove border around negative space
        chart.setBackgroundPaint(Color.black);
        
        final CategoryPlot plot = chart.getCategoryPlot();
        final BarRenderer renderer = (BarRenderer)plot.getRenderer();
        // The width is a fraction of the axis length, keeping bars thin at around 183 categories.
        renderer.setMaximumBarWidth(.005);
        
        // set the background color for the chart to black
        plot.setBackgroundPaint(Color.black);
        // set grid lines off
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinePaint(Color.black);
        
        // StandardBarPainter draws flat bars, so the paints below show without shading.
        renderer.setBarPainter(new StandardBarPainter());
        
        Color barcolour=new Color(255,0,0,150);
	    // Start and end colour are the same, so each paint is a solid red at alpha 150 of 255,
	    // drawn semi-transparent over the black background.
	    GradientPaint gp0 = new GradientPaint(0.0f, 0.0f, barcolour,
	            0.0f, 0.0f, barcolour);
	    GradientPaint gp1 = new GradientPaint(0.0f, 0.0f, barcolour,
	            0.0f, 0.0f, barcolour);
	    GradientPaint gp2 = new GradientPaint(0.0f, 0.0f, barcolour,
	            0.0f, 0.0f, barcolour);
        
        //set colour of bars
	    renderer.setSeriesPaint(0, gp0); 
	    // get_chart_data only ever adds series 0.
	    renderer.setSeriesPaint(1, gp1); 
	    renderer.setSeriesPaint(2, gp2); 
	    
		// Hide x label ticks and line
		CategoryAxis categoryAxis = plot.getDomainAxis();
		categoryAxis.setAxisLineVisible(false);
		categoryAxis.setTickMarksVisible(false);
	    
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setVisible(false);
	    rangeAxis.setLabelPaint(barcolour);
	    
	    // the y axis runs from 0 to just above the highest price
	    rangeAxis.setAutoRange(true);
		
        return chart;
        
    }
    
    

    /**
     * Orders String[] rows by the string in one column. Every compared row and that cell must be
     * non-null.
     */
    class ColumnComparator implements Comparator {
        int columnToSort;    
        
        ColumnComparator(int columnToSort) {
            this.columnToSort = columnToSort;
        } 

        public int compare(Object o1, Object o2) {
        	String[] row1 = (String[]) o1;
        	String[] row2 = (String[]) o2;

            // Compare values.
            return row1[columnToSort].compareTo(row2[columnToSort]); // String comparison
            
        }
    }
		
	// Disposes the main window
	public static void stop_main_frame()
	{
		// Releases the window's resources. The static reference is kept.
		frmTelviria.dispose();            				
	}
	
	// Shows the main window again in its normal state
	public static void maximiseFrame() 
	{
		try
		{
            // The window is made visible first, then taken out of the iconified state.
            frmTelviria.setVisible(true);
            frmTelviria.setExtendedState(Frame.NORMAL);
		}
	    catch (Exception fal)
	    {
	    	// do nothing, just catch error 
	    }
    }
    
    // Iconifies and hides the main window
    public static void minimiseFrame() 
    {
    	try
		{
    		// The window is iconified before it is hidden, so showing it again goes through
    		// maximiseFrame to restore its normal state.
    		frmTelviria.setExtendedState(JFrame.ICONIFIED);
            frmTelviria.setVisible(false);
            			
		}
	    catch (Exception fal)
	    {
	    	// do nothing, just catch error 
	    }
    }
    
	
}
