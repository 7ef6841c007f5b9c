/*
 * Tests whether a local port is free by opening a ServerSocket on it and closing it at once.
 */
package client;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Socket相關工具
 */
public class SocketConnect {

    /**
     * 檢查port是否可以在本機bind
     * @param port port
     * @return 是否可用
     */
    public static boolean available(int port) {
        // Any bind failure, such as the port being in use, returns false.
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
}
