/*
 * A console view base class whose display runs the subclass's action, then pauses for the user and
 * returns to the parent menu, so subclasses only implement action.
 */
package client;

import io.bretty.console.view.AbstractView;
import io.bretty.console.view.ViewConfig;

/**
 * 動態顯示格式抽象類別
 */
public abstract class DynActionView extends AbstractView {

    public DynActionView(String runningTitle, String nameInParentMenu) {
        super(runningTitle, nameInParentMenu);
    }

    public DynActionView(String runningTitle, String nameInParentMenu, ViewConfig viewConfig) {
        super(runningTitle, nameInParentMenu, viewConfig);
    }

    /**
     * 動作
     */
    public abstract void action();

    /**
     * 執行動作後暫停並返回上一層
     */
    @Override
    public void display() {
        action();

        this.pause();
        this.goBack();
    }
}
