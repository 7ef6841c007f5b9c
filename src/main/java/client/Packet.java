/*
 * Holds one message to or from the server as a short action code and a string payload.
 */
package client;

/**
 * 與Server之間傳送的封包：動作代碼與資料
 */
public class Packet {

    /**
     * 動作代碼
     */
    private short action;

    /**
     * 資料
     */
    private String data = "";

    public short getAction() {
        return action;
    }

    public void setAction(short action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    /**
     * data starts as the empty string, so a Packet sent without setData still writes a valid
     * string.
     */
    public void setData(String data) {
        this.data = data;
    }
}
