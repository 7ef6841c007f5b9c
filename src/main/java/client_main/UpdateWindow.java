/*
 * Shows a progress dialog while a SwingWorker downloads a zip and writes each file entry under the
 * program folder; done() then closes the dialog. The dialog is modal, so setVisible(true) blocks
 * until dispose, and task must be executed before the dialog is shown.
 */
package client_main;

import client.ProgramPath;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

/**
 * A modal window shown while task downloads a game library archive and unpacks it into the program folder.
 */
class UpdateWindow extends JDialog {

	public SwingWorker<Void, Void> task;

	UpdateWindow(final String updateURL) {
		
		setTitle("Update");
		setModal(true);
		// The user cannot close the window; only done() does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JLabel label = new JLabel(String.format("Downloading %s", updateURL), SwingConstants.CENTER);
		label.setFont(new Font("Microsoft JhengHei", Font.PLAIN, 17));
		getContentPane().add(label, BorderLayout.CENTER);
		JProgressBar progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		getContentPane().add(progressBar, BorderLayout.SOUTH);
		pack();
		
		task = new SwingWorker<Void, Void>() {
			
			@Override
			protected Void doInBackground() throws Exception {
				Path root = Paths.get(ProgramPath.getProgramPath()).toAbsolutePath();
				try (InputStream in = new URL(updateURL).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
					for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
						if(entry.isDirectory())
							continue;
						//---- version logs are kept beside the program folder ----
						Path target = (entry.getName().endsWith(".md") ? root.getParent() : root).resolve(entry.getName());
						// "Library/X.jar" lands in root/Library/X.jar, while "X.md" goes to the
						// folder above root. Parent folders are created here because directory
						// entries are skipped.
						Files.createDirectories(target.getParent());
						// ZipInputStream stops each read at the end of the current entry, so copy
						// writes only this entry's bytes.
						Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
				return null;
			}
			
			@Override
			protected void done() {
				// done runs on the event thread even when the download threw, so the dialog closes
				// either way.
				dispose();
			}
		};
	}
}
