/*
 * Gives the launch working directory, against which the program's subfolders are resolved.
 */
package client;

/**
 * 程式資料夾
 */
public class ProgramPath {

    /**
     * 取得程式資料夾(啟動程式時的工作目錄)，Library、Board、WebServer、Setting、LocalServer都在其下
     * @return 程式資料夾路徑
     */
    public static String getProgramPath() {
        return System.getProperty("user.dir");
    }
}
