/*
 * Stand-in for the console-view library's AbstractView (the library is not served by Maven Central):
 * only the members that client.DynActionView uses.
 */
package io.bretty.console.view;

import java.io.IOException;

public abstract class AbstractView {

    protected final String runningTitle;
    protected final String nameInParentMenu;
    protected final ViewConfig viewConfig;

    /** the view goBack returns to; none for a top view */
    protected AbstractView parentView;

    public AbstractView(String runningTitle, String nameInParentMenu) {
        this(runningTitle, nameInParentMenu, new ViewConfig());
    }

    public AbstractView(String runningTitle, String nameInParentMenu, ViewConfig viewConfig) {
        this.runningTitle = runningTitle;
        this.nameInParentMenu = nameInParentMenu;
        this.viewConfig = viewConfig;
    }

    public abstract void display();

    /** waits until Enter is pressed (or the input ends) */
    protected void pause() {
        System.out.println(viewConfig.pauseMessage);
        try {
            for (int c = System.in.read(); c != -1 && c != '\n'; c = System.in.read()) { }
        }
        catch (IOException ignored) { }
    }

    /** shows the parent view again */
    protected void goBack() {
        if (parentView != null) parentView.display();
    }
}
