/*
 * Exercises the Swing print dialog once per close status. It builds the dialog on the event
 * dispatch thread and shows it, then checks three things: the controls show the seeded model,
 * edits reach the model at once, and the chosen button hides the dialog and sets the close status.
 * A second test checks that the dialog is packed and centred on its owner. Lookups by index rely
 * on find returning components in container order.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.DuplexMode;
import com.teamdev.jxbrowser.chromium.PageMargins;
import com.teamdev.jxbrowser.chromium.PaperSize;
import com.teamdev.jxbrowser.chromium.PrintSettings;
import com.teamdev.jxbrowser.chromium.internal.PageRanges;
import com.teamdev.jxbrowser.chromium.internal.PrintDialogModel;
import com.teamdev.jxbrowser.chromium.internal.PrintDialogModel.CloseStatus;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

class PrintDialogTest {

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
            PrintDialog dialog = edt(() -> new PrintDialog(null, model));
            // Uses invokeLater rather than edt, so the test does not wait for setVisible to
            // return; the loop below waits for the dialog to show instead.
            SwingUtilities.invokeLater(() -> dialog.setVisible(true));
            while (!edt(dialog::isShowing)) {
                Thread.sleep(20);
            }
            edt(() -> {
                // combos: printer, layout, color, paper, margins; spinners: copies, from, to,
                // top, bottom, left, right
                List<JComboBox> combos = find(dialog, JComboBox.class);
                List<JSpinner> spinners = find(dialog, JSpinner.class);
                List<JRadioButton> radios = find(dialog, JRadioButton.class);
                assertEquals("Landscape", combos.get(1).getSelectedItem());
                assertEquals(PaperSize.A4, combos.get(3).getSelectedItem());
                assertEquals("Custom", combos.get(4).getSelectedItem());
                List<Object> values = new ArrayList<>();
                spinners.forEach(s -> values.add(s.getValue()));
                // Copies 3, range 2 to 3, then margins top 10, bottom 40, left 20, right 30, in
                // the spinner order listed above.
                assertEquals(List.of(3, 2, 3, 10, 40, 20, 30), values);
                assertTrue(radios.get(1).isSelected());
                assertEquals("2-3", PageRanges.to(settings.getPageRanges()));
                assertEquals(DuplexMode.SHORT_EDGE, settings.getDuplexMode());

                combos.get(1).setSelectedItem("Portrait");
                combos.get(3).setSelectedItem(PaperSize.LETTER);
                spinners.get(0).setValue(7);
                spinners.get(3).setValue(11);
                assertFalse(model.isLandscape());
                assertEquals(PaperSize.LETTER, model.getPaperSize());
                assertEquals(7, model.getCopies());
                assertEquals(11, model.getCustomMargins().getTop());
                // Going to all pages and back must keep the range 2-3 in settings.
                radios.get(0).doClick();
                assertTrue(model.isPrintAllPages());
                radios.get(1).doClick();
                assertEquals("2-3", PageRanges.to(settings.getPageRanges()));

                String text = status == CloseStatus.PRINT ? "Print" : "Cancel";
                find(dialog, JButton.class).stream().filter(b -> text.equals(b.getText()))
                        .findFirst().get().doClick();
                return null;
            });
            // This is read on the event dispatch thread, after the click's task there has run.
            assertFalse(edt(dialog::isShowing));
            assertEquals(status, model.getCloseStatus());
        }
    }

    @Test
    void opensPackedOverItsOwner() throws Exception {
        edt(() -> {
            JFrame owner = new JFrame();
            // The owner spans x 100 to 700 and y 50 to 550, so a dialog centred on it has its
            // centre at (400, 300), checked within one pixel.
            owner.setBounds(100, 50, 600, 500);
            owner.setVisible(true);
            PrintDialog dialog = new PrintDialog(owner, new PrintDialogModel(new PrintSettings()));
            // The dialog is never shown here, so its size and place come from the constructor
            // alone.
            assertEquals(dialog.getPreferredSize(), dialog.getSize());
            assertEquals(400, dialog.getBounds().getCenterX(), 1);
            assertEquals(300, dialog.getBounds().getCenterY(), 1);
            owner.dispose();
            return null;
        });
    }

    /**
     * Searches depth-first in child order and does not search inside a match. When looking for
     * JButton it still enters combo boxes and spinners, and the text filter at the call leaves out
     * their inner buttons.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static <T> T edt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeLater(future);
        return future.get(10, TimeUnit.SECONDS);
    }
}
