/*
 * A small WebSocket server that tells a connecting board page which port the main board server
 * ended up on. It binds to port 2222 in OPEN start mode or 2223 otherwise, on all interfaces for
 * REMOTE or loopback only otherwise. Each new connection is immediately sent "port N". Once it is
 * listening it asks the main server to open the page, unless in command mode, and the main server
 * stops it as soon as the board connects there.
 */
package client;

import java.net.InetSocketAddress;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

class BoardDistributionServer extends WebSocketServer{

    /**
     * 傳遞port
     */
    private int distributionPort;
    /**
     * 主要的Board WebSocket Server
     */
    private BoardWebSocketServer webSocketServer;
    /**
     * 是否為命令模式
     */
    private boolean isCLI;

    BoardDistributionServer(
        Room_SettingFile.BoardOpenType type,
        int distributionPort,
        SettingFile.STARTMODE startMode,
        BoardWebSocketServer webSocketServer,
        boolean isCLI
    ) {
        super(new InetSocketAddress(
            (type == Room_SettingFile.BoardOpenType.REMOTE)?"0.0.0.0":"127.0.0.1",
            (startMode == SettingFile.STARTMODE.OPEN)?2222:2223
        ));

        this.distributionPort = distributionPort;
        this.webSocketServer = webSocketServer;
        this.isCLI = isCLI;
    }

    public void onClose( WebSocket conn, int code, String reason, boolean remote ) {
        Message.printInfo(">> Distribution Server Close (%d) - %s", code, reason);
    }

    public void onError( WebSocket conn, Exception ex ) {
        Message.printError("ERROR: Distribution WebSocket ERROR");
        Message.printError(ExceptionUtils.getStackTrace(ex));
    }

    public void onMessage(WebSocket conn, String message) {
        Message.printInfo(">> Distribution Server recv: %s", message);
    }

    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        InetSocketAddress address = conn.getRemoteSocketAddress();
        Message.printInfo(
            ">> Distribution Server Connect Successfully (IP: %s, Port: %d)",
            address.getAddress().getHostAddress(),
            address.getPort()
        );
        // For example, if the main server was given port 51234, the page receives "port 51234" and
        // reconnects to that port.
        conn.send(String.format("port %d", distributionPort));
    }

    public void onStart() {
        Message.printInfo(
            ">> Distribution Server Start (IP: %s, Port: %d)",
            this.getAddress().getAddress().getHostAddress(),
            this.getPort()
        );

        // The page is opened only after this server is listening, so its first connection to the
        // fixed port can succeed.
        if (!isCLI) webSocketServer.startHTML();
    }
}
