/*
 * Builds the launcher window: it lists game libraries loaded from jar files, edits the selected
 * game's settings and the room settings shared by every game, connects to a game server, and
 * downloads or updates libraries. The constructor builds four tabs (Game, Room, Other, List) and
 * wires their listeners. Choosing a game type calls updateSettingandPanel, which loads that
 * library's UI panel, its SettingFile and its version. Connect runs on a worker thread: it
 * validates the form, saves all three settings, may start a LocalServer, and then starts
 * DistributePortSocket with this frame as its callback. startGame loads the library's Room and
 * hides this frame; the List tab fetches available games on a separate thread. The fields setting,
 * ui, gameVersion and localserver are shared state, replaced whenever a game type is loaded or a
 * connection begins.
 */
package client_main;

import client.BoardWebSocketServer;
import client.GameRecordList;
import client.LocalServer;
import client.LoginCallBack;
import client.Message;
import client.Packet;
import client.ProgramPath;
import client.Room;
import client.Room_SettingFile;
import client.Server;
import client.SettingFile;
import client.UI;
import client.VersionLogViewer;
import client.Warning;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class Login extends JFrame implements ConnectCallback, LoginCallBack, DLCallback {

	/**
	 * Each group keeps one radio button selected within its pair or triple; the buttons themselves
	 * go to Room_SettingFile, which reads and writes their selection.
	 */
	private final ButtonGroup BoardOpenType_GP = new ButtonGroup();
	private final ButtonGroup ScrollAuto_GP = new ButtonGroup();
	private final ButtonGroup RepeatGameDelay_Gp = new ButtonGroup();
	private final ButtonGroup TimeCountDown_Gp = new ButtonGroup();
	private final ButtonGroup CleanLastDebug_Gp = new ButtonGroup();
	private final ButtonGroup FinishGameCloseHTML_Gp = new ButtonGroup();
	private final ButtonGroup ContestAutoReady_Gp = new ButtonGroup();
	private final ButtonGroup BoardDisconnectAutoRestart_Gp = new ButtonGroup();
	private final ButtonGroup BoardFileOutput_Gp = new ButtonGroup();
	private final ButtonGroup CommandLogOutput_Gp = new ButtonGroup();
	private final ButtonGroup RoomStatisticOutput_Gp = new ButtonGroup();
	/**
	 * One chooser is kept for the life of the frame, so it remembers the last folder between uses;
	 * the constructor adds an Alt+Left key binding to it.
	 */
	private JFileChooser fileChooser = new JFileChooser();
	
	/**
	 * The selected game's SettingFile, taken from ui.getSetting() in updateSettingandPanel; it
	 * stays null until a library UI loads, which is why Connect and window closing test it.
	 */
	private SettingFile setting;
	/**
	 * Created once in the constructor from the Room tab's widgets and shared by every game type,
	 * so it is never null after construction.
	 */
	private Room_SettingFile roomSetting;
	private GameType_SettingFile gameTypeSetting;
	private JComboBox<String> GameType_ComboBox;
	private JTabbedPane tabbedPane;
	/**
	 * Stays null until startGame loads a Room; windowClosing stops and disposes it when set.
	 */
	private Room room = null;
	/**
	 * Assigned only by checkLocalServer when the game setting asks for a local server in OPEN
	 * mode; connectError closes it and resets it to null.
	 */
	private LocalServer localserver;
	private UI ui;
	private JButton Connect_Button;
	private JPanel CardLayout_Panel;
	private JLabel Game_Version;
	/**
	 * Read from the library's GameInfo class in updateSettingandPanel; passed to
	 * DistributePortSocket and used to build the version-log file name after an update.
	 */
	private String gameVersion;
	/**
	 * Index of the tab shown before the current change, so the tab listener knows which settings
	 * to save; -1 means no tab has been recorded yet.
	 */
	private int previousTab;
	//---- the game server's IP while no game setting holds one: system property server.ip ----
	private static final String SERVER_IP = System.getProperty("server.ip", "203.0.113.10");
	private Library lib;
	private JPanel panel_4;
	private JTable listTable;
	/**
	 * Kept so updateGameList can refuse to start a second request while one is still running.
	 */
	private Thread getGameListThread;
	private DefaultTableModel list_model;
	private JLabel IP_Label;
	private JTextField IP_Value_Field;
	private JScrollPane list_scrollPane;
	private JLabel info_Label;
	
	/**
	 * Create the Frame.
	 */
	Login(final String VERSION) {
		
		// VERSION is the launcher's own version; the Connect handler sends the same value to
		// DistributePortSocket.
		setTitle(String.format("Launcher Ver.%s", VERSION));
		setMinimumSize(new Dimension(940, 600));
		setLocationRelativeTo(null);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        GameType_ComboBox = new JComboBox<String>();
        
        //---- Load Jar Game Library ----
        lib = new Library();
        try {
        	// Each library name becomes a combo item. The item listener is attached only later, so
        	// these additions do not trigger updateSettingandPanel; the constructor calls it
        	// directly near its end.
        	ArrayList<String> games = lib.loadLibrary(this.getClass().getClassLoader());
        	for(String g: games)
        		GameType_ComboBox.addItem(g);
        }
        catch (Exception e) {
        	Message.printError(ExceptionUtils.getStackTrace(e));
        	JOptionPane.showMessageDialog(this, "Loading Library ERROR", "Library Error", JOptionPane.ERROR_MESSAGE);
        	// Returning here skips all remaining construction, including setVisible, so no window
        	// appears.
        	return;
        }
        
        //---- Set file chooser ----
        InputMap im = fileChooser.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // WHEN_IN_FOCUSED_WINDOW makes Alt+Left act whenever the chooser's window has focus, not
        // only when a particular child component does.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.ALT_MASK), "parentFolder");
        ActionMap am = fileChooser.getActionMap();
        am.put("parentFolder", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fileChooser.changeToParentDirectory();
			}
        });
        
		//---- Set tabbedPane ----
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		getContentPane().add(tabbedPane);
		
		//---- tabbedPane <- Game Panel ----
		JPanel panel = new JPanel();
		tabbedPane.addTab("Game", null, panel, "Game Setting");
		// The third row is fixed at 50px (min:pref:max) for the Connect button; the middle row
		// grows to hold the library's card panel.
		panel.setLayout(new MigLayout("", "[121px][8px][217px][200.00px][185px][198px]", "[40][grow][50:50:50]"));
		
		//panel <- ComboBox->GameType
		panel.add(GameType_ComboBox, "cell 2 0,grow");
		GameType_ComboBox.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		
		//panel <- Label->GameType:
		JLabel GameType = new JLabel("遊戲種類：");
		GameType.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(GameType, "cell 0 0,alignx right,growy");
		GameType.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		
		//panel <- CardLayout_Panel
		CardLayout_Panel = new JPanel();
		panel.add(CardLayout_Panel, "cell 0 1 6 1,grow");
		// The card panel holds only the current library's UI panel; updateSettingandPanel empties
		// it and adds the new panel on each switch.
		CardLayout_Panel.setLayout(new CardLayout(0, 0));
		
		//panel <- Button->Connect
		Connect_Button = new JButton("連線");
		panel.add(Connect_Button, "cell 0 2 6 1,grow");
		Connect_Button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		
		//panel <- Label->Client_Version
		JLabel Client_Version = new JLabel(String.format("程式版本：Ver.%s", VERSION));
		Client_Version.setHorizontalAlignment(SwingConstants.CENTER);
		Client_Version.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel.add(Client_Version, "cell 5 0,grow");
		
		//---- tabbedPane <- Room Panel ----
		JPanel panel_1 = new JPanel();
		tabbedPane.addTab("Room", null, panel_1, "Room Setting");
		// Eight columns by ten rows; row 5 is 90px high so the font-size preview label has room to
		// grow.
		panel_1.setLayout(new MigLayout("", "[170.00px][140.00px][85.00][85.00][26.00px][206px][65.00px][65.00px]", "[40.00][40.00][40.00][40.00][40.00][90.00px][40.00][40.00][40.00][40.00]"));
		
		//panel_1 <- Label->BoardOpenType~(盤面開啟方式)
		JLabel BoardOpenType = new JLabel("盤面開啟方式: ");
		BoardOpenType.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(BoardOpenType, "cell 0 0,alignx right,growy");
		
		//panel_1 <- RadioBtn->BoardOpenType_1
		JRadioButton BoardOpenType_1 = new JRadioButton("預設瀏覽器");
		BoardOpenType_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(BoardOpenType_1, "cell 1 0,grow");
		BoardOpenType_GP.add(BoardOpenType_1);
		
		//panel_1 <- RadioBtn->BoardOpenType_2
		JRadioButton BoardOpenType_2 = new JRadioButton("遠端");
		BoardOpenType_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(BoardOpenType_2, "cell 2 0,grow");
		BoardOpenType_GP.add(BoardOpenType_2);
		
		//panel <- Button->Connect action
		Connect_Button.addActionListener(new ActionListener(){
			
			//---- click ---> do ----
			public void actionPerformed(ActionEvent event) {
				
				// The work runs off the event thread, so checkLocalServer's one-second pause and
				// the socket start-up do not freeze the window.
				new Thread(new Runnable(){
					
					public void run() {
						
						//---- Lock the button and update UI ----
						Connect_Button.setEnabled(false);
						repaint();
	
						// checkAllDone returns an empty string when the library form is complete;
						// otherwise that text becomes the error dialog's message.
						String check_result = ui.checkAllDone(roomSetting);
						// A non-empty message or a missing setting re-enables the button and stops
						// before anything is saved or started.
						if(check_result.length() > 0 || setting == null || roomSetting == null) {
							Connect_Button.setEnabled(true);
							JOptionPane.showMessageDialog(Login.this, check_result, "ERROR", JOptionPane.ERROR_MESSAGE);
							return;
						}
						
						Connect_Button.setText("連線至伺服器中...");
						
						//---- Set setting ----
						try {
							// Settings are written before connecting, so they persist even if the
							// connection fails; a save error is only logged and the connection
							// still goes ahead.
							setting.setInitSetting();
							roomSetting.setInitSetting();
							gameTypeSetting.setInitSetting();
						}
						catch (Exception e) {
							Message.printError(ExceptionUtils.getStackTrace(e));
						}
						
						//---- Get current game type ----
						String gameType = (String) GameType_ComboBox.getSelectedItem();
						
						//---- Open Local Server ----
						if(!checkLocalServer(gameType)) {
							Connect_Button.setEnabled(true);
							Connect_Button.setText("連線");
							return;
						}
						
						DistributePortSocket distribute = new DistributePortSocket(VERSION, gameType, gameVersion, (setting.localServer) ? "127.0.0.1" : setting.ip, Login.this);
						distribute.start();
					}
					
				}).start();
			}
			
		});
		
		// Only SELECTED events reload, so the DESELECTED event for the previous item does not load
		// a library a second time.
		GameType_ComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                if(event.getStateChange() == ItemEvent.SELECTED) {
                    updateSettingandPanel((String) event.getItem());
                }
            }
        });
		
		//panel_1 <- RadioBtn->BoardOpenType_3
		JRadioButton BoardOpenType_3 = new JRadioButton("不開啟");
		BoardOpenType_3.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(BoardOpenType_3, "cell 3 0,grow");
		BoardOpenType_GP.add(BoardOpenType_3);
		
		//panel_1 <- Label->ScrollAuto~(輸出視窗捲軸)
		JLabel ScrollAuto = new JLabel("輸出視窗捲軸: ");
		ScrollAuto.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(ScrollAuto, "cell 0 1,alignx right,growy");
		
		//panel_1 <- RadioBtn->ScrollAuto_1
		JRadioButton ScrollAuto_1 = new JRadioButton("自動捲至底部");
		ScrollAuto_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(ScrollAuto_1, "cell 1 1,growx,aligny top");
		ScrollAuto_GP.add(ScrollAuto_1);
		
		//panel_1 <- RadioBtn->ScrollAuto_2
		JRadioButton ScrollAuto_2 = new JRadioButton("不動作");
		ScrollAuto_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(ScrollAuto_2, "cell 2 1,growx,aligny top");
		ScrollAuto_GP.add(ScrollAuto_2);	
		
		//panel_1 <- Label->DebugBGColor~(輸出視窗背景顏色)
		JLabel DebugBGColor = new JLabel("輸出視窗背景顏色: ");
		DebugBGColor.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(DebugBGColor, "cell 0 2,alignx right,growy");
		
		//panel_1 <- JPanel->DebugBGColor_Display
		final JPanel DebugBGColor_Display = new JPanel();
		panel_1.add(DebugBGColor_Display, "cell 1 2,grow");
		
		//panel_1 <- Button->DebugBGColor_Button
		JButton DebugBGColor_Button = new JButton("選擇");
		DebugBGColor_Button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(DebugBGColor_Button, "cell 2 2,grow");
		DebugBGColor_Button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				// The dialog returns null on cancel, and the old color is kept. The chosen color
				// is stored only as the display panel's background, and that panel is what
				// Room_SettingFile receives.
				Color newColor = JColorChooser.showDialog(null, "Choose BackGround color", Color.white);
				if(newColor != null)
					DebugBGColor_Display.setBackground(newColor);
			}
		});
		
		//panel_1 <- Label->BoardFileOutput~ (遊戲盤面紀錄檔案輸出)
		JLabel BoardFileOutput = new JLabel("遊戲盤面紀錄檔案輸出: ");
		BoardFileOutput.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(BoardFileOutput, "cell 5 2,alignx right,growy");
		
		//panel_1 <- RadioBtn->BoardFileOutput_1
		JRadioButton BoardFileOutput_1 = new JRadioButton("是");
		BoardFileOutput_1.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(BoardFileOutput_1, "cell 6 2");
		BoardFileOutput_Gp.add(BoardFileOutput_1);
		
		//panel_1 <- RadioBtn->BoardFileOutput_2
		JRadioButton BoardFileOutput_2 = new JRadioButton("否");
		BoardFileOutput_2.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(BoardFileOutput_2, "cell 7 2");
		BoardFileOutput_Gp.add(BoardFileOutput_2);
		
		//panel_1 <- Label->DebugFontColor~ (輸出視窗字體顏色)
		JLabel DebugFontColor = new JLabel("輸出視窗字體顏色: ");
		DebugFontColor.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(DebugFontColor, "cell 0 3,alignx right,growy");

		//panel_1 <- JPanel->DebugFontColor_Display
		final JPanel DebugFontColor_Display = new JPanel();
		panel_1.add(DebugFontColor_Display, "cell 1 3,grow");
		
		//panel_1 <- Button->DebugFontColor_Button
		JButton DebugFontColor_Button = new JButton("選擇");
		DebugFontColor_Button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(DebugFontColor_Button, "cell 2 3,grow");
		DebugFontColor_Button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				Color newColor = JColorChooser.showDialog(null, "Choose Font color", Color.white);
				if(newColor != null)
					DebugFontColor_Display.setBackground(newColor);
			}
		});
		
		//panel_1 <- Label->CommandLogOutput~ (遊戲指令紀錄檔案輸出)
		JLabel CommandLogOutput = new JLabel("遊戲指令紀錄檔案輸出: ");
		CommandLogOutput.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(CommandLogOutput, "cell 5 3,alignx right,growy");
		
		//panel_1 <- RadioBtn->CommandLogOutput_1
		JRadioButton CommandLogOutput_1 = new JRadioButton("是");
		CommandLogOutput_1.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(CommandLogOutput_1, "cell 6 3");
		CommandLogOutput_Gp.add(CommandLogOutput_1);
		
		//panel_1 <- RadioBtn->CommandLogOutput_2
		JRadioButton CommandLogOutput_2 = new JRadioButton("否");
		CommandLogOutput_2.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(CommandLogOutput_2, "cell 7 3");
		CommandLogOutput_Gp.add(CommandLogOutput_2);
		
		//panel_1 <- Label->DebugFontSize~ (輸出視窗字體大小)
		JLabel DebugFontSize = new JLabel("輸出視窗字體大小: ");
		DebugFontSize.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(DebugFontSize, "cell 0 4,alignx right,growy");
		
		//panel_1 <- Slider->DebugFontSize_Slider
		final JSlider DebugFontSize_Slider = new JSlider();
		// The slider's range is therefore 1 to 50 points.
		DebugFontSize_Slider.setMinimum(1);
		DebugFontSize_Slider.setMaximum(50);
		panel_1.add(DebugFontSize_Slider, "cell 1 4,grow");
		
		//panel_1 <- Label->DebugFontSize_Num
		final JLabel DebugFontSize_Num = new JLabel("");
		DebugFontSize_Num.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		DebugFontSize_Num.setBounds(370, 214, 42, 19);
		panel_1.add(DebugFontSize_Num, "cell 2 4,alignx center,aligny center");
		
		//panel_1 <- Label->DebugFontSize_Unit
		JLabel DebugFontSize_Unit = new JLabel("(pt)");
		DebugFontSize_Unit.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(DebugFontSize_Unit, "cell 3 4,alignx left,aligny center");
		
		//panel_1 <- Label->RoomStatisticOutput~ (遊戲房間統計檔案輸出)
		JLabel RoomStatisticOutput = new JLabel("遊戲房間統計檔案輸出: ");
		RoomStatisticOutput.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(RoomStatisticOutput, "cell 5 4,alignx right,growy");
		
		//panel_1 <- RadioBtn->RoomStatisticOutput_1
		JRadioButton RoomStatisticOutput_1 = new JRadioButton("是");
		RoomStatisticOutput_1.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(RoomStatisticOutput_1, "cell 6 4");
		RoomStatisticOutput_Gp.add(RoomStatisticOutput_1);		
		
		//panel_1 <- RadioBtn->RoomStatisticOutput_2
		JRadioButton RoomStatisticOutput_2 = new JRadioButton("否");
		RoomStatisticOutput_2.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(RoomStatisticOutput_2, "cell 7 4");
		RoomStatisticOutput_Gp.add(RoomStatisticOutput_2);	
		
		//panel_1 <- Label->DebugFontSize_Display
		final JLabel DebugFontSize_Display = new JLabel("ABCabc123");
		DebugFontSize_Display.setVerticalAlignment(SwingConstants.TOP);
		DebugFontSize_Display.setHorizontalAlignment(SwingConstants.LEFT);
		DebugFontSize_Display.setFont(new Font("Monospaced", Font.PLAIN, 16));
		panel_1.add(DebugFontSize_Display, "cell 0 5 3 1,alignx center,growy");
		
		// Keeps the number label and the preview in step with the slider. deriveFont keeps the
		// current style and sets the size to the slider value; at 20, for example, the preview
		// shows 20pt text and the label reads "20".
		DebugFontSize_Slider.addChangeListener(new ChangeListener(){
			
			public void stateChanged(ChangeEvent event) {
				
				DebugFontSize_Num.setText(Integer.toString(DebugFontSize_Slider.getValue()));
				
				Font old_font = DebugFontSize_Display.getFont();
				DebugFontSize_Display.setFont(old_font.deriveFont(old_font.getStyle(), DebugFontSize_Slider.getValue()));
				
			}
		});
		
		//panel_1 <- Label->BoardDisconnectAutoRestart~ (網頁斷線自動重開)
		JLabel BoardDisconnectAutoRestart = new JLabel("網頁斷線自動重開: ");
		BoardDisconnectAutoRestart.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(BoardDisconnectAutoRestart, "cell 0 6,alignx right,growy");
		
		//panel_1 <- RadioBtn->BoardDisconnectAutoRestart_1
		JRadioButton BoardDisconnectAutoRestart_1 = new JRadioButton("是");
		BoardDisconnectAutoRestart_1.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(BoardDisconnectAutoRestart_1, "cell 1 6,grow");
		BoardDisconnectAutoRestart_Gp.add(BoardDisconnectAutoRestart_1);
		
		//panel_1 <- RadioBtn->BoardDisconnectAutoRestart_2
		JRadioButton BoardDisconnectAutoRestart_2 = new JRadioButton("否");
		BoardDisconnectAutoRestart_2.setFont(new Font("微軟正黑體", Font.PLAIN, 17));
		panel_1.add(BoardDisconnectAutoRestart_2, "cell 2 6,grow");
		BoardDisconnectAutoRestart_Gp.add(BoardDisconnectAutoRestart_2);
		
		//panel_1 <- Label->RepeatGameDelay~(重新遊戲延遲時間)
		JLabel RepeatGameDelay = new JLabel("重新遊戲延遲時間: ");
		RepeatGameDelay.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(RepeatGameDelay, "cell 0 7,alignx right,growy");
		
		//panel_1 <- RadioBtn->RepeatGameDelay_1
		JRadioButton RepeatGameDelay_1 = new JRadioButton("3秒");
		RepeatGameDelay_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(RepeatGameDelay_1, "cell 1 7,grow");
		RepeatGameDelay_Gp.add(RepeatGameDelay_1);
		
		//panel_1 <- RadioBtn->RepeatGameDelay_2
		JRadioButton RepeatGameDelay_2 = new JRadioButton("5秒");
		RepeatGameDelay_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(RepeatGameDelay_2, "cell 2 7,grow");
		RepeatGameDelay_Gp.add(RepeatGameDelay_2);
		
		//panel_1 <- RadioBtn->RepeatGameDelay_3
		JRadioButton RepeatGameDelay_3 = new JRadioButton("10秒");
		RepeatGameDelay_3.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(RepeatGameDelay_3, "cell 3 7,alignx left,growy");
		RepeatGameDelay_Gp.add(RepeatGameDelay_3);
		
		//panel_1 <- Label->TimeCountDown~ (時間自動倒數)
		JLabel TimeCountDown = new JLabel("時間自動倒數: ");
		TimeCountDown.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(TimeCountDown, "cell 0 8,alignx right,growy");
		
		//panel_1 <- RadioBtn->TimeCountDown_1
		JRadioButton TimeCountDown_1 = new JRadioButton("開啟");
		TimeCountDown_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(TimeCountDown_1, "cell 1 8,alignx left,growy");
		TimeCountDown_Gp.add(TimeCountDown_1);
		
		//panel_1 <- RadioBtn->TimeCountDown_2
		JRadioButton TimeCountDown_2 = new JRadioButton("關閉");
		TimeCountDown_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(TimeCountDown_2, "cell 2 8,grow");
		TimeCountDown_Gp.add(TimeCountDown_2);
		
		//panel_1 <- Label->CleanLastDebug~ (清除最後一場遊戲輸出和盤面)
		JLabel CleanLastDebug = new JLabel("清除最後一場遊戲輸出和盤面: ");
		CleanLastDebug.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(CleanLastDebug, "cell 0 9 2 1,alignx center,growy");
		
		//---- tabbedPane <- Other Panel ----
		JPanel panel_2 = new JPanel();
		tabbedPane.addTab("Other", null, panel_2, null);
		panel_2.setLayout(new MigLayout("", "[157px,grow][157px,grow][157px,grow]", "[40.00]"));
		
		
		JButton GameRecord_button = new JButton("房間統計資訊");
		GameRecord_button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_2.add(GameRecord_button, "cell 0 0,alignx center,aligny center");

		JButton HistoryBoard_button = new JButton("遊戲紀錄");
		HistoryBoard_button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_2.add(HistoryBoard_button, "cell 1 0,alignx center,aligny center");

		JButton RemotePage_button = new JButton("遠端頁面");
		RemotePage_button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_2.add(RemotePage_button, "cell 2 0,alignx center,aligny center");
		
		//panel_1 <- Label->FinishGameCloseHTML~(遊戲完成後自動關閉網頁)
		JLabel FinishGameCloseHTML = new JLabel("遊戲完成後自動關閉網頁: ");
		FinishGameCloseHTML.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(FinishGameCloseHTML, "cell 5 0,alignx right,growy");
		
		//panel_1 <- RadioBtn->FinishGameCloseHTML_1
		JRadioButton FinishGameCloseHTML_1 = new JRadioButton("是");
		FinishGameCloseHTML_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(FinishGameCloseHTML_1, "cell 6 0,grow");
		FinishGameCloseHTML_Gp.add(FinishGameCloseHTML_1);
		
		//panel_1 <- RadioBtn->FinishGameCloseHTML_2
		JRadioButton FinishGameCloseHTML_2 = new JRadioButton("否");
		FinishGameCloseHTML_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(FinishGameCloseHTML_2, "cell 7 0,grow");
		FinishGameCloseHTML_Gp.add(FinishGameCloseHTML_2);
		
		//panel <- Label->game_version
		Game_Version = new JLabel("");
		Game_Version.setHorizontalAlignment(SwingConstants.CENTER);
		Game_Version.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel.add(Game_Version, "cell 3 0,grow");
		//-----------------------------
		JLabel ContestAutoReady = new JLabel("比賽模式自動開始: ");
		ContestAutoReady.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(ContestAutoReady, "cell 5 1,alignx right,growy");
		
		JRadioButton ContestAutoReady_1 = new JRadioButton("是");
		ContestAutoReady_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(ContestAutoReady_1, "cell 6 1,grow");
		ContestAutoReady_Gp.add(ContestAutoReady_1);
		
		JRadioButton ContestAutoReady_2 = new JRadioButton("否");
		ContestAutoReady_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(ContestAutoReady_2, "cell 7 1,grow");
		ContestAutoReady_Gp.add(ContestAutoReady_2);
		
		JRadioButton CleanLastDebug_1 = new JRadioButton("是");
		CleanLastDebug_1.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(CleanLastDebug_1, "cell 2 9,grow");
		CleanLastDebug_Gp.add(CleanLastDebug_1);
		
		JRadioButton CleanLastDebug_2 = new JRadioButton("否");
		CleanLastDebug_2.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		panel_1.add(CleanLastDebug_2, "cell 3 9,alignx left,growy");
		CleanLastDebug_Gp.add(CleanLastDebug_2);
		
		//---- tabbedPane <- Panel->List Panel ----
		JPanel panel_3 = new JPanel();
		tabbedPane.addTab("List", null, panel_3, null);
		
		// Only column 2 (Download) is editable, so a click there reaches the button editor; all
		// other cells are read-only.
		list_model = new DefaultTableModel() {
			public boolean isCellEditable(int row, int col) {
	              if(col == 2)
	            	  return true;
		          return false; 
		        }
		};
		String[] list_table_column = {"Game", "Latest Version", "Download"};
		
		// A null data vector gives an empty table with the three headers; updateGameList fills it
		// later.
		list_model.setDataVector(null, list_table_column);
		
		// An anonymous JTable subclass that returns a button renderer and editor for column 2 and
		// centered text for the other columns.
		listTable = new JTable(list_model) {
			
			//---- Button Render and Editor ----
			DefaultTableCellRenderer renderCenter = new DefaultTableCellRenderer();
			DLButtonRenderer btnRender = new DLButtonRenderer();
			// The editor receives this frame as its callback, so the Download buttons can reach
			// it.
			DLButtonEditor btnEditor = new DLButtonEditor(Login.this);
			
			{
				renderCenter.setHorizontalAlignment(JLabel.CENTER);
			}
			
			//---- add renderer ----
			public TableCellRenderer getCellRenderer(int row, int column) {
                if(column == 2)
                    return btnRender;
                else
                	return renderCenter;
			}
			
			//---- add editor ----
            public TableCellEditor getCellEditor(int row, int column) {
                if(column == 2)
                    return btnEditor;
                else
                	return super.getCellEditor(row, column);
            }
		};
		listTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		listTable.setShowVerticalLines(false);
		listTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listTable.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 16));
		listTable.setRowHeight(30);
		listTable.getTableHeader().setFont(new Font("Microsoft JhengHei", Font.BOLD, 17));
		
		//---- ScrollPane->list_scrollPane ----
		list_scrollPane = new JScrollPane(listTable);

		panel_3.setLayout(new MigLayout("", "[40.00][195.00][475.00,grow][]", "[500px,grow][33px]"));
		
		//---- panel_3 <- Info Label ----
		info_Label = new JLabel("", SwingConstants.CENTER);
		info_Label.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 24));
		panel_3.add(info_Label, "cell 3 1,grow");
		
		//---- panel_3 <- IP Label ----
		IP_Label = new JLabel("   IP: ");
		panel_3.add(IP_Label, "cell 0 1,alignx right,growy");
		IP_Label.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		
		//---- panel_3 <- IP Value Field ----
		IP_Value_Field = new JTextField(SERVER_IP);
		panel_3.add(IP_Value_Field, "cell 1 1,grow");
		IP_Value_Field.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		
		//---- panel_3 <- panel_4 ----
		panel_4 = new JPanel();
		// panel_4 shows either info_Label (loading or error text) or the table's scroll pane, and
		// updateGameList swaps them.
		panel_3.add(panel_4, "cell 0 0 4 1,grow");
		panel_4.setLayout(new MigLayout("", "[]", "[]"));
		
		//---- panel_3 <- Reload_Button ----
		JButton Reload_Button = new JButton("Reload");
		// This button shares cell 3 1 with info_Label only until updateGameList adds the label to
		// panel_4, which moves it, because a Swing component has one parent.
		panel_3.add(Reload_Button, "cell 3 1,grow");
		Reload_Button.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		
		//---- Add listener ----
		Reload_Button.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event) {
				
				updateGameList();
			}
			
		});
		
		//---- set room setting file ----
		roomSetting = new Room_SettingFile(BoardOpenType_1, 
										   BoardOpenType_2, 
										   BoardOpenType_3, 
										   ScrollAuto_1, 
										   ScrollAuto_2, 
										   DebugBGColor_Display, 
										   DebugFontColor_Display, 
										   DebugFontSize_Display,
										   DebugFontSize_Slider,
										   DebugFontSize_Num,
										   RepeatGameDelay_1,
										   RepeatGameDelay_2,
										   RepeatGameDelay_3,
										   TimeCountDown_1,
										   TimeCountDown_2,
										   CleanLastDebug_1,
										   CleanLastDebug_2,
										   FinishGameCloseHTML_1,
										   FinishGameCloseHTML_2,
										   ContestAutoReady_1,
										   ContestAutoReady_2,
										   BoardDisconnectAutoRestart_1,
										   BoardDisconnectAutoRestart_2,
										   BoardFileOutput_1,
										   BoardFileOutput_2,
										   CommandLogOutput_1,
										   CommandLogOutput_2,
										   RoomStatisticOutput_1,
										   RoomStatisticOutput_2
										   );
		
		previousTab = -1;
		// Saves the settings of the tab being left, then, if List was entered, refreshes the IP
		// field and reloads the list. previousTab is updated last, so the save always targets the
		// old tab.
		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				JTabbedPane tab = (JTabbedPane) event.getSource();
				
				try {
					
					// Leaving Room saves the room setting; leaving Game saves both the game
					// setting and the game-type setting; previousTab of -1 skips saving.
					if(previousTab >= 0 && tab.getTitleAt(previousTab).equals("Room"))
						roomSetting.setInitSetting();
					else if(previousTab >= 0 && tab.getTitleAt(previousTab).equals("Game")) {
						setting.setInitSetting();
						gameTypeSetting.setInitSetting();
					}
					
					if(tab.getTitleAt(tab.getSelectedIndex()).equals("List")) {
						// A non-empty IP in the game setting wins; with no setting loaded, or an
						// empty IP, SERVER_IP is used.
						IP_Value_Field.setText((setting != null && !setting.ip.equals("")) ? setting.ip : SERVER_IP);
						updateGameList();
					}
					
				}
				catch(Exception e) {
					Message.printError(ExceptionUtils.getStackTrace(e));
				}
				
				previousTab = tab.getSelectedIndex();
			}
		});
		//-- load setting ----
		try {
			// Loads the saved room values into the Room tab's widgets; a failure shows a dialog
			// but construction goes on.
			roomSetting.getInitSetting();
		}
		catch(Exception e) {
			Message.printError(ExceptionUtils.getStackTrace(e));
			JOptionPane.showMessageDialog(this, "Room Setting File ERROR", "Setting File Error", JOptionPane.ERROR_MESSAGE);
		}
		
		GameRecord_button.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent event) {
				
				String dirName = (String) GameType_ComboBox.getSelectedItem();

				// Looks in <program path>/Board/<game type>; if that folder does not exist, the
				// chooser opens at the program path instead.
				File f = new File(String.format("%s%sBoard%s%s", ProgramPath.getProgramPath(), File.separator, File.separator, dirName));
				if(!f.exists())
					fileChooser.setCurrentDirectory(new File(ProgramPath.getProgramPath()));
				else
					fileChooser.setCurrentDirectory(f);

				FileNameExtensionFilter filter = new FileNameExtensionFilter("INFO FILES", "info");
				// Clears earlier filters before adding the .info filter, so only that filter
				// applies.
				fileChooser.resetChoosableFileFilters();
				fileChooser.setFileFilter(filter);
				int selectValue = fileChooser.showDialog(Login.this, "選擇檔案");
				if(selectValue == JFileChooser.APPROVE_OPTION) {
					
					String path = fileChooser.getSelectedFile().getAbsolutePath();
					GameRecordList gameRecordList = null;
					//---- Load the game record list from the library ----
					try {
						String gameType = (String) GameType_ComboBox.getSelectedItem();
						// The class name is the library's package name upper-cased plus a suffix:
						// package "abc" gives "ABC_GameRecordList". The constructor receives the
						// chosen file path. startGame and updateSettingandPanel load "_Room" and
						// "_UI" the same way.
						String className = String.format("%s_%s", lib.getPackageName(gameType).toUpperCase(), "GameRecordList");
						gameRecordList = (GameRecordList) lib.loadClass(Login.this.getClass().getClassLoader(), gameType, className,
										   		new Class[]{ String.class }, 
										   		new Object[]{ path });
					} 
					catch (Exception e) {
						Message.printError(ExceptionUtils.getStackTrace(e));
			        	JOptionPane.showMessageDialog(Login.this, String.format("%s Library ERROR", GameType_ComboBox.getSelectedItem()), "Jar Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					// When this frame is minimized, the window is centered on screen instead of
					// over the frame.
					gameRecordList.setLocationRelativeTo((getState() == Frame.ICONIFIED) ? null: Login.this);
					gameRecordList.setVisible(true);
				}
					
			}
			
		});
		
		HistoryBoard_button.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent event) {

				String dirName = (String) GameType_ComboBox.getSelectedItem();
				// Opens <program path>/WebServer/<game type>/history.html; openWebpage returning
				// false triggers the error dialog.
				File f = new File(String.format("%s%sWebServer%s%s%shistory.html", ProgramPath.getProgramPath(), File.separator, File.separator, dirName, File.separator));
				boolean isFailed = !BoardWebSocketServer.openWebpage(f.getAbsolutePath());
				if(isFailed)
					JOptionPane.showMessageDialog(Login.this, "Start \"history.html\" by browser ERROR", "Error", JOptionPane.ERROR_MESSAGE);
				
			}
			
		});
		
		RemotePage_button.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent event) {

				String dirName = (String) GameType_ComboBox.getSelectedItem();
				// Same as the history button, but opens remote.html in the same folder.
				File f = new File(String.format("%s%sWebServer%s%s%sremote.html", ProgramPath.getProgramPath(), File.separator, File.separator, dirName, File.separator));
				boolean isFailed = !BoardWebSocketServer.openWebpage(f.getAbsolutePath());
				if(isFailed)
					JOptionPane.showMessageDialog(Login.this, "Start \"remote.html\" by browser ERROR", "Error", JOptionPane.ERROR_MESSAGE);
				
			}
			
		});
		
		//---- set game type setting ----
		try {
			// Created around the combo box and loaded before the explicit updateSettingandPanel
			// call below, so that call uses whichever item is selected after loading.
			gameTypeSetting = new GameType_SettingFile(GameType_ComboBox);
			gameTypeSetting.getInitSetting();
		}
		catch (Exception e) {
			Message.printError(ExceptionUtils.getStackTrace(e));
        	JOptionPane.showMessageDialog(this, "Read GameType Setting File ERROR", "Setting File ERROR", JOptionPane.ERROR_MESSAGE);
		}
		
		// With no libraries, the List tab is forced open and every other tab is disabled, leaving
		// download as the only option; a successful updateLibrary enables all tabs again.
		if(GameType_ComboBox.getItemCount() <= 0) {
			
			JOptionPane.showMessageDialog(this, "Please download Game Library", "DETECT EMPTY FOLDER", JOptionPane.INFORMATION_MESSAGE);
			
			tabbedPane.setSelectedComponent(panel_3);
			for(int i = 0;i < tabbedPane.getTabCount();i++)
				if(i != tabbedPane.getSelectedIndex())
					tabbedPane.setEnabledAt(i, false);
		}
		else {
			updateSettingandPanel((String) GameType_ComboBox.getSelectedItem());
		}
		// Set again after a possible forced tab switch, so the next tab change saves the tab that
		// is actually showing.
		previousTab = tabbedPane.getSelectedIndex();
		
		
		// Runs before the EXIT_ON_CLOSE default ends the JVM. Order: stop the room, close the
		// local server, save settings, then close the libraries and dispose.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent we) {
				Message.printInfo(">> Closing the Login Window");
				
				if(room != null) {
					room.stopGame();
					room.setVisible(false);
					room.dispose();
				}
				if (localserver != null)
					localserver.closeLocalServer();
				
				try {
					// setting is null until a library UI has loaded; roomSetting and
					// gameTypeSetting are created in the constructor.
					if(setting != null)
						setting.setInitSetting();
					roomSetting.setInitSetting();
					gameTypeSetting.setInitSetting();
				}
				catch (Exception e) {
					Message.printError(ExceptionUtils.getStackTrace(e));
				}
				lib.closeAll();
				setVisible(false);
				Login.this.dispose();
				
				System.gc();
			}
		});
		
		//---- Start the Window ----
		setVisible(true);
	}

	/**
	 * Loads the selected library's Room on the event thread with the server, both settings, this
	 * frame as LoginCallBack, and the local server, which is null when none was started. On
	 * success this frame hides and the room shows. On failure the server and local server are
	 * closed and Connect is enabled again; on success it stays disabled until enableConnectBtn.
	 */
	@Override
	public void startGame(Server server) {
		
		Connect_Button.setText("連線");
		
		//---- Start the room ----
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				try {
					//---- Load the room from the library ----
					String gameType = (String) GameType_ComboBox.getSelectedItem();
					String className = String.format("%s_%s", lib.getPackageName(gameType).toUpperCase(), "Room");
					room = (Room) lib.loadClass(Login.this.getClass().getClassLoader(), gameType, className,
							   		new Class[]{ Server.class, SettingFile.class, Room_SettingFile.class, LoginCallBack.class, LocalServer.class }, 
							   		new Object[]{ server, setting, roomSetting, Login.this, localserver });
				} 
				catch (Exception e) {
					Message.printError(ExceptionUtils.getStackTrace(e));
					server.close();
					if(localserver != null)
						localserver.closeLocalServer();
					Connect_Button.setEnabled(true);
		        	JOptionPane.showMessageDialog(Login.this, String.format("%s Library ERROR", GameType_ComboBox.getSelectedItem()), "Jar Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				room.setLocationRelativeTo((getState() == Frame.ICONIFIED) ? null: Login.this);
				setVisible(false);
				room.setVisible(true);
			}
		});
		
	}

	/**
	 * Closes and forgets any local server, so the next Connect creates a new one. A VERSION_ERROR
	 * for any game type other than "CG" updates that library, unless a local server in OPEN mode
	 * is in use, where an error dialog is shown instead. For "CG" the user may open updateURL in a
	 * browser. Every other code shows errorMessage.
	 */
	@Override
	public void connectError(ERROR_CODE code, String errorMessage, String updateURL, String gameType) {
		
		if(localserver != null) {
			localserver.closeLocalServer();
			localserver = null;
		}
    	Connect_Button.setText("連線");
    	Connect_Button.setEnabled(true);
    	
		if(code == ERROR_CODE.VERSION_ERROR) {
			
			if(!gameType.equals("CG")) {
				
				if(setting.localServer && setting.startMode == SettingFile.STARTMODE.OPEN)
					JOptionPane.showMessageDialog(Login.this, "LocalServer Version ERROR", "VERSION ERROR", JOptionPane.ERROR_MESSAGE);
				else
					updateLibrary(gameType, updateURL);
			}
			else {
				int option = JOptionPane.showConfirmDialog(Login.this, 
						String.format("%s%sDo you want to update the Application?", errorMessage, System.getProperty("line.separator")), "Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
				// A yes answer opens the update page; no and a closed dialog both just end the
				// method.
				switch (option) {
				case JOptionPane.YES_OPTION:
					
					if(!BoardWebSocketServer.openWebpage(updateURL))
						JOptionPane.showMessageDialog(Login.this, "OPEN DEFAULT BROWSER ERROR", "Error", JOptionPane.ERROR_MESSAGE);
					break;
				case JOptionPane.NO_OPTION:
					return;
				default:
					break;
				}
			}
		}
		else {
			JOptionPane.showMessageDialog(Login.this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	/**
	 * Returns true right away when no local server is needed. Otherwise a false return from
	 * startLocalServer, an exception, or a server that is not alive counts as failure and returns
	 * false. On success it pauses 1000 ms before returning true; an interrupt only shortens that
	 * pause.
	 */
	private boolean checkLocalServer(String g) {
		
		//---- Open Local Server ----
		if(setting.localServer && setting.startMode == SettingFile.STARTMODE.OPEN) {
			Message.printInfo("Start Local Server");
			
			boolean failed = false;
			try {
				localserver = new LocalServer();
				if(!localserver.startLocalServer()) {
					Message.printError("[LocalServer] bind port not found");
					failed = true;
				}
			} catch (Exception e) {
				Message.printError(ExceptionUtils.getStackTrace(e));
				failed = true;
			}

			// The !failed test makes sure isAlive is checked only after a start that reported
			// success.
			if(!failed && !localserver.isAlive()) {
				Message.printError("[LocalServer] is not alive");
				failed = true;
			}
			
			if(failed) {
				JOptionPane.showMessageDialog(Login.this, "Start Local Server Error", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			try {
				TimeUnit.MILLISECONDS.sleep(1000);
			} catch (InterruptedException e) { }
			
			Message.printInfo("Finish Local Server");
		}
		
		return true;
	}
	
	/**
	 * Empties the card panel, loads the library's "_UI" class and its GameInfo version, then
	 * installs the panel and loads that library's setting from file. If loading fails the panel
	 * stays empty, a dialog is shown, and ui and setting keep their previous values.
	 */
	private void updateSettingandPanel(String gameType) {
		
		//---- Load library UI ----
		CardLayout_Panel.removeAll();
		try{
			String className = String.format("%s_%s", lib.getPackageName(gameType).toUpperCase(), "UI");
			ui = (UI) lib.loadClass(getClass().getClassLoader(), gameType, className, null, null);
			Dimension ui_dim = ui.getUIPanel().getSize();
			CardLayout_Panel.setSize(ui_dim.width, ui_dim.height);
			// The frame grows to fit the UI but never below the minimum size. A UI of 800x700
			// gives max(940, 800) by max(600, 700 + 120), that is 940x820.
			setSize(Math.max(getMinimumSize().width, ui_dim.width), Math.max(getMinimumSize().height, ui_dim.height + 120));
			
			
			//---- Get the version of the loaded game library
			className = "GameInfo";
			String methodName = "getGameVersion";
			// Calls the static getGameVersion on the library's GameInfo class with no arguments;
			// Message.Game_Version receives the same value for logging.
			gameVersion = (String) lib.invokeClassMethod(getClass().getClassLoader(), gameType, className, null, methodName, null, null);
			Game_Version.setText(String.format("遊戲版本：Ver.%s", gameVersion));
			
			Message.Game_Version = gameVersion;
		}
		catch(Exception e) {
			Message.printError(ExceptionUtils.getStackTrace(e));
        	JOptionPane.showMessageDialog(Login.this, String.format("%s Library ERROR", gameType), "Jar Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The focus order comes from the library UI, which receives the Connect button to place in
		// it.
		setFocusTraversalPolicy(new FocusTraversalOnArray(ui.getTabOrder(Connect_Button)));
		CardLayout_Panel.add(ui.getUIPanel());
		repaint();

		// The setting object belongs to the freshly loaded UI, so it replaces the previous game's
		// setting before being loaded from file.
		setting = ui.getSetting();
		CardLayout cardLayout = (CardLayout) CardLayout_Panel.getLayout();
		cardLayout.show(CardLayout_Panel, gameType);

		//-- load setting ----
		try {
			setting.getInitSetting();
		}
		catch(Exception e) {
			Message.printError(ExceptionUtils.getStackTrace(e));
			JOptionPane.showMessageDialog(this, "Setting File ERROR", "Setting File Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void enableConnectBtn() {
		Connect_Button.setEnabled(true);
	}

	/**
	 * Makes the hidden launcher visible and brings it to the front; startGame hides it when a room
	 * opens.
	 */
	@Override
	public void showWindow() {
		this.setVisible(true);
		this.toFront();
	}

	/**
	 * Resolves the path on the classpath relative to Login; a leading slash means the classpath
	 * root. A missing resource prints to stderr and returns null, so the label shows no icon.
	 */
	private ImageIcon createImageIcon(String path) {
	    URL imgURL = Login.class.getResource(path);
	    if (imgURL != null) {
	        return new ImageIcon(imgURL);
	    } else {
	        System.err.println("Couldn't find file: " + path);
	        return null;
	    }
	}

	/**
	 * Sends a packet with action 10 to the IP field's address on DistributePortSocket.PORT and
	 * waits up to DistributePortSocket.TIMEOUT. The reply is one comma list read in groups of
	 * three: "A,1.0,x,B,2.0,y" gives "A,1.0,x" and "B,2.0,y". Integer division drops a short last
	 * group, so 7 fields give 2 entries and an empty reply gives none.
	 */
	private List<String> getGameList() throws Warning {
		
		Server server = new Server(IP_Value_Field.getText(), DistributePortSocket.PORT);
		Packet p = new Packet();
		List<String> data = new ArrayList<String>();
		
		p.setAction((short) 10);
		
		server.send(p);
		
		server.recv(p, DistributePortSocket.TIMEOUT);
		
		String[] fields = p.getData().split(",");
		for(int i = 0;i < fields.length / 3;i++) {
			data.add(String.format("%s,%s,%s", fields[3 * i], fields[3 * i + 1], fields[3 * i + 2]));
		}
		
		return data;
	}
	
	/**
	 * Runs at most one request at a time. It shows info_Label in place of the table and checks
	 * that the IP field holds four dot-separated numbers from 0 to 255, so a hostname or a 256 is
	 * rejected. It then fetches the list on a new thread and applies the result on the event
	 * thread.
	 */
	private void updateGameList() {

		if(getGameListThread != null && getGameListThread.isAlive())
			return ;
		
		if(panel_4.isAncestorOf(list_scrollPane))
			panel_4.remove(list_scrollPane);
		
		if(!panel_4.isAncestorOf(info_Label))
			panel_4.add(info_Label, "push, align center");
		
		if(!IP_Value_Field.getText().matches("^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$")) {
			info_Label.setText("The value of IP field is illegal");
			panel_4.repaint();
			return;
		}
		
		info_Label.setText("");
		// The loading animation stays until the request ends; the error path clears it, and
		// success hides the whole label.
		info_Label.setIcon(this.createImageIcon("/loading.gif"));
		panel_4.repaint();
		
		getGameListThread = new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
					List<String> gameList = getGameList();
					
					// Table and panel changes are posted to the event thread, because this code
					// runs on the worker thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							//---- Remove the game in the table ----
							int totalRowCount = list_model.getRowCount();
							// The row count is read once before the loop; removing row 0 that many
							// times empties the model even though getRowCount shrinks on each
							// removal.
							for(int i = 0;i < totalRowCount;i++)
								list_model.removeRow(0);
							
							//---- Get all new Game ----
							for(String game : gameList) {
								String[] columns = game.split(",");
								// The Download cell holds "name,third field", so the button editor
								// gets both values: fields A, 1.0, x give the row A | 1.0 | "A,x".
								list_model.addRow(new Object[]{columns[0], columns[1], String.format("%s,%s", columns[0], columns[2])});
							}
							
							panel_4.remove(info_Label);
							panel_4.add(list_scrollPane, "push, grow");
							panel_4.revalidate();
						}
					});
					
				} catch (Warning e) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							info_Label.setIcon(null);
							info_Label.setText("CONNECT TO SERVER ERROR");
							panel_4.repaint();
						}
					});
				}

			}
			
		});
		
		getGameListThread.start();
	}
	
	/**
	 * Empties the combo and closes all libraries, runs the update task and blocks on get() until
	 * it finishes, then reloads the libraries. Tabs are enabled again, the panel is reloaded and
	 * the version log is shown only after a successful update.
	 */
	@Override
	public void updateLibrary(String gameType, String updateURL) {
		
        GameType_ComboBox.removeAllItems();
        lib.closeAll();
        
        //---- Run the update task and wait for it ----
        UpdateWindow updateWindow = new UpdateWindow(updateURL);
        updateWindow.setLocationRelativeTo((getState() == Frame.ICONIFIED) ? null: Login.this);
        updateWindow.setAlwaysOnTop(true);
		// The task is started before the window is shown; get() below then waits for its result on
		// the calling thread.
		updateWindow.task.execute();
        updateWindow.setVisible(true);

        boolean updated = true;
        try {
            updateWindow.task.get();
        } catch(ExecutionException | InterruptedException e) {
        	Message.printError("ERROR: Update Work ERROR");
        	JOptionPane.showMessageDialog(Login.this, "Update Game Library ERROR", "Update ERROR", JOptionPane.ERROR_MESSAGE);
            updated = false;
        }
        //---- Reload the ComboBox, also after a failed update ----
        try {
        	// Adding the first item to the emptied combo selects it, which fires the item listener
        	// and loads that library's panel.
        	for(String g : lib.loadLibrary(Login.this.getClass().getClassLoader())) {
        		GameType_ComboBox.addItem(g);
        	}
        }
        catch (Exception e) {
        	Message.printError("ERROR: Reload Game Library ERROR");
        	JOptionPane.showMessageDialog(Login.this, "Reload Game Library ERROR", "Reload Game Library ERROR", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        // Restores the updated game as the selection; this does nothing if gameType is not among
        // the reloaded items.
        GameType_ComboBox.setSelectedItem(gameType);
        if(!updated)
        	return;
        
        updateSettingandPanel(gameType);        
        for(int i = 0;i < tabbedPane.getTabCount();i++)
        	tabbedPane.setEnabledAt(i, true);
        
        JOptionPane.showMessageDialog(Login.this, String.format("Finish Updating %s", gameType), "Update", JOptionPane.INFORMATION_MESSAGE);
        
        //---- Show Version Log ----
        VersionLogViewer logViewer = new VersionLogViewer(Paths.get(ProgramPath.getProgramPath(), "..", String.format("%s_%s.md", gameType, gameVersion.replace('.', '_'))).toString(), Login.this);
        logViewer.show();
	}

	/**
	 * Reads the current game's setting from file back into its UI; any error is only logged.
	 */
	@Override
	public void reLoadGameSetting() {
		
		try {
			setting.getInitSetting();
		}
		catch (Exception e) {
			Message.printError(ExceptionUtils.getStackTrace(e));
		}
		
	}
}
