package client;

import javax.swing.JFrame;

/**
 * 房間統計資訊視窗，由遊戲Library繼承(建構子參數為.info檔路徑)
 */
public abstract class GameRecordList extends JFrame {
}
