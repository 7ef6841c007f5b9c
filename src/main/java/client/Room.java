/*
 * Base window for a game room whose title can be changed from any thread.
 */
package client;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * 遊戲房間視窗，由遊戲Library繼承
 */
public abstract class Room extends JFrame {

    /**
     * 更改視窗標題
     * @param title 標題
     */
    public void changeTitle(String title) {
        // invokeLater queues setTitle on the Swing event thread.
        SwingUtilities.invokeLater(() -> setTitle(title));
    }

    /**
     * 停止遊戲並關閉連線
     */
    public abstract void stopGame();
}
