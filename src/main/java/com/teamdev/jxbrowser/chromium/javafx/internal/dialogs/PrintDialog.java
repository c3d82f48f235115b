/*
 * Shows a JavaFX print settings dialog and writes each choice into a shared PrintDialogModel. show
 * queues construction on the FX thread and blocks the caller on a latch until the window closes.
 * The constructor lays out labels and controls in a two-column grid and attaches listeners that
 * write each control's value into the model. It then loads the controls from the model, so this
 * loading also writes those values back through the listeners. Print and Cancel record a close
 * status before closing, and the nested Spinner repeats its arrow steps on a per-spinner daemon
 * executor that show stops afterwards.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal.dialogs;

import com.teamdev.jxbrowser.chromium.PageMargins;
import com.teamdev.jxbrowser.chromium.PageRange;
import com.teamdev.jxbrowser.chromium.PaperSize;
import com.teamdev.jxbrowser.chromium.internal.PrintDialogModel;
import com.teamdev.jxbrowser.chromium.javafx.internal.FXUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Duration;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Modal dialog window used to change various printing settings.
 */
public class PrintDialog {
    /**
     * This is the core class tha represents all print settings.
     */
    final PrintDialogModel model;

    /**
     * The top level window of the dialog.
     */
    Stage dialogStage;

    /**
     * The JavaFX node that triggered showing this dialog.
     */
    private final Node ownerNode;

    /**
     * The combo box with all installed system printers.
     */
    ComboBox<String> printerBox;

    /**
     * The combo box with orientation of the page layout:
     * "Landscape" or "Portrait".
     */
    private ComboBox<String> orientationBox;

    /**
     * The combo box with color modes: "Color" or "Black and White".
     */
    private ComboBox<String> colorModeBox;

    /**
     * The combo box with supported paper sizes.
     */
    private ComboBox<PaperSize> paperSizeBox;

    /**
     * The combo box with page margins modes: "Default" or "Custom".
     */
    private ComboBox<String> marginsModeBox;


    /**
     * Modal dialog for changing print settings.
     * @param ownerNode the "parent" node that triggered showing the dialog.
     * @param model the underlying print settings model
     */
    private PrintDialog(final Node ownerNode, final PrintDialogModel model) {
        // Runs only inside show's runLater task, so every control and the Stage are created on the
        // JavaFX application thread, as JavaFX requires.
        this.model = model;
        this.ownerNode = ownerNode;

        // The owner window comes from the node; with WINDOW_MODAL only that owner window is
        // blocked while the dialog is open, and initOwner must be called before the stage is
        // shown.
        Window parentWindow = FXUtil.getWindowForNode(this.ownerNode);
        this.dialogStage = new Stage(StageStyle.UTILITY);
        this.dialogStage.initOwner(parentWindow);
        this.dialogStage.initModality(Modality.WINDOW_MODAL);
        this.dialogStage.setResizable(false);

        GridPane dialogRootNode = new GridPane();
        dialogRootNode.setPadding(new Insets(10, 10, 7, 10));

        final GridPane formContainer = new GridPane();
        formContainer.setHgap(10);
        formContainer.setVgap(10);

        // Fixes the label column at 90 px so the right-aligned labels line up; column 1 takes its
        // width from the controls.
        ColumnConstraints col1 = new ColumnConstraints(90);
        formContainer.getColumnConstraints().add(col1);

        // Labels fill column 0, rows 0 to 7; each control below is added to column 1 at the row of
        // its label.
        formContainer.add(createLabel("Printer name:", Pos.CENTER_RIGHT), 0, 0);

        formContainer.add(createLabel("Layout:", Pos.CENTER_RIGHT), 0, 1);
        formContainer.add(createLabel("Color:", Pos.CENTER_RIGHT), 0, 2);
        formContainer.add(createLabel("Paper size:", Pos.CENTER_RIGHT), 0, 3);
        formContainer.add(createLabel("Copies:", Pos.CENTER_RIGHT), 0, 4);
        // Pages, Options and Margins align to the top because their controls span several lines;
        // the margins label gets 4 px of top padding to shift it down beside its combo box.
        formContainer.add(createLabel("Pages:", Pos.TOP_RIGHT), 0, 5);
        formContainer.add(createLabel("Options:", Pos.TOP_RIGHT), 0, 6);
        Label marginsLabel = createLabel("Margins:", Pos.TOP_RIGHT);
        marginsLabel.setPadding(new Insets(4, 0, 0, 0));
        formContainer.add(marginsLabel, 0, 7);

        // Printer list:
        formContainer.add(createPrinterBox(), 1, 0);

        // Orientation drop-down list:
        orientationBox = new ComboBox();
        // These strings are compared literally in the listener and again when the controls are
        // loaded, so renaming one means changing every copy.
        orientationBox.getItems().addAll("Portrait", "Landscape");
        orientationBox.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                         public void changed(
                                 final ObservableValue observableValue,
                                 final String oldValue,
                                 final String newValue
                         ) {
                             // Any selection other than the exact string "Landscape" is stored as
                             // portrait.
                             model.setLandscape(newValue.equals("Landscape"));
                         }
                     }
                );

        formContainer.add(orientationBox, 1, 1);

        // Color mode drop-down list:
        colorModeBox = new ComboBox();
        colorModeBox.getItems().addAll("Color", "Black and White");
        colorModeBox.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    public void changed(
                            final ObservableValue observableValue,
                            final String oldValue,
                            final String newValue
                    ) {
                        // Only the exact string "Color" turns color mode on; "Black and White"
                        // turns it off.
                        model.setColorMode(newValue.equals("Color"));
                    }
                }
        );

        formContainer.add(colorModeBox, 1, 2);

        // Paper size drop-down list:
        paperSizeBox = new ComboBox();
        // Lists every PaperSize constant in declaration order; the combo box shows each one
        // through its toString.
        paperSizeBox.getItems().addAll(PaperSize.values());
        paperSizeBox.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener<PaperSize>() {
                    public void changed(
                            final ObservableValue observableValue,
                            final PaperSize oldValue,
                            final PaperSize newValue
                    ) {
                        // Reads the selection model instead of newValue; both hold the same item
                        // when this listener runs.
                        PaperSize paperSize =
                                paperSizeBox.getSelectionModel().getSelectedItem();
                        model.setPaperSize(paperSize);
                    }
                }
        );

        formContainer.add(paperSizeBox, 1, 3);


        // Copies number spinner:
        copiesSpinner = new Spinner(1, Integer.MAX_VALUE);
        // Fires for every accepted edit, so typing "12" sends 1 and then 12 to the model.
        copiesSpinner.valueProperty().addListener(new ChangeListener<Number>() {
            public void changed(
                    final ObservableValue observableValue,
                    final Number oldValue,
                    final Number newValue
            ) {
                model.setCopies(newValue.intValue());
            }
        });

        formContainer.add(copiesSpinner, 1, 4);

        // Page range print settings:
        GridPane rangeBox = new GridPane();
        rangeBox.setPadding(new Insets(2, 0, 0, 0));

        // The ToggleGroup makes the two radio buttons exclusive, so selecting one deselects the
        // other.
        final ToggleGroup rangeGroup = new ToggleGroup();
        rangeBox.setHgap(5);
        allPagesRadio = new RadioButton("All");
        rangeRadio = new RadioButton("From:");
        allPagesRadio.setToggleGroup(rangeGroup);
        rangeRadio.setToggleGroup(rangeGroup);

        final Label toLabel = new Label("To:");
        fromSpinner = new Spinner(1, Integer.MAX_VALUE);
        toSpinner = new Spinner(1, Integer.MAX_VALUE);

        rangeBox.add(allPagesRadio, 0, 0);
        rangeBox.add(rangeRadio, 0, 1);

        rangeBox.add(fromSpinner, 1, 1);
        rangeBox.add(toLabel, 2, 1);
        rangeBox.add(toSpinner, 3, 1);

        // Ignores its arguments and reads both spinners, which lets the "All" listener call it
        // with nulls to push the current range.
        final ChangeListener<Number> pageRangeListener = new ChangeListener<Number>() {
            @Override public void changed(final ObservableValue observable, final Number oldValue,
                                          final Number newValue) {
                int start = fromSpinner.getValue();
                int end = toSpinner.getValue();
                model.printPageRanges(start, end);
            }
        };
        // Selecting "All" prints all pages; deselecting it sends the From/To spinners' range. The
        // spinners are disabled only while "All" is selected.
        allPagesRadio.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override public void changed(final ObservableValue observable, final Boolean oldValue,
                                          final Boolean newValue) {
                Boolean allPages = newValue;
                fromSpinner.setDisable(allPages);
                toSpinner.setDisable(allPages);
                // The selected property never holds null, so unboxing newValue is sound here.
                if (allPages) {
                    model.printAllPages();
                } else {
                    pageRangeListener.changed(null, null, null);
                }
            }
        });
        // Either spinner changing sends the whole from/to pair, so the model always gets both ends
        // together.
        fromSpinner.valueProperty().addListener(pageRangeListener);
        toSpinner.valueProperty().addListener(pageRangeListener);

        formContainer.add(rangeBox, 1, 5);

        // Page print options section:
        VBox optionsBox = new VBox(10);
        // Each check box below maps one-to-one onto a model flag; the listeners fire only when the
        // selection actually changes.
        headersAndFootersCheck = new CheckBox("Headers and footers");
        backgroundGraphicsCheck = new CheckBox("Background graphics");
        twoSidedCheck = new CheckBox("Two-sided");

        headersAndFootersCheck.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override public void changed(final ObservableValue observable, final Boolean oldValue,
                                          final Boolean newValue) {
                model.printHeadersAndFooters(newValue);
            }
        });

        backgroundGraphicsCheck.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override public void changed(final ObservableValue observable, final Boolean oldValue,
                                          final Boolean newValue) {
                model.printBackgroundGraphics(newValue);
            }
        });
        twoSidedCheck.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override public void changed(final ObservableValue observable, final Boolean oldValue,
                                          final Boolean newValue) {
                model.printTwoSided(newValue);
            }
        });

        optionsBox.getChildren()
                .addAll(headersAndFootersCheck, backgroundGraphicsCheck, twoSidedCheck);

        formContainer.add(optionsBox, 1, 6);

        // Page margins settings:
        GridPane marginsBox = new GridPane();
        marginsBox.setHgap(10);
        marginsBox.setVgap(10);

        marginsModeBox = new ComboBox<String>();
        // The listener and the loading code both compare against these exact strings.
        marginsModeBox.getItems().addAll("Default", "Custom");

        // The custom margins panel is built once and then added to or removed from marginsBox; its
        // spinners keep their values while it is hidden.
        final GridPane customMargins = new GridPane();
        customMargins.setHgap(5);
        customMargins.setVgap(5);
        customMargins.setPadding(new Insets(0, 0, 0, 20));
        Label topLabel = new Label("Top:");
        Label rightLabel = new Label("Right:");
        Label bottomLabel = new Label("Bottom:");
        Label leftLabel = new Label("Left:");

        // Margins start at 0, while page and copy spinners start at 1.
        topMarginSpinner = new Spinner(0, Integer.MAX_VALUE);
        rightMarginSpinner = new Spinner(0, Integer.MAX_VALUE);
        bottomMarginSpinner = new Spinner(0, Integer.MAX_VALUE);
        leftMarginSpinner = new Spinner(0, Integer.MAX_VALUE);

        // Every margin edit sends all four spinner values together.
        final ChangeListener<Number> customMarginsListener = new ChangeListener<Number>() {
            @Override public void changed(final ObservableValue observable, final Number oldValue,
                                          final Number newValue) {
                int top = topMarginSpinner.getValue();
                int right = rightMarginSpinner.getValue();
                int bottom = bottomMarginSpinner.getValue();
                int left = leftMarginSpinner.getValue();
                model.setCustomMargins(top, right, bottom, left);
            }
        };

        topMarginSpinner.valueProperty().addListener(customMarginsListener);
        rightMarginSpinner.valueProperty().addListener(customMarginsListener);
        bottomMarginSpinner.valueProperty().addListener(customMarginsListener);
        leftMarginSpinner.valueProperty().addListener(customMarginsListener);

        // Top and bottom share the first row, with left and right on the second.
        customMargins.add(topLabel, 0, 0);
        customMargins.add(topMarginSpinner, 1, 0);
        customMargins.add(bottomLabel, 2, 0);
        customMargins.add(bottomMarginSpinner, 3, 0);
        customMargins.add(leftLabel, 0, 1);
        customMargins.add(leftMarginSpinner, 1, 1);
        customMargins.add(rightLabel, 2, 1);
        customMargins.add(rightMarginSpinner, 3, 1);

        marginsBox.add(marginsModeBox, 0, 0);

        marginsModeBox.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    public void changed(
                            final ObservableValue observableValue,
                            final String oldValue,
                            final String newValue
                    ) {
                        // Selection events fire only on change, and the only items are "Default"
                        // and "Custom", so adding and removing the panel always alternate and the
                        // panel is never added twice.
                        boolean customMarginsSelected = newValue.equals("Custom");
                        if (customMarginsSelected) {
                            marginsBox.add(customMargins, 0, 1);
                            // The stage is not resizable, so sizeToScene is what grows or shrinks
                            // the window to fit the shown or hidden panel.
                            dialogStage.sizeToScene();
                            // The model's custom margins become all zero here; the spinners send
                            // new values only when their text changes afterwards.
                            model.setCustomMargins(0, 0, 0, 0);
                        } else {
                            marginsBox.getChildren().remove(customMargins);
                            dialogStage.sizeToScene();
                            model.setCustomMargins(null);
                        }
                    }
                });

        formContainer.add(marginsBox, 1, 7);

        Separator separator = new Separator(Orientation.HORIZONTAL);
        // Spans both columns (column span 2) so the line runs under the labels as well as the
        // controls.
        formContainer.add(separator, 0, 8, 2, 1);

        dialogRootNode.add(formContainer, 0, 0);

        HBox buttonPanel = new HBox(10);
        buttonPanel.setPadding(new Insets(5, 0, 0, 0));
        buttonPanel.setAlignment(Pos.CENTER_RIGHT);
        Button printButton = new Button("Print");
        printButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(final ActionEvent actionEvent) {
                // The status is set before closing, so when showAndWait returns in show the model
                // already holds the outcome; closing through the window's own close control runs
                // neither handler.
                model.setCloseStatus(PrintDialogModel.CloseStatus.PRINT);
                dialogStage.close();
            }
        });
        Button cancelButton = new Button("Cancel");
        cancelButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(final ActionEvent actionEvent) {
                model.setCloseStatus(PrintDialogModel.CloseStatus.CANCEL);
                dialogStage.close();
            }
        });
        // Both buttons get the same preferred width so they match whatever their labels are.
        printButton.setPrefWidth(65);
        cancelButton.setPrefWidth(65);

        buttonPanel.getChildren().add(printButton);
        buttonPanel.getChildren().add(cancelButton);

        dialogRootNode.add(buttonPanel, 0, 1);

        // The scene is set before any selections are loaded, so sizeToScene in the margins
        // listener has a scene to measure.
        Scene dialogScene = new Scene(dialogRootNode);
        dialogStage.setScene(dialogScene);

        this.dialogStage.setTitle("Print");

        // Initialize values with the last or default print settings:
        String printerName = model.getPrinterName();
        // With a stored name, that name is selected and its listener writes it back into the
        // model.
        if (!printerName.isEmpty()) {
            printerBox.getSelectionModel().select(printerName);
        } else {
            // Without a stored name, the first printer is selected and its name is written into
            // the model; with no printers installed, nothing is selected and the model keeps its
            // empty name.
            int printerCount = printerBox.getItems().size();
            if (printerCount > 0) {
                printerBox.getSelectionModel().select(0);
            }
        }

        // Each combo box starts with no selection, so this select always counts as a change and
        // writes the model's own value back through the listener.
        String orientation = model.isLandscape() ? "Landscape" : "Portrait";
        orientationBox.getSelectionModel().select(orientation);

        String colorMode = model.isColorMode() ? "Color" : "Black and White";
        colorModeBox.getSelectionModel().select(colorMode);

        paperSizeBox.getSelectionModel().select(model.getPaperSize());

        // A stored count outside 1 to Integer.MAX_VALUE is rejected by the spinner's text
        // listener, which restores the old text, so the spinner stays at 1 and nothing is sent to
        // the model.
        copiesSpinner.setValue(model.getCopies());

        boolean allPages = model.isPrintAllPages();
        // The "All" radio starts unselected, so selecting it fires its listener, which disables
        // the spinners and calls printAllPages; setting it false causes no change and fires
        // nothing.
        allPagesRadio.setSelected(allPages);
        rangeRadio.setSelected(!allPages);

        // In range mode, each setValue that changes the text sends the current from/to pair, so
        // after both calls the model holds the stored range again; a spinner already showing the
        // stored number fires nothing.
        if (!allPages) {
            PageRange pageRange = model.getPrintPageRange();
            fromSpinner.setValue(pageRange.getFrom());
            toSpinner.setValue(pageRange.getTo());
        }

        headersAndFootersCheck.setSelected(model.isPrintHeadersAndFooters());
        backgroundGraphicsCheck.setSelected(model.isPrintBackgroundGraphics());
        twoSidedCheck.setSelected(model.isPrintTwoSided());

        boolean useCustomMargins = model.isCustomMarginsEnabled();
        // Read before selecting "Custom", whose listener sets zero margins in the model.
        PageMargins margins = model.getCustomMargins();
        marginsModeBox.getSelectionModel().select(useCustomMargins ? "Custom" : "Default");
        // Each setValue sends all four spinners, so the model passes through partial states; with
        // top 10, right 20, bottom 30, left 40, it goes (10,0,0,0), (10,0,0,40), (10,20,0,40), and
        // finally (10,20,30,40).
        if(useCustomMargins) {
            topMarginSpinner.setValue(margins.getTop());
            leftMarginSpinner.setValue(margins.getLeft());
            rightMarginSpinner.setValue(margins.getRight());
            bottomMarginSpinner.setValue(margins.getBottom());
        }
    }

    /**
     * Unbounded maximum size lets the label fill its grid cell, so the alignment places the text
     * inside the cell rather than inside a box sized to the text.
     */
    private static Label createLabel(String text, Pos pos) {
        Label label = new Label(text);
        label.setAlignment(pos);
        label.setStyle("-fx-font-weight: bold; -fx-font-size:12px");
        label.setMaxWidth(Double.MAX_VALUE);
        label.setMaxHeight(Double.MAX_VALUE);
        return label;
    }

    /**
     * Creates combo box the contains the list of all installed system printers.
     *
     * @return combo box that contains the printer names
     */
    private Node createPrinterBox() {
        // Null flavor and attributes match every installed print service; with none installed the
        // array is empty and so is the combo box.
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
        List<String> printerNames = new ArrayList<>();
        for (PrintService service: printServices) {
            printerNames.add(service.getName());
        }
        // Assigns the field as a side effect; the constructor's loading code reads printerBox
        // after this call.
        printerBox = new ComboBox();
        printerBox.getItems().addAll(printerNames);
        printerBox.getSelectionModel()
                .selectedItemProperty()
                .addListener(new ChangeListener<String>() {
                    public void changed(
                            final ObservableValue observableValue,
                            final String oldValue,
                            final String newValue
                    ) {
                        String printerName = printerBox.getSelectionModel().getSelectedItem();
                        model.setPrinterName(printerName);
                    }
                }
        );
        return printerBox;
    }

    /**
     * Shows modal dialog with changeable print settings model.
     * Method halts until user closes the dialog.
     * @param node owner JavaFX node that triggered showing the dialog.
     * @param model the model that describes the current print settings
     */
    public static void show(final Node node, final PrintDialogModel model) {
        // The caller must not be on the JavaFX application thread, because the awaited task is
        // queued to that same thread and await would never return.
        final CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(new Runnable() {
            @Override public void run() {
                PrintDialog dialog = new PrintDialog(node, model);
                // showAndWait runs a nested event loop inside this task, so the FX thread keeps
                // handling the dialog's events while the task waits.
                dialog.dialogStage.showAndWait();
                // The spinners' auto-repeat threads end with the dialog.
                for (Spinner spinner : new Spinner[] {dialog.copiesSpinner, dialog.fromSpinner,
                        dialog.toSpinner, dialog.topMarginSpinner, dialog.leftMarginSpinner,
                        dialog.rightMarginSpinner, dialog.bottomMarginSpinner}) {
                    // shutdownNow interrupts any running repeat loop, whose interrupt handler
                    // clears its pressed flag and lets the loop end.
                    spinner.executor.shutdownNow();
                }
                // Released only after the executors are shut down, so show returns after the
                // spinner threads have been told to stop.
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // If interrupted, show returns at once with the interrupt flag restored, even though
            // the dialog may still be open.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Spinner control for choosing an integer value within a range.
     */
    final static class Spinner extends GridPane {
        /**
         * The text field holds raw input; value keeps the last parsed number inside [min, max],
         * and valueProp mirrors it for outside listeners.
         */
        private final TextField textField;
        private final Button upButton;
        private final Button downButton;
        private int value;
        private final IntegerProperty valueProp = new SimpleIntegerProperty();

        /**
         * One daemon thread per spinner runs the hold-to-repeat loop, so it never keeps the JVM
         * alive.
         */
        final ExecutorService executor;

        private Spinner(final int min, final int max) {
            textField = new TextField();
            textField.textProperty().addListener(new ChangeListener<String>() {
                @Override public void changed(final ObservableValue observable, final String oldValue,
                                              final String newValue) {
                    // Empty text, or a lone minus sign when negatives are allowed, counts as an
                    // unfinished edit and leaves value unchanged; with min of 0 or more, "-" fails
                    // to parse and is reverted.
                    if (newValue.isEmpty() ||
                        (newValue.equals("-") && min < 0)) {
                        return;
                    }

                    try {
                        int numValue = Integer.parseInt(newValue);
                        // Out-of-range input restores the last accepted text; that setText calls
                        // this listener again, which parses the old number and stores the same
                        // value.
                        if (numValue < min || numValue > max) {
                            textField.setText(Integer.toString(value));
                            return;
                        }

                        value = numValue;
                        // The property only notifies when the number differs, so re-entering the
                        // current value sends nothing to listeners.
                        valueProp.set(value);
                    } catch (NumberFormatException e) {
                        textField.setText(Integer.toString(value));
                    }
                }
            });
            textField.focusedProperty().addListener(new ChangeListener<Boolean>() {
                @Override public void changed(final ObservableValue observable, final Boolean oldValue,
                                              final Boolean newValue) {
                    // On focus loss, leftover unfinished text such as "" or "-" is replaced by the
                    // last accepted value.
                    if (!newValue) {
                        String numValue = Integer.toString(value);
                        if (!textField.getText().equals(numValue)) {
                            textField.setText(numValue);
                        }
                    }
                }
            });
            textField.setMinWidth(65);
            textField.setPrefWidth(65);
            textField.setMaxWidth(65);
            // Setting the text here runs the listener, so value starts at min (for example 1), or
            // at 0 when min is negative.
            textField.setText(min >= 0 ? Integer.toString(min) : Integer.toString(0));
            // The text field spans two rows so the two arrow buttons can stack beside it in column
            // 1.
            add(textField, 0, 0, 1, 2);

            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override public Thread newThread(final Runnable task) {
                    Thread thread = new Thread(task);
                    thread.setDaemon(true);
                    return thread;
                }
            });

            // Each button gets two separate handler instances: one for its click action and one
            // for the hold-to-repeat steps.
            upButton = createArrowButton("\u25b2",
                                         new IncrementHandler(), new IncrementHandler());
            downButton = createArrowButton("\u25bc",
                                           new DecrementHandler(), new DecrementHandler());
            add(upButton, 1, 0);
            add(downButton, 1, 1);
        }

        private Button createArrowButton(final String label,
                                         final EventHandler<ActionEvent> actionHandler,
                                         final EventHandler<MouseEvent> mouseHandler) {
            Button button = new Button(label);
            button.setStyle("-fx-font-size:7px");
            button.setPadding(new Insets(1));
            button.setPrefWidth(14);
            button.setPrefHeight(13);
            button.setMaxHeight(13);
            button.setMinHeight(13);
            button.setOnAction(actionHandler);

            // pressed is shared between the FX thread and the executor thread, hence the atomic
            // flag; valueHolder keeps the latest press event for the repeat handler.
            final AtomicBoolean pressed = new AtomicBoolean(false);
            final ValueHolder<MouseEvent> valueHolder = new ValueHolder<MouseEvent>();
            // The value starts repeating after 300 ms held, then steps about every 500 ms; holding
            // for 1.4 s gives about three repeat steps, plus the button's own action on release,
            // for four in all.
            final PauseTransition transition = new PauseTransition(Duration.millis(300));
            transition.setOnFinished(new EventHandler<ActionEvent>() {
                @Override public void handle(final ActionEvent actionEvent) {
                    pressed.set(true);
                    executor.submit(
                            new Runnable() {
                                public void run() {
                                    while (pressed.get()) {
                                        Platform.runLater(new Runnable() {
                                            @Override public void run() {
                                                // pressed is checked again on the FX thread because
                                                // a release can arrive after the step was queued;
                                                // without this check one extra step would apply.
                                                if (pressed.get()) {
                                                    mouseHandler.handle(valueHolder.getValue());
                                                }
                                            }
                                        });

                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            Thread.currentThread().interrupt();
                                            // An interrupt from shutdownNow clears pressed so the
                                            // while loop ends.
                                            pressed.set(false);
                                        }
                                    }
                                }
                            }
                    );
                }
            });
            button.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
                @Override public void handle(final MouseEvent mouseEvent) {
                    valueHolder.setValue(mouseEvent);
                    // Each press restarts the 300 ms delay and stores the event that the repeat
                    // handler will receive.
                    transition.playFromStart();
                }
            });
            button.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
                @Override public void handle(final MouseEvent mouseEvent) {
                    // Release and a detected drag both cancel a pending delay and stop a running
                    // repeat loop.
                    pressed.set(false);
                    transition.stop();
                }
            });
            button.addEventHandler(MouseEvent.DRAG_DETECTED, new EventHandler<MouseEvent>() {
                @Override public void handle(final MouseEvent mouseEvent) {
                    pressed.set(false);
                    transition.stop();
                }
            });

            return button;
        }

        public final IntegerProperty valueProperty() { return this.valueProp; }

        public final int getValue() { return value; }

        /**
         * Goes through the text listener, so range checks and notifications apply just as for
         * typed input.
         */
        public final void setValue(final Integer value) {
            textField.setText(value.toString());
        }

        /**
         * A plain mutable box; in the shown code it is written on press and read inside runLater,
         * both on the FX thread.
         */
        final static class ValueHolder<T> {
            private T value;
            public final T getValue() { return value; }
            public final void setValue(final T value) { this.value = value; }
        }

        final class IncrementHandler<T extends Event> implements EventHandler<T> {
            @Override public void handle(final T event) {
                // Steps from the last accepted value; at Integer.MAX_VALUE the sum wraps to a
                // negative number below min, so the text listener reverts it and the value stays
                // put.
                Integer numValue = getValue() + 1;
                textField.setText(numValue.toString());
            }
        }
        final class DecrementHandler<T extends Event> implements EventHandler<T> {
            @Override public void handle(final T event) {
                // At the minimum, for example 1, the result 0 is rejected and the spinner keeps 1.
                Integer numValue = getValue() - 1;
                textField.setText(numValue.toString());
            }
        }
    }

    /**
     * Set in the constructor; show reads all seven Spinner fields to shut down their repeat
     * executors.
     */
    Spinner fromSpinner;
    Spinner toSpinner;
    private RadioButton allPagesRadio;
    private RadioButton rangeRadio;
    private CheckBox headersAndFootersCheck;
    private CheckBox backgroundGraphicsCheck;
    private CheckBox twoSidedCheck;
    private Spinner copiesSpinner;
    Spinner topMarginSpinner;
    Spinner leftMarginSpinner;
    Spinner rightMarginSpinner;
    Spinner bottomMarginSpinner;
}
