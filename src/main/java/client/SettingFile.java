/*
 * Stores a game's connection settings in a properties file named after the game type under the
 * Setting folder: the server ip, whether to use the local server, and the start mode.
 * getInitSetting fills the public fields from the file or from defaults, and setInitSetting writes
 * the fields back.
 */
package client;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * 遊戲設定檔(程式資料夾/Setting/遊戲種類.properties)，遊戲Library繼承並與介面同步
 */
public class SettingFile {

    /**
     * 啟動模式
     */
    public enum STARTMODE {
        OPEN,
        CONTEST
    }

    /**
     * Server IP
     */
    public String ip = "";

    /**
     * 是否使用本機Server
     */
    public boolean localServer = false;

    /**
     * 啟動模式
     */
    public STARTMODE startMode = STARTMODE.OPEN;

    /**
     * 設定檔
     */
    private File file;

    public SettingFile(String gameType) {
        file = new File(ProgramPath.getProgramPath(), String.format("Setting%s%s.properties", File.separator, gameType));
    }

    /**
     * 讀取設定檔，沒有設定檔時為預設值
     */
    public void getInitSetting() throws IOException {
        Properties p = new Properties();
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                p.load(reader);
            }
        }
        ip = p.getProperty("ip", "");
        // parseBoolean yields true only for "true" in any letter case; any other text reads as
        // false.
        localServer = Boolean.parseBoolean(p.getProperty("localServer", "false"));
        // valueOf needs the exact constant name, OPEN or CONTEST, and throws
        // IllegalArgumentException for any other stored text.
        startMode = STARTMODE.valueOf(p.getProperty("startMode", STARTMODE.OPEN.name()));
    }

    /**
     * 寫入設定檔
     */
    public void setInitSetting() throws IOException {
        Properties p = new Properties();
        p.setProperty("ip", ip);
        p.setProperty("localServer", Boolean.toString(localServer));
        p.setProperty("startMode", startMode.name());
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            p.store(writer, null);
        }
    }
}
