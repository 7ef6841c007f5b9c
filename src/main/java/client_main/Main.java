/*
 * Entry point that builds the Login window with "1.0" on the Swing event thread.
 */
package client_main;

import javax.swing.SwingUtilities;

public class Main {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new Login("1.0"));
	}
}
