/*
 * Stand-in game library: the room of the game "Sample"; it joins the room port and shows the server's answer.
 */
package sample;

import client.LocalServer;
import client.LoginCallBack;
import client.Packet;
import client.Room;
import client.Room_SettingFile;
import client.Server;
import client.SettingFile;
import client.Warning;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;

public class SAMPLE_Room extends Room {

    private final Server server;

    public SAMPLE_Room(Server server, SettingFile setting, Room_SettingFile roomSetting, LoginCallBack callback, LocalServer localServer) {
        this.server = server;
        setTitle("Sample Room");
        JLabel label = new JLabel();
        add(label);
        try {
            Packet packet = new Packet();
            packet.setAction((short) 1);
            packet.setData("join");
            server.send(packet);
            server.recv(packet, 3000);
            label.setText("Joined " + packet.getData());
        }
        catch (Warning e) {
            label.setText(e.getMessage());
        }
        setSize(400, 150);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                stopGame();
                if (localServer != null) localServer.closeLocalServer();
                callback.enableConnectBtn();
                callback.showWindow();
            }
        });
    }

    @Override
    public void stopGame() {
        server.close();
    }
}
