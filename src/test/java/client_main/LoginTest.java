/*
 * Tests the launcher's Login window from an empty program folder: starting without a game library,
 * listing and downloading the server's games, reporting IP and connection errors, keeping settings
 * across two starts, opening a room statistic file and the game's web pages. Each test gets an
 * emptied folder from cleanHome and may install Sample 1.0, either through install or through the
 * List tab. It then drives the widgets through LauncherDriver and answers each JOptionPane in the
 * order the launcher shows them. stop destroys a started server and closes every window; the
 * server field is null for tests that start none.
 */
package client_main;

import static client_main.LauncherDriver.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import client.GameRecordList;

import java.awt.Container;
import java.awt.Desktop;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoginTest {

	/**
	 * Stays null unless a test starts the server; closeAll then skips it.
	 */
	private Process server;

	@Before
	public void emptyProgramFolder() throws Exception {
		// With no game library installed, every start raises the "Please download Game Library"
		// dialog that startWithoutGame expects.
		cleanHome();
	}

	@After
	public void stop() throws Exception {
		closeAll(server);
	}

	/**
	 * The launcher is started without waiting, so that dialog can be answered before login.get()
	 * is called.
	 */
	private Login startWithoutGame() throws Exception {
		CompletableFuture<Login> login = start();
		assertEquals("Please download Game Library", answer(JOptionPane.OK_OPTION));
		return login.get();
	}

	/**
	 * Writes the IP into the first text field inside the tab at index 3, then clicks Reload on the
	 * event thread.
	 */
	private void reload(Login login, String ip) {
		JTabbedPane tabs = find(login, JTabbedPane.class, t -> true);
		find((Container) tabs.getComponentAt(3), JTextField.class, f -> true).setText(ip);
		click(button(login, JButton.class, "Reload"));
	}

	@Test
	public void withoutGameLibraryOnlyTheListTabIsOpen() throws Exception {
		Login login = startWithoutGame();
		
		assertEquals("Launcher Ver.1.0", login.getTitle());
		JTabbedPane tabs = find(login, JTabbedPane.class, t -> true);
		assertEquals("List", tabs.getTitleAt(tabs.getSelectedIndex()));
		// The first three tabs stay disabled until a game library is installed.
		for(int i = 0;i < 3;i++)
			assertFalse(tabs.getTitleAt(i), tabs.isEnabledAt(i));
	}

	@Test
	public void reloadListsTheServersGamesAndDownloadInstallsOne() throws Exception {
		server = startServer(STUBS, "1.0");
		Login login = startWithoutGame();
		
		reload(login, "127.0.0.1");
		// Polls until the reload has filled the table with exactly one row; the server lists one
		// game per archive, and its folder holds only Sample-1.0.zip.
		JTable table = waitFor(() -> showing(JTable.class, t -> t.getRowCount() == 1));
		assertEquals("Sample", table.getValueAt(0, 0));
		assertEquals("1.0", table.getValueAt(0, 1));
		assertEquals("Sample,http://127.0.0.1:4501/Sample-1.0.zip", table.getValueAt(0, 2));
		
		// The download button is the cell editor of column 2, so the cell is put into editing
		// first and the editor is clicked, all on the event thread.
		SwingUtilities.invokeLater(() -> {
			table.editCellAt(0, 2);
			((JButton) table.getEditorComponent()).doClick();
		});
		// The download raises two dialogs in turn: the finish message, then the notes text, whose
		// first line is checked.
		assertEquals("Finish Updating Sample", answer(JOptionPane.OK_OPTION));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("# Sample 1.0"));
		
		JComboBox<?> games = find(login, JComboBox.class, c -> true);
		assertEquals("Sample", games.getSelectedItem());
		assertNotNull(find(login, JLabel.class, l -> l.getText().equals("遊戲版本：Ver.1.0")));
		JTabbedPane tabs = find(login, JTabbedPane.class, t -> true);
		for(int i = 0;i < tabs.getTabCount();i++)
			assertTrue(tabs.isEnabledAt(i));
		assertTrue(new File(HOME, "WebServer/Sample/history.html").isFile());
		assertTrue(new File(HOME, "WebServer/Sample/remote.html").isFile());
		
		//---- a download that fails keeps the installed game ----
		server.destroy();
		// Waiting for the process to exit makes sure port 4501 is closed before the second
		// download is clicked.
		server.waitFor();
		SwingUtilities.invokeLater(() -> {
			table.editCellAt(0, 2);
			((JButton) table.getEditorComponent()).doClick();
		});
		assertEquals("Update Game Library ERROR", answer(JOptionPane.OK_OPTION));
		waitFor(() -> "Sample".equals(games.getSelectedItem()));
	}

	@Test
	public void reloadReportsAnIllegalIpAndAServerThatDoesNotAnswer() throws Exception {
		Login login = startWithoutGame();
		// With no server running, the start already reports a connection error on a label.
		waitFor(() -> showing(JLabel.class, l -> "CONNECT TO SERVER ERROR".equals(l.getText())));
		
		reload(login, "256.0.0.1");
		waitFor(() -> showing(JLabel.class, l -> "The value of IP field is illegal".equals(l.getText())));
		reload(login, "127.0.0.1");
		waitFor(() -> showing(JLabel.class, l -> "CONNECT TO SERVER ERROR".equals(l.getText())));
	}

	@Test
	public void roomAndGameSettingsAreKeptToTheNextStart() throws Exception {
		install(new File(STUBS, "Sample-1.0.zip"));
		Login login = started();
		
		//---- a first start shows a choice in every group ----
		assertEquals(11, selectedChoices(login));
		JSlider size = find(login, JSlider.class, s -> true);
		assertEquals(16, size.getValue());
		
		SwingUtilities.invokeAndWait(() -> {
			button(login, JRadioButton.class, "遠端").setSelected(true);
			button(login, JRadioButton.class, "10秒").setSelected(true);
			size.setValue(30);
			// The empty text field is the game's IP field, since no IP has been saved yet.
			find(login, JTextField.class, f -> f.getText().isEmpty()).setText("127.0.0.1");
		});
		// close fires the window's closing listeners without leaving the JVM, so the changes are
		// saved and the second start below can read them.
		close(login);
		
		Login again = started();
		assertTrue(button(again, JRadioButton.class, "遠端").isSelected());
		assertTrue(button(again, JRadioButton.class, "10秒").isSelected());
		assertEquals(30, find(again, JSlider.class, s -> true).getValue());
		assertNotNull(find(again, JLabel.class, l -> l.getText().equals("30")));
		assertNotNull(find(again, JTextField.class, f -> f.getText().equals("127.0.0.1")));
		assertEquals("Sample", find(again, JComboBox.class, c -> true).getSelectedItem());
	}

	//---- the selected radio buttons: one a group ----
	private int selectedChoices(Login login) {
		// The count sits in an array so the lambda can change it; the predicate never holds, since
		// the count never goes below zero, so find visits every component and counts each selected
		// radio button.
		int[] n = { 0 };
		find(login, JRadioButton.class, b -> b.isSelected() && ++n[0] < 0);
		return n[0];
	}

	@Test
	public void roomStatisticOpensTheRecordOfTheChosenInfoFile() throws Exception {
		install(new File(STUBS, "Sample-1.0.zip"));
		File board = new File(HOME, "Board/Sample");
		board.mkdirs();
		Files.write(new File(board, "room.info").toPath(), "rounds: 3".getBytes());
		Login login = started();
		
		click(button(login, JButton.class, "房間統計資訊"));
		JFileChooser chooser = waitFor(() -> showing(JFileChooser.class, c -> true));
		// Canonical files are compared because the chooser's folder and board may name the same
		// place in different forms.
		assertEquals(board.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(new File(board, "room.info"));
			chooser.approveSelection();
		});
		GameRecordList record = waitFor(() -> showing(GameRecordList.class, r -> true));
		assertEquals("rounds: 3", find(record, JTextComponent.class, t -> true).getText());
		
		//---- a file the game library fails on ----
		click(button(login, JButton.class, "房間統計資訊"));
		JFileChooser again = waitFor(() -> showing(JFileChooser.class, c -> true));
		SwingUtilities.invokeAndWait(() -> {
			// SAMPLE_GameRecordList reads the chosen file with Files.readAllBytes, which throws
			// for a missing file, and the launcher reports that as a library error.
			again.setSelectedFile(new File(board, "missing.info"));
			again.approveSelection();
		});
		assertEquals("Sample Library ERROR", answer(JOptionPane.OK_OPTION));
	}

	@Test
	public void pagesShowTheirErrorWhenNoBrowserCanBeOpened() throws Exception {
		// Skipped wherever a browser can be opened, because these errors only appear when the
		// desktop cannot browse.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		install(new File(STUBS, "Sample-1.0.zip"));
		Login login = started();
		
		click(button(login, JButton.class, "遊戲紀錄"));
		assertEquals("Start \"history.html\" by browser ERROR", answer(JOptionPane.OK_OPTION));
		click(button(login, JButton.class, "遠端頁面"));
		assertEquals("Start \"remote.html\" by browser ERROR", answer(JOptionPane.OK_OPTION));
	}
}
