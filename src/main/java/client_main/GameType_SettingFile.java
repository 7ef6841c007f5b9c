/*
 * Saves and restores which game type the combo box shows, using the single key GameType in a
 * properties file in the Setting folder.
 */
package client_main;

import client.ProgramPath;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import javax.swing.JComboBox;

/**
 * The chosen game type, kept in <program folder>/Setting/GameType.properties.
 */
class GameType_SettingFile {

	private final JComboBox<String> comboBox;
	private final File file = new File(ProgramPath.getProgramPath(), String.format("Setting%sGameType.properties", File.separator));

	GameType_SettingFile(JComboBox<String> comboBox) {
		this.comboBox = comboBox;
	}

	//---- select the saved game type ----
	void getInitSetting() throws IOException {
		// With no saved file, the combo box keeps whatever selection it already has.
		if(!file.exists())
			return;
		
		Properties p = new Properties();
		try (Reader reader = new FileReader(file)) {
			p.load(reader);
		}
		comboBox.setSelectedItem(p.getProperty("GameType"));
	}

	//---- save the selected game type, if any ----
	void setInitSetting() throws IOException {
		// With nothing selected nothing is written, so the file from an earlier save stays as it
		// was.
		if(comboBox.getSelectedItem() == null)
			return;
		
		Properties p = new Properties();
		p.setProperty("GameType", (String) comboBox.getSelectedItem());
		// Creates the Setting folder on first save.
		file.getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file)) {
			p.store(writer, null);
		}
	}
}
