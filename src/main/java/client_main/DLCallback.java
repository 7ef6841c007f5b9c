package client_main;

interface DLCallback {

	//---- download and install the game library at updateURL ----
	void updateLibrary(String gameType, String updateURL);
}
