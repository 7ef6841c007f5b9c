/*
 * Stand-in for the game server, which is not part of the launcher: it offers the game library archives
 * <game>-<version>.zip of a folder, checks the versions a launcher sends and opens a room port for it.
 *
 * java -jar Server.jar [archive folder, default .] [launcher version it holds, default 1.0]
 * TCP on 127.0.0.1:4500 (a packet: short action, UTF data); the archives over HTTP on 127.0.0.1:4501.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.function.BiFunction;

public class GameServer {

    static final String HOST = "127.0.0.1";
    static File folder;
    static String launcherVersion;

    public static void main(String[] args) throws IOException {
        folder = new File(args.length > 0 ? args[0] : ".");
        launcherVersion = args.length > 1 ? args[1] : "1.0";

        HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 4501), 0);
        http.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
            else exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        http.start();

        try (ServerSocket lobby = new ServerSocket(4500, 50, InetAddress.getByName(HOST))) {
            System.out.printf("Game server on %s:4500 with the archives of %s%n", HOST, folder.getAbsolutePath());
            while (true) {
                Socket socket = lobby.accept();
                new Thread(() -> serve(socket, GameServer::answer)).start();
            }
        }
    }

    /** answers each packet of the socket with the same action, until the socket closes */
    static void serve(Socket socket, BiFunction<Short, String, String> answer) {
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream());
             DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            while (true) {
                short action = in.readShort();
                String data = in.readUTF();
                out.writeShort(action);
                out.writeUTF(answer.apply(action, data));
                out.flush();
            }
        }
        catch (IOException closed) { }
    }

    /** game -> version, from the names of the archives */
    static Map<String, String> games() {
        Map<String, String> games = new TreeMap<>();
        File[] archives = folder.listFiles((dir, name) -> name.endsWith(".zip"));
        for (File archive : archives == null ? new File[0] : archives) {
            String name = archive.getName().substring(0, archive.getName().length() - ".zip".length());
            games.put(name.substring(0, name.lastIndexOf('-')), name.substring(name.lastIndexOf('-') + 1));
        }
        return games;
    }

    static String url(String game, String version) {
        return String.format("http://%s:4501/%s-%s.zip", HOST, game, version);
    }

    /** action 10: "game,version,url,..."; action 1 with "launcher version,game,game version": a room port or an error */
    static String answer(short action, String data) {
        Map<String, String> games = games();
        if (action == 10) {
            StringJoiner list = new StringJoiner(",");
            games.forEach((game, version) -> list.add(game).add(version).add(url(game, version)));
            return list.toString();
        }
        String[] request = data.split(",");
        String game = request[1];
        if (!request[0].equals(launcherVersion)) {
            return String.format("VERSION_ERROR,CG,http://%s:4501/,Launcher Ver.%s is not the server's Ver.%s", HOST, request[0], launcherVersion);
        }
        if (!games.containsKey(game)) return String.format("ERROR,%s is not on this server", game);
        if (!games.get(game).equals(request[2])) {
            return String.format("VERSION_ERROR,%s,%s,%s Ver.%s is not the server's Ver.%s", game, url(game, games.get(game)), game, request[2], games.get(game));
        }
        try {
            return "PORT," + openRoom(game);
        }
        catch (IOException e) {
            return "ERROR," + e.getMessage();
        }
    }

    /** a room port for one launcher: it answers what the room sends */
    static int openRoom(String game) throws IOException {
        ServerSocket room = new ServerSocket(0, 1, InetAddress.getByName(HOST));
        int port = room.getLocalPort();
        new Thread(() -> {
            try (room) {
                serve(room.accept(), (action, data) -> String.format("%s room %d: %s", game, port, data));
            }
            catch (IOException ignored) { }
        }).start();
        return port;
    }
}
