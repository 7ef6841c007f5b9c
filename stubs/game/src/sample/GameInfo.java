/*
 * Stand-in game library (a plug-in, not part of the launcher): the game "Sample".
 */
package sample;

public class GameInfo {

    public static String getGameVersion() {
        return "1.0";
    }
}
