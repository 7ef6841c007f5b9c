package client;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * 遊戲設定介面，由遊戲Library繼承
 */
public abstract class UI {

    /**
     * 檢查設定是否完成
     * @param roomSetting 房間設定
     * @return 錯誤訊息，完成時為空字串
     */
    public abstract String checkAllDone(Room_SettingFile roomSetting);

    /**
     * 取得設定介面
     */
    public abstract JPanel getUIPanel();

    /**
     * 取得Tab鍵的順序
     * @param last 最後一個元件
     */
    public abstract Component[] getTabOrder(Component last);

    /**
     * 取得遊戲設定
     */
    public abstract SettingFile getSetting();
}
