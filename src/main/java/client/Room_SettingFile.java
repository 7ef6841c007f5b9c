/*
 * Keeps the room options of the Login window in a properties file. The constructor gathers the
 * radio buttons into groups and keeps the debug colour and font widgets; getInitSetting copies the
 * file's values onto them, and setInitSetting writes their state back. Each radio group is stored
 * as the index of its selected button, under the name at the same position in GROUP_NAMES, so the
 * two arrays must keep the same order and length.
 */
package client;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

/**
 * 房間設定檔(程式資料夾/Setting/Room.properties)，與Login的Room分頁同步
 */
public class Room_SettingFile {

    /**
     * 盤面開啟方式：預設瀏覽器、遠端、不開啟
     */
    public enum BoardOpenType {
        BROWSER,
        REMOTE,
        NONE
    }

    /**
     * 各組選項在設定檔裡的名稱，順序同radioGroups
     */
    private static final String[] GROUP_NAMES = {
        "BoardOpenType", "ScrollAuto", "RepeatGameDelay", "TimeCountDown", "CleanLastDebug", "FinishGameCloseHTML",
        "ContestAutoReady", "BoardDisconnectAutoRestart", "BoardFileOutput", "CommandLogOutput", "RoomStatisticOutput"
    };

    /**
     * 各組選項，預設選第一個
     */
    private JRadioButton[][] radioGroups;

    /**
     * On load the slider and number label both show the font size, and the display label takes
     * that size as its font.
     */
    private JPanel debugBGColor_Display;
    private JPanel debugFontColor_Display;
    private JLabel debugFontSize_Display;
    private JSlider debugFontSize_Slider;
    private JLabel debugFontSize_Num;

    /**
     * 設定檔
     */
    private File file = new File(ProgramPath.getProgramPath(), String.format("Setting%sRoom.properties", File.separator));

    public Room_SettingFile(
        JRadioButton boardOpenType_1,
        JRadioButton boardOpenType_2,
        JRadioButton boardOpenType_3,
        JRadioButton scrollAuto_1,
        JRadioButton scrollAuto_2,
        JPanel debugBGColor_Display,
        JPanel debugFontColor_Display,
        JLabel debugFontSize_Display,
        JSlider debugFontSize_Slider,
        JLabel debugFontSize_Num,
        JRadioButton repeatGameDelay_1,
        JRadioButton repeatGameDelay_2,
        JRadioButton repeatGameDelay_3,
        JRadioButton timeCountDown_1,
        JRadioButton timeCountDown_2,
        JRadioButton cleanLastDebug_1,
        JRadioButton cleanLastDebug_2,
        JRadioButton finishGameCloseHTML_1,
        JRadioButton finishGameCloseHTML_2,
        JRadioButton contestAutoReady_1,
        JRadioButton contestAutoReady_2,
        JRadioButton boardDisconnectAutoRestart_1,
        JRadioButton boardDisconnectAutoRestart_2,
        JRadioButton boardFileOutput_1,
        JRadioButton boardFileOutput_2,
        JRadioButton commandLogOutput_1,
        JRadioButton commandLogOutput_2,
        JRadioButton roomStatisticOutput_1,
        JRadioButton roomStatisticOutput_2
    ) {
        // Row i pairs with GROUP_NAMES[i]. For example, row 2 holds the three repeatGameDelay
        // buttons and is saved as RepeatGameDelay=0, 1 or 2.
        radioGroups = new JRadioButton[][] {
            {boardOpenType_1, boardOpenType_2, boardOpenType_3},
            {scrollAuto_1, scrollAuto_2},
            {repeatGameDelay_1, repeatGameDelay_2, repeatGameDelay_3},
            {timeCountDown_1, timeCountDown_2},
            {cleanLastDebug_1, cleanLastDebug_2},
            {finishGameCloseHTML_1, finishGameCloseHTML_2},
            {contestAutoReady_1, contestAutoReady_2},
            {boardDisconnectAutoRestart_1, boardDisconnectAutoRestart_2},
            {boardFileOutput_1, boardFileOutput_2},
            {commandLogOutput_1, commandLogOutput_2},
            {roomStatisticOutput_1, roomStatisticOutput_2}
        };
        this.debugBGColor_Display = debugBGColor_Display;
        this.debugFontColor_Display = debugFontColor_Display;
        this.debugFontSize_Display = debugFontSize_Display;
        this.debugFontSize_Slider = debugFontSize_Slider;
        this.debugFontSize_Num = debugFontSize_Num;
    }

    /**
     * 讀取設定檔並顯示在介面上，沒有設定檔時為預設值
     */
    public void getInitSetting() throws IOException {
        Properties p = new Properties();
        // A missing file leaves p empty, so every getProperty below falls back to its default.
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                p.load(reader);
            }
        }
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            // The stored value is a button index within the group. With no entry it is "0", and
            // the first button is selected.
            radioGroups[i][Integer.parseInt(p.getProperty(GROUP_NAMES[i], "0"))].setSelected(true);
        }
        // Colours are stored as a decimal RGB int without alpha. The default 0 gives black; the
        // font default 16777215 (0xFFFFFF) gives white.
        debugBGColor_Display.setBackground(new Color(Integer.parseInt(p.getProperty("DebugBGColor", "0"))));
        debugFontColor_Display.setBackground(new Color(Integer.parseInt(p.getProperty("DebugFontColor", "16777215"))));

        int fontSize = Integer.parseInt(p.getProperty("DebugFontSize", "16"));
        debugFontSize_Slider.setValue(fontSize);
        debugFontSize_Num.setText(Integer.toString(fontSize));
        // The cast picks deriveFont(float), which changes the size; deriveFont(int) would change
        // the style instead.
        debugFontSize_Display.setFont(debugFontSize_Display.getFont().deriveFont((float) fontSize));
    }

    /**
     * 把介面上的設定寫入設定檔
     */
    public void setInitSetting() throws IOException {
        Properties p = new Properties();
        for (int i = 0; i < GROUP_NAMES.length; i++) {
            for (int j = 0; j < radioGroups[i].length; j++) {
                // Only a selected button writes its index. A group with no selection is omitted
                // and reads back as 0.
                if (radioGroups[i][j].isSelected()) p.setProperty(GROUP_NAMES[i], Integer.toString(j));
            }
        }
        // getRGB carries the alpha byte in its top bits, so opaque white is -1. Masking with
        // 0xFFFFFF stores 16777215, the form getInitSetting reads.
        p.setProperty("DebugBGColor", Integer.toString(debugBGColor_Display.getBackground().getRGB() & 0xFFFFFF));
        p.setProperty("DebugFontColor", Integer.toString(debugFontColor_Display.getBackground().getRGB() & 0xFFFFFF));
        p.setProperty("DebugFontSize", Integer.toString(debugFontSize_Slider.getValue()));
        // Creates the Setting folder on first save so that FileWriter can open the file.
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            p.store(writer, null);
        }
    }
}
