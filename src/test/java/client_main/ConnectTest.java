/*
 * Tests the launcher's Connect button end to end against the test game server: each test writes
 * the Sample game's setting file, starts a Login, clicks the button, then answers the dialogs or
 * inspects the Room window that follows. installSample runs before every test, so each one starts
 * from an emptied program folder holding the installed Sample 1.0 library, and stop afterwards
 * destroys a started server and closes every window. JUnit builds a new instance per test, so the
 * server field stays null in tests that start no server, and closeAll skips it.
 */
package client_main;

import static client_main.LauncherDriver.*;
import static org.junit.Assert.*;

import client.Room;
import client.SocketConnect;

import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConnectTest {

	private Process server;
	private Login login;
	private JButton connect;

	@Before
	public void installSample() throws Exception {
		cleanHome();
		install(new File(STUBS, "Sample-1.0.zip"));
	}

	@After
	public void stop() throws Exception {
		closeAll(server);
	}

	//---- start with the game's setting file and press Connect ----
	private void connect(String setting) throws Exception {
		// Written before started(), because the Login is only built afterwards and the tests
		// expect it to show these settings, such as an empty IP field for "ip=".
		File file = new File(HOME, "Setting/Sample.properties");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), setting.getBytes());
		login = started();
		connect = button(login, JButton.class, "連線");
		click(connect);
	}

	private Room room() throws InterruptedException {
		// Polls for up to 20 s until a showing window contains a Room; the predicate accepts the
		// first one found.
		return waitFor(() -> showing(Room.class, r -> true));
	}

	@Test
	public void connectOpensTheRoomAndClosingItBringsTheLauncherBack() throws Exception {
		// The server is given launcher version 1.0, the same version started() gives the Login, so
		// it opens a room port instead of answering with a version error.
		server = startServer(STUBS, "1.0");
		connect("ip=127.0.0.1\n");
		
		Room room = room();
		// The server's room answers the join packet with "Sample room <port>: join", and
		// SAMPLE_Room puts "Joined " in front of it.
		assertTrue(find(room, JLabel.class, l -> true).getText().startsWith("Joined Sample room"));
		assertFalse(login.isVisible());
		
		// Dispatched on the event thread so the room's windowClosing listener runs; that listener
		// re-enables Connect and shows the launcher again.
		SwingUtilities.invokeAndWait(() -> room.dispatchEvent(new WindowEvent(room, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> login.isVisible() && connect.isEnabled());
		assertEquals("連線", connect.getText());
	}

	@Test
	public void connectRefusesAnEmptyIpAndReportsAServerThatDoesNotAnswer() throws Exception {
		connect("ip=\n");
		assertEquals("Please enter the IP of the server", answer(JOptionPane.OK_OPTION));
		waitFor(() -> connect.isEnabled());
		
		find(login, JTextField.class, f -> f.getText().isEmpty()).setText("127.0.0.1");
		click(connect);
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("CONNECT TO SERVER (127.0.0.1:4500) ERROR"));
		waitFor(() -> connect.isEnabled());
	}

	@Test
	public void anOlderLauncherIsAskedToUpdateTheApplication() throws Exception {
		// The server holds launcher version 2.0 while the Login is 1.0, so it answers with a
		// VERSION_ERROR; NO declines the update.
		server = startServer(STUBS, "2.0");
		connect("ip=127.0.0.1\n");
		
		String question = answer(JOptionPane.NO_OPTION);
		assertTrue(question, question.startsWith("Launcher Ver.1.0 is not the server's Ver.2.0"));
		assertTrue(question.endsWith("Do you want to update the Application?"));
		waitFor(() -> connect.isEnabled());
	}

	@Test
	public void anOlderGameLibraryIsDownloadedAgain() throws Exception {
		// The folder holds a copy of the 1.0 archive named Sample-1.1.zip, so the server lists
		// Sample 1.1 against the installed 1.0; the content is unchanged, which is why the notes
		// still start with "# Sample 1.0".
		File newer = new File(HOME, "newer");
		newer.mkdirs();
		Files.copy(new File(STUBS, "Sample-1.0.zip").toPath(), new File(newer, "Sample-1.1.zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
		//---- a second game library, listed before the chosen Sample ----
		Files.copy(new File(HOME, "Library/Sample.jar").toPath(), new File(HOME, "Library/SAMPLE.jar").toPath());
		new File(HOME, "Setting").mkdirs();
		// Picks Sample as the chosen game, so the combo box must still show Sample after the
		// update even though SAMPLE.jar is listed first.
		Files.write(new File(HOME, "Setting/GameType.properties").toPath(), "GameType=Sample\n".getBytes());
		server = startServer(newer, "1.0");
		connect("ip=127.0.0.1\n");
		
		assertEquals("Finish Updating Sample", answer(JOptionPane.OK_OPTION));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("# Sample 1.0"));
		assertEquals("Sample", find(login, JComboBox.class, c -> true).getSelectedItem());
		waitFor(() -> connect.isEnabled());
	}

	@Test
	public void theLocalServerRunsWhileTheRoomIsOpen() throws Exception {
		// No server is started: the launcher's own local server, run from these copies, must hold
		// port 4500 while the room is open and free it once the room closes.
		File local = new File(HOME, "LocalServer");
		local.mkdirs();
		for(String f : new String[]{ "Server.jar", "Sample-1.0.zip" })
			Files.copy(new File(STUBS, f).toPath(), new File(local, f).toPath());
		connect("ip=127.0.0.1\nlocalServer=true\nstartMode=OPEN\n");
		
		Room room = room();
		assertTrue(find(room, JLabel.class, l -> true).getText().startsWith("Joined Sample room"));
		assertFalse(SocketConnect.available(4500));
		
		SwingUtilities.invokeAndWait(() -> room.dispatchEvent(new WindowEvent(room, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> SocketConnect.available(4500));
	}

	@Test
	public void aTakenLocalServerPortIsAStartError() throws Exception {
		try (ServerSocket taken = new ServerSocket(4500, 1, InetAddress.getByName("127.0.0.1"))) {
			connect("ip=127.0.0.1\nlocalServer=true\nstartMode=OPEN\n");
			assertEquals("Start Local Server Error", answer(JOptionPane.OK_OPTION));
			waitFor(() -> connect.isEnabled());
		}
	}
}
