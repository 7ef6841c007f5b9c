/*
 * Stand-in for the console-view library's ViewConfig: the texts a view prints.
 */
package io.bretty.console.view;

public class ViewConfig {

    public String pauseMessage = "Press Enter to continue...";
}
