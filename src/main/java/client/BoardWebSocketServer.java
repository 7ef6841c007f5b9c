/*
 * A base WebSocket server that a board page connects to, with subclasses supplying the page path
 * and the reaction to an unexpected close. It binds a port chosen by the OS. In REMOTE mode that
 * port is shown to the user; otherwise a BoardDistributionServer on the fixed port hands it to the
 * page. Callers use start_and_wait_Connect, which blocks until the page sends
 * "initial_board_finish". Later messages queue in recvData for recv, and send broadcasts to every
 * connection. stopWebServer sets closing so the resulting onClose skips the error handling.
 */
package client;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public abstract class BoardWebSocketServer extends WebSocketServer {

    /**
     * 存在queue裡的data，給呼叫端read
     */
    private Queue<String> recvData = new LinkedList<>();

    /**
     * 是開啟browser還是區域網域
     */
    private Room_SettingFile.BoardOpenType type;

    /**
     * Room
     */
    private Room room;

    /**
     * Game，在play時會使用
     */
    private Game game;

    /**
     * 啟動模式
     */
    private SettingFile.STARTMODE startMode;

    /**
     * game類型
     */
    private String gameType;

    /**
     * 是否為命令模式
     */
    private boolean isCLI;

    /**
     * 是否在play
     */
    private boolean isPlay;

    /**
     * 是否正在關閉
     */
    private boolean closing;

    /**
     * Port是否有被使用
     */
    private boolean port_used;

    /**
     * 關閉Server時是否Send exit
     */
    private boolean needCloseWeb;

    /**
     * 傳遞port
     */
    private BoardDistributionServer distributionServer;

    public BoardWebSocketServer(
        Room_SettingFile.BoardOpenType type,
        SettingFile.STARTMODE startMode,
        Room room,
        Game game,
        String gameType,
        boolean isCLI,
        boolean isPlay,
        boolean needCloseWeb
    )throws Warning {

        // Port 0 lets the OS pick a free port; the real value is read through getPort once the
        // server has started.
        super(new InetSocketAddress(
            (type == Room_SettingFile.BoardOpenType.REMOTE)?"0.0.0.0":"127.0.0.1",
            0
        ));

        // Only BROWSER mode checks ahead whether the fixed distribution port is free, before
        // anything is started.
        if (type == Room_SettingFile.BoardOpenType.BROWSER) {
            int port = (startMode == SettingFile.STARTMODE.OPEN)?2222:2223;

            if (!SocketConnect.available(
                port
            )) {
                // With port_used set, start_and_wait_Connect returns at once without starting, so
                // the caller does not block forever.
                port_used = true;
                if (!isCLI) {
                    // The dialog is shown on the Swing event thread through invokeLater rather
                    // than on the constructing thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Message.printError("ERROR: Port is used.");
                            JOptionPane.showMessageDialog(
                                room,
                                String.format("Port %d is already being used.", port),
                                "Port ERROR",
                                JOptionPane.INFORMATION_MESSAGE
                            );
                        }
                    });
                }
                else {
                    Message.printCLI("ERROR: Port is used.");
                }
            }
            else {
                port_used = false;
            }
        }

        this.type = type;
        this.room = room;
        this.game = game;
        this.startMode = startMode;
        this.gameType = gameType;
        this.isCLI = isCLI;
        this.isPlay = isPlay;
        this.needCloseWeb = needCloseWeb;
    }

    public void onClose( WebSocket conn, int code, String reason, boolean remote ) {
        Message.printInfo(">> WebSocket Server Close (%d) - %s", code, reason);

        // A close caused by stopWebServer is expected; any other close ends the game in play mode
        // or calls the subclass hook otherwise.
        if (!closing){
            if (isPlay){
                game.close(null);
            }
            else{
                boardCloseErrorListener();
            }
        }
    }

    public void onError( WebSocket conn, Exception ex ) {
        Message.printError("ERROR: WebSocket Server ERROR");
        Message.printError(ExceptionUtils.getStackTrace(ex));
    }

    public void onMessage(WebSocket conn, String message) {
        Message.printInfo(">> WebSocket Server recv: %s", message);
        // This handshake message is not queued; it wakes the thread blocked in
        // start_and_wait_Connect on this object's monitor.
        if (message.equals("initial_board_finish")){
            synchronized (this) {
                try {
                    this.notifyAll();
                }
                catch (Exception ignored){}
            }
        }
        else {
            // recvData is the monitor that recv waits on, so adding and notifying under it wakes
            // one waiting reader.
            synchronized (recvData) {
                recvData.add(message);
                recvData.notify();
            }
        }
    }

    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        InetSocketAddress address = conn.getRemoteSocketAddress();
        Message.printInfo(
            ">> WebSocket Server Connect Successfully (IP: %s, Port: %d)",
            address.getAddress().getHostAddress(),
            address.getPort()
        );
        // The page's first message is the game type; after that the distribution server has served
        // its purpose and is stopped.
        conn.send(gameType);
        try {
            if (distributionServer != null) distributionServer.stop();
        }
        catch (Exception e){
            Message.printError("ERROR: Stop Distribution ERROR");
            Message.printError(ExceptionUtils.getStackTrace(e));
        }
    }

    public void onStart() {
        Message.printInfo(
            ">> WebSocket Server Start (IP: %s, Port: %d)",
            this.getAddress().getAddress().getHostAddress(),
            this.getPort()
        );

        if (type == Room_SettingFile.BoardOpenType.REMOTE){
            startHTML();
        }
        else {
            // getPort here gives the OS-chosen port, which is known only now, so the distribution
            // server is created in onStart. Reuse-address allows rebinding the fixed port right
            // after an earlier run released it.
            distributionServer = new BoardDistributionServer(type, this.getPort(), startMode, this, this.isCLI);
            distributionServer.setReuseAddr(true);
            distributionServer.start();
        }
    }

    public String recv(int timeout)throws Warning {
        synchronized (recvData) {
            // A timeout of 0 or less waits with no limit. For example, with timeout 500, a wake-up
            // after 200 ms that finds the queue still empty waits about 300 ms more, and the loop
            // throws once none is left.
            long deadline = System.currentTimeMillis() + timeout;
            while (recvData.isEmpty()){
                try {
                    long left = deadline - System.currentTimeMillis();
                    if (timeout > 0 && left <= 0){
                        throw new Warning(Warning.Type.WEBSERVER_RECV_TIMEOUT, "WEBSOCKET RECV TIMEOUT");
                    }
                    recvData.wait((timeout > 0) ? left : 0);
                }
                catch (InterruptedException e){
                    Message.printError(ExceptionUtils.getStackTrace(e));
                    throw new Warning(Warning.Type.WEBSERVER_RECV_ERROR, "WEBSOCKET RECV ERROR");
                }
            }
            // Messages are returned in arrival order, one per call.
            return recvData.remove();
        }
    }

    public String recv()throws Warning{
        return recv(0);
    }

    public void send(String data){
        Message.printInfo("<< WebSocket Server send: %s", data);
        broadcast(data);
    }

    public void start_and_wait_Connect(){
        if (port_used) return;

        start();
        Message.printInfo(">> Wait for Board connecting");
        Message.printCLI("Wait for Board connecting...");
        // This blocks until onMessage receives "initial_board_finish" and calls notifyAll on this
        // object.
        synchronized(this) {
            try {
                this.wait();
            }
            catch (Exception ignored){}
        }
        Message.printInfo(">> Board connected");
    }

    public void stopWebServer(){
        Message.printInfo(">> Close WebSocket Server");
        // The flag must be set before stop, because stopping triggers onClose, which checks it.
        closing = true;

        if (this.needCloseWeb){
            // "exit" is broadcast while the connections are still open, before stop closes them.
            send("exit");
        }

        try {
            this.stop();

        } catch (IOException | InterruptedException e) {
            Message.printError(ExceptionUtils.getStackTrace(e));
        }
        if (distributionServer != null) {
            try {
                distributionServer.stop();
            } catch (IOException | InterruptedException e) {
                Message.printError(ExceptionUtils.getStackTrace(e));
            }
        }
    }

    /**
     * 開啟browser
     * @param index 檔案路徑或網址
     * @return 是否支援開啟browser
     */
    public static boolean openWebpage(String index) {
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                // A string containing "://" is used as a URI; anything else is treated as a local
                // file path and turned into a file URI. The result reports only whether browsing
                // is supported, so a failed browse is logged and still returns true.
                desktop.browse(index.contains("://") ? URI.create(index) : new File(index).toURI());
                return true;
            } catch (Exception e) {
                Message.printError(ExceptionUtils.getStackTrace(e));
                return true;
            }
        }
        return false;
    }

    public void startHTML(){
        if (type == Room_SettingFile.BoardOpenType.BROWSER) {
            Message.printInfo(">> start opening browser");
            // Without desktop browse support no page can connect, so the servers are shut down.
            if (!openWebpage(getHtmlFileName())) stopWebServer();
            Message.printInfo(">> finish opening browser");
        }
        else if (type == Room_SettingFile.BoardOpenType.REMOTE){
            if (!isCLI){
                // The GUI shows the port in the room title. Command mode prints it instead, and in
                // play mode it also emits the bare port number through printPlay.
                room.changeTitle(String.format("Waiting for board connection at (Port %d)", this.getPort()));
            }
            else {
                Message.printCLI(String.format("Waiting for board connection at (Port %d)", this.getPort()));
                if (isPlay) Message.printPlay("%d", this.getPort());
            }
        }
    }

    /**
     * 取得index檔名
     * @return 檔名
     */
    protected abstract String getHtmlFileName();

    /**
     * Board close時需要的listener
     */
    protected abstract void boardCloseErrorListener();
}
