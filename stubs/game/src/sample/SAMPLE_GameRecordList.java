/*
 * Stand-in game library: the room statistic window of the game "Sample"; it shows the .info file.
 */
package sample;

import client.GameRecordList;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SAMPLE_GameRecordList extends GameRecordList {

    public SAMPLE_GameRecordList(String infoPath) throws IOException {
        setTitle(infoPath);
        add(new JScrollPane(new JTextArea(new String(Files.readAllBytes(Paths.get(infoPath)), StandardCharsets.UTF_8))));
        setSize(500, 300);
    }
}
