/*
 * Shows a text file, read as UTF-8, in a read-only scrolling dialog over the given parent window.
 * If the file cannot be read, it logs the stack trace and shows an error dialog naming the path
 * instead.
 */
package client;

import java.awt.Component;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * 顯示版本紀錄(.md)
 */
public class VersionLogViewer {

    /**
     * 版本紀錄檔路徑
     */
    private String mdPath;

    /**
     * 父視窗
     */
    private Component parent;

    public VersionLogViewer(String mdPath, Component parent) {
        this.mdPath = mdPath;
        this.parent = parent;
    }

    /**
     * 顯示版本紀錄
     */
    public void show() {
        try {
            // The whole file is read at once. The text area is sized at 20 rows by 60 columns, and
            // the scroll pane takes care of longer text.
            JTextArea text = new JTextArea(new String(Files.readAllBytes(Paths.get(mdPath)), StandardCharsets.UTF_8), 20, 60);
            text.setEditable(false);
            JOptionPane.showMessageDialog(parent, new JScrollPane(text), "Version Log", JOptionPane.PLAIN_MESSAGE);
        }
        catch (IOException e) {
            Message.printError(ExceptionUtils.getStackTrace(e));
            JOptionPane.showMessageDialog(parent, String.format("Read \"%s\" ERROR", mdPath), "Version Log Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
