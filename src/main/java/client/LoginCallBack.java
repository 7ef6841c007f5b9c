package client;

/**
 * Room回呼Login
 */
public interface LoginCallBack {

    /**
     * 重新開放連線按鈕
     */
    void enableConnectBtn();

    /**
     * 顯示Login視窗
     */
    void showWindow();

    /**
     * 重新讀取遊戲設定
     */
    void reLoadGameSetting();
}
