/*
 * Writes console output on two channels. Log lines go to stderr with the loaded game version as a
 * prefix, such as "[Ver.1.2] text"; CLI and play output go to stdout without a prefix.
 */
package client;

/**
 * 輸出訊息：紀錄(Info、Error)寫到stderr，命令模式與play模式的輸出寫到stdout
 */
public class Message {

    /**
     * 目前載入的遊戲版本，由Login設定
     */
    public static String Game_Version = "";

    /**
     * 輸出一般紀錄
     */
    public static void printInfo(String format, Object... args) {
        System.err.println(String.format("[Ver.%s] %s", Game_Version, String.format(format, args)));
    }

    /**
     * 輸出錯誤紀錄，內容不做格式化(可能是stack trace)
     */
    public static void printError(String message) {
        // The message is not passed through String.format, so a '%' inside a stack trace is
        // printed as it is.
        System.err.println(String.format("[Ver.%s] %s", Game_Version, message));
    }

    /**
     * 命令模式的輸出
     */
    public static void printCLI(String message) {
        System.out.println(message);
    }

    /**
     * play模式的輸出
     */
    public static void printPlay(String format, Object... args) {
        System.out.println(String.format(format, args));
    }
}
