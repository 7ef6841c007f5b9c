/*
 * Wraps one TCP connection to a game server. Each Packet travels as a two-byte action followed by
 * a length-prefixed modified UTF-8 string. recv reads that layout back into a Packet the caller
 * supplies. Every I/O failure is logged with its stack trace and rethrown as a Warning of a
 * matching type.
 */
package client;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 與遊戲Server的TCP連線，每個Packet以動作代碼(short)與資料(UTF字串)傳送
 */
public class Server {

    /**
     * 連線逾時(毫秒)
     */
    private static final int CONNECT_TIMEOUT = 3000;

    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public Server(String ip, int port) throws Warning {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }
        catch (IOException e) {
            Message.printError(ExceptionUtils.getStackTrace(e));
            // Any connect failure, including the 3000 ms timeout or an unresolvable host, surfaces
            // as SERVER_CONNECT_ERROR.
            throw new Warning(Warning.Type.SERVER_CONNECT_ERROR, String.format("CONNECT TO SERVER (%s:%d) ERROR", ip, port));
        }
    }

    /**
     * 傳送封包
     */
    public void send(Packet packet) throws Warning {
        try {
            out.writeShort(packet.getAction());
            // writeUTF allows at most 65535 encoded bytes; longer data throws an IOException and
            // so becomes SERVER_SEND_ERROR.
            out.writeUTF(packet.getData());
            out.flush();
        }
        catch (IOException e) {
            Message.printError(ExceptionUtils.getStackTrace(e));
            throw new Warning(Warning.Type.SERVER_SEND_ERROR, "SEND TO SERVER ERROR");
        }
    }

    /**
     * 接收封包並填入packet
     * @param timeout 毫秒，0為不限時間
     */
    public void recv(Packet packet, int timeout) throws Warning {
        try {
            // The timeout is set anew on every call, so each recv uses only its own value.
            socket.setSoTimeout(timeout);
            // The action is stored before the data is read, so a failed readUTF leaves packet with
            // the new action and its old data.
            packet.setAction(in.readShort());
            packet.setData(in.readUTF());
        }
        catch (IOException e) {
            Message.printError(ExceptionUtils.getStackTrace(e));
            throw new Warning(Warning.Type.SERVER_RECV_ERROR, "RECEIVE FROM SERVER ERROR");
        }
    }

    /**
     * 關閉連線
     */
    public void close() {
        try {
            socket.close();
        }
        catch (IOException e) {
            Message.printError(ExceptionUtils.getStackTrace(e));
        }
    }
}
