package client_main;

import client.Server;

interface ConnectCallback {

	enum ERROR_CODE {
		VERSION_ERROR,
		CONNECT_ERROR
	}

	//---- the server gave a room ----
	void startGame(Server server);

	//---- gameType is "CG" when the launcher itself is out of date ----
	void connectError(ERROR_CODE code, String message, String updateURL, String gameType);
}
