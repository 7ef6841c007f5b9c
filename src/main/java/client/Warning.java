/*
 * Checked exception for expected network failures; its Type lets callers branch on the cause
 * instead of parsing the message.
 */
package client;

/**
 * 可預期的錯誤，由呼叫端處理
 */
public class Warning extends Exception {

    /**
     * 錯誤種類
     */
    public enum Type {
        WEBSERVER_RECV_TIMEOUT,
        WEBSERVER_RECV_ERROR,
        SERVER_CONNECT_ERROR,
        SERVER_SEND_ERROR,
        SERVER_RECV_ERROR
    }

    /**
     * 錯誤種類
     */
    private Type type;

    /**
     * message becomes getMessage(), which DistributePortSocket passes on to its callback.
     */
    public Warning(Type type, String message) {
        super(message);
        this.type = type;
    }

    /**
     * 取得錯誤種類
     * @return 錯誤種類
     */
    public Type getType() {
        return type;
    }
}
