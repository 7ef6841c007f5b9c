package client_main;

import client.ProgramPath;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the launcher as a user would: starts it as Main does, answers its dialogs, finds and clicks its widgets.
 * Its program folder is the tests' working directory (target/test-run); the stand-ins are built into target/stubs.
 */
class LauncherDriver {

	static final File HOME = new File(ProgramPath.getProgramPath());
	static final File STUBS = new File(System.getProperty("basedir", "../.."), "target/stubs");
	static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

	//---- an empty program folder ----
	static void cleanHome() throws IOException {
		for(File f : HOME.listFiles())
			try (Stream<Path> paths = Files.walk(f.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
	}

	//---- install the stand-in game library through the launcher's own update task ----
	static void install(File archive) throws Exception {
		UpdateWindow window = new UpdateWindow(archive.toURI().toString());
		window.task.execute();
		window.task.get();
	}

	//---- the stand-in game server, listening once it has printed its first line ----
	static Process startServer(File folder, String launcherVersion) throws IOException {
		Process server = new ProcessBuilder(JAVA, "-jar", new File(STUBS, "Server.jar").getPath(), folder.getPath(), launcherVersion)
				.redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		return server;
	}

	//---- start the launcher as Main does; get() waits until its constructor is done ----
	static CompletableFuture<Login> start() {
		CompletableFuture<Login> login = new CompletableFuture<Login>();
		SwingUtilities.invokeLater(() -> login.complete(new Login("1.0")));
		return login;
	}

	static Login started() throws Exception {
		return start().get(20, TimeUnit.SECONDS);
	}

	//---- close the launcher as its window's close box does, without leaving the JVM ----
	static void close(Login login) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for(WindowListener l : login.getWindowListeners())
				l.windowClosing(new WindowEvent(login, WindowEvent.WINDOW_CLOSING));
		});
	}

	//---- close every window, and the server if one was started ----
	static void closeAll(Process server) throws Exception {
		if(server != null) {
			server.destroy();
			server.waitFor();
		}
		for(Window w : Window.getWindows())
			if(w instanceof Login && w.isDisplayable())
				close((Login) w);
		SwingUtilities.invokeAndWait(() -> {
			for(Window w : Window.getWindows())
				w.dispose();
		});
	}

	//---- wait for a dialog, answer it and give its message (or the text it shows) ----
	static String answer(int option) throws Exception {
		JOptionPane pane = waitFor(() -> showing(JOptionPane.class, p -> true));
		Object message = pane.getMessage();
		String text = message instanceof Component ? find((Container) message, JTextComponent.class, t -> true).getText() : String.valueOf(message);
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		waitFor(() -> !pane.isShowing());
		return text;
	}

	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	//---- the first component of the type that passes the test, in a showing window ----
	static <T extends Component> T showing(Class<T> type, Predicate<T> test) {
		for(Window w : Window.getWindows()) {
			T found = w.isShowing() ? find(w, type, test) : null;
			if(found != null)
				return found;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		if(type.isInstance(root) && test.test((T) root))
			return (T) root;
		for(Component c : root.getComponents()) {
			T found = c instanceof Container ? find((Container) c, type, test) : null;
			if(found != null)
				return found;
		}
		return null;
	}

	static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
		return find(root, type, b -> b.getText().equals(text));
	}

	//---- poll for up to 20 s: a non-null value, or true ----
	static <T> T waitFor(Supplier<T> value) throws InterruptedException {
		for(int i = 0;i < 400;i++) {
			T v = value.get();
			if(v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
