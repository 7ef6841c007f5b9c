/*
 * Tests the board server by standing in for the board web page. Board is a minimal subclass that
 * counts unexpected closes with a latch, Page is a WebSocket client that queues what it receives,
 * and connectBoard walks the handshake every test uses. The tests cover message order in both
 * directions, the receive timeout, a stop versus an unexpected close, and the port-in-use line
 * printed in CLI mode.
 */
package client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;

public class BoardWebSocketServerTest {

    /** 遊戲Library寫的Board Server */
    static class Board extends BoardWebSocketServer {
        /**
         * Counted down by boardCloseErrorListener; a count still at 1 means no unexpected close
         * was reported.
         */
        final CountDownLatch closedUnexpectedly = new CountDownLatch(1);

        Board(Room_SettingFile.BoardOpenType type, SettingFile.STARTMODE startMode, boolean isCLI) throws Warning {
            super(type, startMode, null, null, "Sample", isCLI, false, true);
        }

        protected String getHtmlFileName() {
            return "index.html";
        }

        protected void boardCloseErrorListener() {
            closedUnexpectedly.countDown();
        }
    }

    /** 盤面網頁 */
    static class Page extends WebSocketClient {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();

        Page(int port) {
            super(URI.create("ws://127.0.0.1:" + port));
        }

        public void onOpen(ServerHandshake handshake) { }

        public void onMessage(String message) {
            received.add(message);
        }

        public void onClose(int code, String reason, boolean remote) { }

        public void onError(Exception e) { }

        String next() throws InterruptedException {
            // Waits at most 10 seconds for each message, failing the test instead of hanging.
            String message = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(message);
            return message;
        }
    }

    /** 像盤面網頁一樣連線：先問2223的port，再連到該port並完成初始化 */
    static Page connectBoard(Board board) throws Exception {
        // start_and_wait_Connect blocks until the page finishes initializing, so it runs on its
        // own thread, which is joined at the end.
        Thread waiting = new Thread(board::start_and_wait_Connect);
        waiting.start();

        Page distribution = new Page(2223);
        // The distribution server on 2223 may not be listening yet. Up to 100 tries are made, 100
        // ms apart, each with a fresh client.
        for (int i = 0; !distribution.connectBlocking() && i < 100; i++) {
            Thread.sleep(100);
            distribution = new Page(2223);
        }
        String port = distribution.next();
        assertTrue(port, port.matches("port \\d+"));

        Page page = new Page(Integer.parseInt(port.substring("port ".length())));
        assertTrue(page.connectBlocking());
        // The first message on the board's port is the name given to the Board constructor, here
        // "Sample".
        assertEquals("Sample", page.next());
        for (int i = 0; !distribution.isClosed() && i < 100; i++) Thread.sleep(100);
        assertTrue("the distribution server stops", distribution.isClosed());

        // This message lets start_and_wait_Connect return; the waiting thread must have ended
        // within 10 seconds.
        page.send("initial_board_finish");
        waiting.join(10000);
        assertFalse(waiting.isAlive());
        return page;
    }

    @Test(timeout = 60000)
    public void aBoardConnectsThroughTheDistributionServerAndExchangesMessages() throws Exception {
        Board board = new Board(Room_SettingFile.BoardOpenType.NONE, SettingFile.STARTMODE.CONTEST, false);
        Page page = connectBoard(board);

        page.send("move 3");
        assertEquals("move 3", board.recv());
        // 盤面連續送來的訊息，recv等待時也一個不少、依序收到
        PrintStream err = System.err;
        // Standard error goes to a null stream during the 50000-message flood and is restored in
        // finally.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            new Thread(() -> { for (int i = 0; i < 50000; i++) page.send("m" + i); }).start();
            for (int i = 0; i < 50000; i++) assertEquals("m" + i, board.recv());
        }
        finally {
            System.setErr(err);
        }
        board.send("turn");
        assertEquals("turn", page.next());
        try {
            // With nothing sent, recv(200) must throw a Warning of type WEBSERVER_RECV_TIMEOUT
            // instead of returning.
            board.recv(200);
            fail();
        }
        catch (Warning e) {
            assertEquals(Warning.Type.WEBSERVER_RECV_TIMEOUT, e.getType());
        }

        board.stopWebServer();
        // Stopping sends "exit" to the page and leaves the latch untouched.
        assertEquals("exit", page.next());
        assertEquals("stopping is not an unexpected close", 1, board.closedUnexpectedly.getCount());
    }

    @Test(timeout = 60000)
    public void aBoardThatClosesUnexpectedlyCallsTheListener() throws Exception {
        Board board = new Board(Room_SettingFile.BoardOpenType.NONE, SettingFile.STARTMODE.CONTEST, false);
        connectBoard(board).closeBlocking();

        assertTrue(board.closedUnexpectedly.await(10, TimeUnit.SECONDS));
        board.stopWebServer();
    }

    @Test(timeout = 60000)
    public void aBrowserBoardNeverStartsWhenItsDistributionPortIsTaken() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream cli = new ByteArrayOutputStream();
        try (ServerSocket taken = new ServerSocket(2222, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setOut(new PrintStream(cli, true));
            new Board(Room_SettingFile.BoardOpenType.BROWSER, SettingFile.STARTMODE.OPEN, true).start_and_wait_Connect();
        }
        finally {
            System.setOut(out);
        }
        assertEquals(String.format("ERROR: Port is used.%n"), cli.toString());
    }
}
