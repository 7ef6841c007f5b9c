/*
 * Checks the order of a view's display using a stubbed System.in. The view runs its action, pauses
 * for one line of input, and then displays its parent view.
 */
package client;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DynActionViewTest {

    /** 記錄動作時還沒讀的輸入 */
    static class Step extends DynActionView {
        final List<String> steps;
        final ByteArrayInputStream input;

        Step(String name, List<String> steps, ByteArrayInputStream input) {
            super(name, name);
            this.steps = steps;
            this.input = input;
        }

        public void action() {
            // Records the running title together with the number of input bytes still unread at
            // that moment.
            steps.add(String.format("%s %d", runningTitle, input.available()));
        }
    }

    @Test
    public void displayRunsTheActionThenPausesThenGoesBack() {
        InputStream in = System.in;
        ByteArrayInputStream input = new ByteArrayInputStream("\nmenu".getBytes());
        List<String> steps = new ArrayList<>();
        System.setIn(input);
        try {
            // menu's display only runs its action, so going back to it adds one entry and no
            // further pause.
            Step menu = new Step("menu", steps, input) {
                @Override
                public void display() {
                    action();
                }
            };
            new Step("score", steps, input) {
                {
                    parentView = menu;
                }
            }.display();
        }
        finally {
            System.setIn(in);
        }
        // "\nmenu" is 5 bytes: score's action sees all 5, the pause consumes the newline, and
        // menu's action then sees 4.
        assertEquals(Arrays.asList("score 5", "menu 4"), steps);
    }
}
