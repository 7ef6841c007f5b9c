/*
 * Stand-in game library: the settings of the game "Sample" in the launcher's Game tab.
 */
package sample;

import client.Room_SettingFile;
import client.SettingFile;
import client.UI;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SAMPLE_UI extends UI {

    private final JPanel panel = new JPanel();
    private final JTextField ipField = new JTextField(15);
    private final JCheckBox localServerBox = new JCheckBox("Local Server");
    private final JComboBox<SettingFile.STARTMODE> startModeBox = new JComboBox<>(SettingFile.STARTMODE.values());

    /** keeps the widgets in the setting file */
    private final SettingFile setting = new SettingFile("Sample") {
        @Override
        public void getInitSetting() throws IOException {
            super.getInitSetting();
            ipField.setText(ip);
            localServerBox.setSelected(localServer);
            startModeBox.setSelectedItem(startMode);
        }

        @Override
        public void setInitSetting() throws IOException {
            ip = ipField.getText().trim();
            localServer = localServerBox.isSelected();
            startMode = (SettingFile.STARTMODE) startModeBox.getSelectedItem();
            super.setInitSetting();
        }
    };

    public SAMPLE_UI() {
        panel.add(new JLabel("IP"));
        panel.add(ipField);
        panel.add(new JLabel("Start mode"));
        panel.add(startModeBox);
        panel.add(localServerBox);
    }

    @Override
    public String checkAllDone(Room_SettingFile roomSetting) {
        return ipField.getText().trim().isEmpty() ? "Please enter the IP of the server" : "";
    }

    @Override
    public JPanel getUIPanel() {
        return panel;
    }

    @Override
    public Component[] getTabOrder(Component last) {
        return new Component[] {ipField, localServerBox, startModeBox, last};
    }

    @Override
    public SettingFile getSetting() {
        return setting;
    }
}
