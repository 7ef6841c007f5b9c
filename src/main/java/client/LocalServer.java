/*
 * Starts a separate server process in the LocalServer subfolder of the program folder and stops it
 * again. startLocalServer must succeed before isAlive or closeLocalServer have a process to act
 * on, and it declines when port 4500 cannot be bound.
 */
package client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * 本機Server：以程序執行程式資料夾下的LocalServer/Server.jar
 */
public class LocalServer {

    /**
     * Server的port
     */
    private static final int PORT = 4500;

    /**
     * Server程序
     */
    private Process process;

    /**
     * 啟動本機Server
     * @return port已被使用時為false
     */
    public boolean startLocalServer() throws IOException {
        if (!SocketConnect.available(PORT)) return false;

        // The child process uses the java binary of the runtime running this client, so no java on
        // the PATH is needed.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "-jar", "Server.jar")
            .directory(new File(ProgramPath.getProgramPath(), "LocalServer"))
            .inheritIO()
            .start();
        return true;
    }

    /**
     * 本機Server是否執行中
     */
    public boolean isAlive() {
        return process != null && process.isAlive();
    }

    /**
     * 結束本機Server
     */
    public void closeLocalServer() {
        if (process != null) process.destroy();
    }
}
