/*
 * Exercises the JavaFX print dialog once per close status: seeded settings go into a model, show
 * runs on a background thread, and the test finds the window titled Print. Then, on the FX thread,
 * it checks three things: the controls show the model, edits reach the model at once, and the
 * chosen button sets the close status and lets show return. The index-based lookups rely on find
 * returning controls in scene order.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal.dialogs;

import com.teamdev.jxbrowser.chromium.DuplexMode;
import com.teamdev.jxbrowser.chromium.PageMargins;
import com.teamdev.jxbrowser.chromium.PaperSize;
import com.teamdev.jxbrowser.chromium.PrintSettings;
import com.teamdev.jxbrowser.chromium.internal.PageRanges;
import com.teamdev.jxbrowser.chromium.internal.PrintDialogModel;
import com.teamdev.jxbrowser.chromium.internal.PrintDialogModel.CloseStatus;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class PrintDialogTest {

    @BeforeAll
    static void startToolkit() {
        try {
            // Platform.startup throws IllegalStateException when the toolkit already runs in this
            // JVM, and that case is fine here.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // another test class started it
        }
        // Keeps JavaFX running after the first dialog closes, so later iterations can open
        // another.
        Platform.setImplicitExit(false);
    }

    @Test
    void showsTheModelWritesEditsAndClosesWithTheButtonsStatus() throws Exception {
        for (CloseStatus status : CloseStatus.values()) {
            PrintSettings settings = new PrintSettings();
            settings.setCopies(3);
            settings.setLandscape(true);
            settings.setPaperSize(PaperSize.A4);
            settings.setPageRanges(PageRanges.from("2-3"));
            settings.setPageMargins(new PageMargins(5, 6, 10, 20, 30, 40));
            settings.setDuplexMode(DuplexMode.SHORT_EDGE);
            PrintDialogModel model = new PrintDialogModel(settings);
            // Starting at the other status means the final assertion can pass only if the button
            // set it.
            model.setCloseStatus(status == CloseStatus.PRINT ? CloseStatus.CANCEL : CloseStatus.PRINT);
            // show gets its own thread because the test later joins it, while the FX thread must
            // stay free for the checks.
            Thread caller = new Thread(() -> PrintDialog.show(null, model));
            caller.start();
            Parent root = null;
            // Polls every 20 ms for a showing window titled Print; there is no limit here, so a
            // dialog that never opens stalls the test.
            while (root == null) {
                Thread.sleep(20);
                root = fx(() -> Window.getWindows().stream()
                        .filter(w -> w.isShowing() && "Print".equals(((Stage) w).getTitle()))
                        .map(w -> w.getScene().getRoot()).findFirst().orElse(null));
            }
            Parent dialog = root;
            fx(() -> {
                // combos: printer, layout, color, paper, margins; spinners: copies, from, to,
                // top, bottom, left, right
                List<ComboBox> combos = find(dialog, ComboBox.class);
                List<PrintDialog.Spinner> spinners = find(dialog, PrintDialog.Spinner.class);
                List<RadioButton> radios = find(dialog, RadioButton.class);
                assertEquals("Landscape", combos.get(1).getValue());
                assertEquals(PaperSize.A4, combos.get(3).getValue());
                assertEquals("Custom", combos.get(4).getValue());
                List<Integer> values = new ArrayList<>();
                spinners.forEach(s -> values.add(s.getValue()));
                // Copies 3, range 2 to 3, then margins top 10, bottom 40, left 20, right 30, in
                // the spinner order listed above.
                assertEquals(List.of(3, 2, 3, 10, 40, 20, 30), values);
                assertTrue(radios.get(1).isSelected());
                assertEquals("2-3", PageRanges.to(settings.getPageRanges()));
                assertEquals(DuplexMode.SHORT_EDGE, settings.getDuplexMode());

                combos.get(1).getSelectionModel().select("Portrait");
                combos.get(3).getSelectionModel().select(PaperSize.LETTER);
                spinners.get(0).setValue(7);
                spinners.get(3).setValue(11);
                assertFalse(model.isLandscape());
                assertEquals(PaperSize.LETTER, model.getPaperSize());
                assertEquals(7, model.getCopies());
                assertEquals(11, model.getCustomMargins().getTop());
                // Going to all pages and back must keep the range 2-3 in settings.
                radios.get(0).fire();
                assertTrue(model.isPrintAllPages());
                radios.get(1).fire();
                assertEquals("2-3", PageRanges.to(settings.getPageRanges()));

                String text = status == CloseStatus.PRINT ? "Print" : "Cancel";
                find(dialog, Button.class).stream().filter(b -> text.equals(b.getText()))
                        .findFirst().get().fire();
                return null;
            });
            // Gives show 10 s to return after the button closes the dialog.
            caller.join(10000);
            assertFalse(caller.isAlive());
            assertEquals(status, model.getCloseStatus());
        }
    }

    /**
     * Searches depth-first in child order and does not search inside a match, so controls nested
     * in a Spinner are not collected.
     */
    private static <T> List<T> find(Parent parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Node child : parent.getChildrenUnmodifiable()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Parent) {
                found.addAll(find((Parent) child, type));
            }
        }
        return found;
    }

    private static <T> T fx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // A failed assertion in the task comes out of get as an ExecutionException, and a task not
        // done in 10 s gives a TimeoutException.
        return future.get(10, TimeUnit.SECONDS);
    }
}
