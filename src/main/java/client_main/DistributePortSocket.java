/*
 * Runs on its own thread to get a room from the game server. It sends the launcher version, game
 * type and game version in one Packet, and waits up to 3.5 seconds for a reply. It then closes
 * that connection and, if the reply names a port, connects to that port. The result, a room
 * connection or an error, reaches the callback via invokeLater on the Swing thread.
 */
package client_main;

import client.Packet;
import client.Server;
import client.Warning;

import javax.swing.SwingUtilities;

/**
 * Asks the game server (port 4500) for a room of the game, sending the launcher's and the game's versions.
 */
class DistributePortSocket extends Thread {

	static final int PORT = 4500;
	private static final short ACTION_CONNECT = 1;
	static final int TIMEOUT = 3500;

	private final String version;
	private final String gameType;
	private final String gameVersion;
	private final String ip;
	private final ConnectCallback callback;

	DistributePortSocket(String version, String gameType, String gameVersion, String ip, ConnectCallback callback) {
		this.version = version;
		this.gameType = gameType;
		this.gameVersion = gameVersion;
		this.ip = ip;
		this.callback = callback;
	}

	@Override
	public void run() {
		Runnable result;
		try {
			//---- Ask for a room ----
			Server server = new Server(ip, PORT);
			Packet p = new Packet();
			p.setAction(ACTION_CONNECT);
			p.setData(String.format("%s,%s,%s", version, gameType, gameVersion));
			server.send(p);
			server.recv(p, TIMEOUT);
			server.close();

			//---- PORT,<port> | VERSION_ERROR,<game type or CG>,<update URL>,<message> | ERROR,<message> ----
			final String[] r = p.getData().split(",", 4);
			if(r[0].equals("PORT")) {
				// The room connection is opened on this thread, so a failure to reach that port
				// also ends in the Warning branch.
				Server room = new Server(ip, Integer.parseInt(r[1]));
				result = () -> callback.startGame(room);
			}
			else if(r[0].equals("VERSION_ERROR"))
				result = () -> callback.connectError(ConnectCallback.ERROR_CODE.VERSION_ERROR, r[3], r[2], r[1]);
			else
				result = () -> callback.connectError(ConnectCallback.ERROR_CODE.CONNECT_ERROR, r[1], null, gameType);
		}
		catch (Warning e) {
			result = () -> callback.connectError(ConnectCallback.ERROR_CODE.CONNECT_ERROR, e.getMessage(), null, gameType);
		}
		
		//---- Report on the Swing thread ----
		SwingUtilities.invokeLater(result);
	}
}
