package client;

/**
 * 遊戲，由遊戲Library繼承
 */
public abstract class Game {

    /**
     * 結束遊戲
     * @param message 結束原因，可為null
     */
    public abstract void close(String message);
}
