/*
 * Builds a modal Swing print-settings dialog that edits a PrintDialogModel in place. Each control
 * has a listener that writes its new value straight into the model, and the Print and Cancel
 * buttons store a close status there before hiding and disposing the dialog. The constructor lays
 * out labels in column 0 and controls in column 1 of a GridBagLayout, then copies the model's
 * current values into the controls. The listeners are attached before that copying, so it fires
 * them and writes values back into the model, which makes the order of reads and writes at the end
 * of the constructor matter. createPrinterSelector fills printerCombo from the installed print
 * services and must run before the initialization code uses that field.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.PageMargins;
import com.teamdev.jxbrowser.chromium.PageRange;
import com.teamdev.jxbrowser.chromium.PaperSize;
import com.teamdev.jxbrowser.chromium.internal.PrintDialogModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintDialog extends JDialog {
  /**
   * Shared by every listener below. The dialog keeps no settings of its own, so the chosen values
   * live only in this model.
   */
  private final PrintDialogModel model;
  /**
   * Assigned inside createPrinterSelector, not directly in the constructor, and null until the
   * layout code calls it.
   */
  private JComboBox<String> printerCombo;
  private JComboBox<String> orientationCombo;
  private JComboBox<String> colorModeCombo;
  private JComboBox<PaperSize> paperSizeCombo;
  private JSpinner copiesSpinner;
  private JRadioButton allPagesRadio;
  private JRadioButton pageRangeRadio;
  private JSpinner fromPageSpinner;
  private JSpinner toPageSpinner;
  private JCheckBox headersAndFootersCheck;
  private JCheckBox backgroundGraphicsCheck;
  private JCheckBox twoSidedCheck;
  private JComboBox<String> marginsModeCombo;
  private JSpinner topMarginSpinner;
  private JSpinner leftMarginSpinner;
  private JSpinner rightMarginSpinner;
  private JSpinner bottomMarginSpinner;

  /**
   * Builds, fills and positions the dialog but does not show it; showing it is left to the caller.
   */
  public PrintDialog(final Window owner, final PrintDialogModel model) {
    super(owner);
    this.model = model;
    setTitle("Print");
    // Modal, so setVisible(true) does not return until the dialog is hidden, which the Print and
    // Cancel handlers do.
    setModal(true);

    JPanel rootPanel = new JPanel();
    rootPanel.setLayout(new BorderLayout());

    JPanel settingsPanel = new JPanel();
    settingsPanel.setLayout(new GridBagLayout());
    settingsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // The constraint arguments are gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
    // fill, insets, ipadx and ipady. Labels take rows 0 to 7 of column 0 with zero weight and are
    // anchored top right, so they line up with the first line of taller controls in column 1.
    settingsPanel.add(new JLabel("Printer name:", JLabel.RIGHT),
                      new GridBagConstraints(0, 0, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 8),
                                             1, 1));
    settingsPanel.add(new JLabel("Layout:", JLabel.RIGHT),
                      new GridBagConstraints(0, 1, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 8),
                                             1, 1));
    settingsPanel.add(new JLabel("Color:", JLabel.RIGHT),
                      new GridBagConstraints(0, 2, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 8),
                                             1, 1));
    settingsPanel.add(new JLabel("Paper size:", JLabel.RIGHT),
                      new GridBagConstraints(0, 3, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 8),
                                             1, 1));
    settingsPanel.add(new JLabel("Copies:", JLabel.RIGHT),
                      new GridBagConstraints(0, 4, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 8),
                                             1, 1));
    // Rows 5 to 7 hold taller panels with an 8-pixel top inset, so their labels get larger top
    // insets than the single-line rows above.
    settingsPanel.add(new JLabel("Pages:", JLabel.RIGHT),
                      new GridBagConstraints(0, 5, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(12, 0, 0, 8), 1, 1));
    settingsPanel.add(new JLabel("Options:", JLabel.RIGHT),
                      new GridBagConstraints(0, 6, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(12, 0, 0, 8), 1, 1));
    settingsPanel.add(new JLabel("Margins:", JLabel.RIGHT),
                      new GridBagConstraints(0, 7, 1, 1,
                                             0, 0, GridBagConstraints.NORTHEAST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(9, 0, 0, 8), 1, 1));
    // Only this cell has weightx 1 with HORIZONTAL fill. Column 1 therefore takes any extra width,
    // and the printer combo stretches with it while the other controls keep their preferred width.
    settingsPanel
            .add(createPrinterSelector(),
                 new GridBagConstraints(1, 0, 1, 1, 1, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 1,
                                        1));

    // Starts with Portrait selected before the listener exists, so this starting choice is never
    // sent to the model.
    orientationCombo =
            new JComboBox<String>(new String[] {"Portrait", "Landscape"});
    orientationCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        // A JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new
        // one. Both read the current selection, so the model receives the same value twice.
        model.setLandscape(orientationCombo.getSelectedItem().equals("Landscape"));
      }
    });
    orientationCombo.setBorder(BorderFactory.createEmptyBorder());
    settingsPanel
            .add(orientationCombo,
                 new GridBagConstraints(1, 1, 1, 1, 0, 0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 1, 1));

    colorModeCombo =
            new JComboBox<String>(new String[] {"Color", "Black and White"});
    colorModeCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        // True only for the Color entry; Black and White maps to false.
        model.setColorMode(colorModeCombo.getSelectedItem().equals("Color"));
      }
    });
    colorModeCombo.setBorder(BorderFactory.createEmptyBorder());
    settingsPanel
            .add(colorModeCombo,
                 new GridBagConstraints(1, 2, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(0, 0, 8, 0), 1, 1));

    // Lists every PaperSize constant in declaration order, with the first one selected at
    // construction and not sent to the model.
    paperSizeCombo = new JComboBox<PaperSize>(PaperSize.values());
    paperSizeCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        // Uses the event's item rather than the current selection. The DESELECTED event carries
        // the old size and the SELECTED event that follows carries the new one, so the model ends
        // with the new size.
        model.setPaperSize((PaperSize) e.getItem());
      }
    });
    paperSizeCombo.setBorder(BorderFactory.createEmptyBorder());
    settingsPanel
            .add(paperSizeCombo,
                 new GridBagConstraints(1, 3, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(0, 0, 8, 0), 1, 1));

    copiesSpinner = new JSpinner();
    copiesSpinner.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        model.setCopies((Integer) copiesSpinner.getValue());
      }
    });
    // Values are bounded 1 to 100 in steps of 1 and start at 1. The listener's cast to Integer
    // relies on this model holding Integer values.
    copiesSpinner.setModel(new SpinnerNumberModel(1, 1, 100, 1));
    settingsPanel
            .add(copiesSpinner,
                 new GridBagConstraints(1, 4, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(0, 0, 8, 0), 1, 1));

    fromPageSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
    toPageSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));

    // Shared by both page spinners, and also called directly with a null event when All is
    // deselected, so it must not use its argument. Each call sends both spinner values together.
    final ChangeListener pageRangeChangedListener = new ChangeListener() {
      public void stateChanged(final ChangeEvent e) {
        Integer fromPage = (Integer) fromPageSpinner.getValue();
        Integer toPage = (Integer) toPageSpinner.getValue();
        model.printPageRanges(fromPage, toPage);
      }
    };

    fromPageSpinner.addChangeListener(pageRangeChangedListener);
    toPageSpinner.addChangeListener(pageRangeChangedListener);

    // Disabled because All starts selected; the range radio's listener enables them only while
    // that radio is selected.
    fromPageSpinner.setEnabled(false);
    toPageSpinner.setEnabled(false);

    JPanel pagesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    pagesPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
    pagesPanel.add(new JLabel("From:"));
    pagesPanel.add(Box.createHorizontalStrut(8));
    pagesPanel.add(fromPageSpinner);
    pagesPanel.add(Box.createHorizontalStrut(8));
    pagesPanel.add(new JLabel("To:"));
    pagesPanel.add(Box.createHorizontalStrut(8));
    pagesPanel.add(toPageSpinner);

    // Created already selected and before its listener is attached, so no event fires for this
    // starting state.
    allPagesRadio = new JRadioButton("All", true);
    // Selecting "All" prints all pages; deselecting it sends the From/To spinners' range.
    allPagesRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        if (allPagesRadio.isSelected()) {
          model.printAllPages();
        } else {
          pageRangeChangedListener.stateChanged(null);
        }
      }
    });

    // Has no text; the From/To panel beside it in the next column serves as its label.
    pageRangeRadio = new JRadioButton("");
    pageRangeRadio.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        fromPageSpinner.setEnabled(pageRangeRadio.isSelected());
        toPageSpinner.setEnabled(pageRangeRadio.isSelected());
      }
    });

    // The group makes the radios exclusive: selecting one deselects the other, so both listeners
    // run on each switch. Switching to a range also sends the spinners' current range through the
    // All radio's listener.
    ButtonGroup pagesGroup = new ButtonGroup();
    pagesGroup.add(allPagesRadio);
    pagesGroup.add(pageRangeRadio);

    // All spans both columns in row 0. Row 1 holds the range radio in column 0 and the From/To
    // panel in column 1, which takes the extra width.
    JPanel radioButtonsGroup = new JPanel(new GridBagLayout());
    radioButtonsGroup
            .add(allPagesRadio,
                 new GridBagConstraints(0, 0, 2, 1, 1, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 1, 1));
    radioButtonsGroup
            .add(pageRangeRadio,
                 new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 1, 1));
    radioButtonsGroup
            .add(pagesPanel,
                 new GridBagConstraints(1, 1, 1, 1, 1, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 0, 0, 0), 1, 1));

    settingsPanel
            .add(radioButtonsGroup,
                 new GridBagConstraints(1, 5, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(8, 0, 8, 0), 1, 1));

    // The check boxes stack vertically; each starts unchecked, and its listener sends its state on
    // every change.
    JPanel checkBoxesPanel = new JPanel();
    checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel, BoxLayout.PAGE_AXIS));

    headersAndFootersCheck = new JCheckBox("Headers and footers");
    headersAndFootersCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        model.printHeadersAndFooters(headersAndFootersCheck.isSelected());
      }
    });
    checkBoxesPanel.add(headersAndFootersCheck);

    backgroundGraphicsCheck = new JCheckBox("Background graphics");
    backgroundGraphicsCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        model.printBackgroundGraphics(backgroundGraphicsCheck.isSelected());
      }
    });
    checkBoxesPanel.add(backgroundGraphicsCheck);

    twoSidedCheck = new JCheckBox("Two-sided");
    twoSidedCheck.addItemListener(new ItemListener() {
      public void itemStateChanged(final ItemEvent e) {
        model.printTwoSided(twoSidedCheck.isSelected());
      }
    });
    checkBoxesPanel.add(twoSidedCheck);

    settingsPanel
            .add(checkBoxesPanel,
                 new GridBagConstraints(1, 6, 1,
                                        1, 0, 0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(8, 0, 8, 0), 1, 1));

    // Margin values range from 0 to 100 in steps of 1, starting at 0.
    topMarginSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    bottomMarginSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    leftMarginSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    rightMarginSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

    // Does nothing while the model reports custom margins off, so spinner edits in Default mode
    // never reach the model. Each call sends all four current values in the order top, right,
    // bottom, left.
    final ChangeListener marginsListener = new ChangeListener() {
      @Override
      public void stateChanged(final ChangeEvent e) {
        if (model.isCustomMarginsEnabled()) {
          Integer top = (Integer) topMarginSpinner.getValue();
          Integer bottom = (Integer) bottomMarginSpinner.getValue();
          Integer left = (Integer) leftMarginSpinner.getValue();
          Integer right = (Integer) rightMarginSpinner.getValue();
          model.setCustomMargins(top, right, bottom, left);
        }
      }
    };

    topMarginSpinner.addChangeListener(marginsListener);
    bottomMarginSpinner.addChangeListener(marginsListener);
    leftMarginSpinner.addChangeListener(marginsListener);
    rightMarginSpinner.addChangeListener(marginsListener);

    // Two rows of four cells hold label and spinner pairs: Top and Bottom in the first row, Left
    // and Right in the second. The panel stays hidden until Custom is chosen.
    final JPanel customMarginsPanel = new JPanel(new GridLayout(2, 4, 8, 8));
    customMarginsPanel.setVisible(false);
    customMarginsPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 8));
    customMarginsPanel.add(new JLabel("Top:", JLabel.RIGHT));
    customMarginsPanel.add(topMarginSpinner);
    customMarginsPanel.add(new JLabel("Bottom:", JLabel.RIGHT));
    customMarginsPanel.add(bottomMarginSpinner);
    customMarginsPanel.add(new JLabel("Left:", JLabel.RIGHT));
    customMarginsPanel.add(leftMarginSpinner);
    customMarginsPanel.add(new JLabel("Right:", JLabel.RIGHT));
    customMarginsPanel.add(rightMarginSpinner);

    marginsModeCombo =
            new JComboBox<String>(new String[] {"Default", "Custom"});
    // Switching to Custom sets the model's margins to 0, 0, 0, 0 whatever the spinners show;
    // switching to Default passes null. Both events of a change read the current selection, so
    // each call is made twice.
    marginsModeCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        final boolean customMarginsSelected = marginsModeCombo.getSelectedItem().equals("Custom");
        customMarginsPanel.setVisible(customMarginsSelected);
        if (customMarginsSelected) {
          model.setCustomMargins(0, 0, 0, 0);
        } else {
          model.setCustomMargins(null);
        }
        // Lays the dialog out again and packs it, so it grows or shrinks as the custom margins
        // panel is shown or hidden.
        PrintDialog.this.validate();
        PrintDialog.this.pack();
      }
    });
    marginsModeCombo.setBorder(BorderFactory.createEmptyBorder());
    JPanel marginsPanel = new JPanel();
    marginsPanel.setLayout(new GridBagLayout());
    marginsPanel
            .add(marginsModeCombo,
                 new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 1, 1));
    marginsPanel
            .add(customMarginsPanel,
                 new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 1, 1));

    settingsPanel
            .add(marginsPanel,
                 new GridBagConstraints(1, 7, 1, 1, 0, 0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(8, 0, 8, 0), 1, 1));

    // Glue in row 8 with weighty 1 takes any extra height, which keeps rows 0 to 7 at the top.
    settingsPanel.add(Box.createVerticalGlue(),
                      new GridBagConstraints(0, 8, 1, 1, 0, 1,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0),
                                             1, 1));
    rootPanel.add(settingsPanel, BorderLayout.CENTER);

    final JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 8, 8));
    final JButton printButton;
    printButton = new JButton("Print");
    // Records PRINT, hides the dialog so a modal setVisible(true) can return, then disposes it.
    // Cancel below does the same with CANCEL.
    printButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        model.setCloseStatus(PrintDialogModel.CloseStatus.PRINT);
        PrintDialog.this.setVisible(false);
        PrintDialog.this.dispose();
      }
    });
    // Makes Print the root pane's default button, so Enter triggers it. The call is queued on the
    // event thread and runs after the constructor returns.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        PrintDialog.this.getRootPane().setDefaultButton(printButton);
      }
    });
    buttonsPanel.add(printButton);
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        model.setCloseStatus(PrintDialogModel.CloseStatus.CANCEL);
        PrintDialog.this.setVisible(false);
        PrintDialog.this.dispose();
      }
    });
    buttonsPanel.add(cancelButton);

    rootPanel.add(buttonsPanel, BorderLayout.SOUTH);

    setContentPane(rootPanel);

    // Update UI components
    // An empty name means no printer was chosen, so the first listed printer is selected if there
    // is one. A name not in the list leaves the non-editable combo unchanged. getPrinterName must
    // not return null.
    String printerName = model.getPrinterName();
    if (!printerName.isEmpty()) {
      printerCombo.setSelectedItem(printerName);
    } else if (printerCombo.getItemCount() > 0) {
      printerCombo.setSelectedIndex(0);
    }
    // A combo fires its listener only when the selection actually changes. Values that match the
    // starting selections (Portrait, Color, the first paper size) are therefore not written back,
    // and other values are written back unchanged.
    String printOrientation = model.isLandscape() ? "Landscape" : "Portrait";
    orientationCombo.setSelectedItem(printOrientation);
    String printColorMode = model.isColorMode() ? "Color" : "Black and White";
    colorModeCombo.setSelectedItem(printColorMode);
    paperSizeCombo.setSelectedItem(model.getPaperSize());
    copiesSpinner.setValue(model.getCopies());
    boolean printAllPages = model.isPrintAllPages();
    // Read before the radios are set, because deselecting "All" writes the spinners' 1..1.
    PageRange pageRange = model.getPrintPageRange();
    // A ButtonGroup ignores setSelected(false) on its selected button, so in range mode it is the
    // next call that switches modes. Example: a model range of 3 to 5 first sends
    // printPageRanges(1, 1) when All is deselected, then (3, 1) and (3, 5) as the two spinners are
    // set.
    allPagesRadio.setSelected(printAllPages);
    pageRangeRadio.setSelected(!printAllPages);
    // When all pages are printed, the spinners keep their value of 1 and stay disabled.
    if (!printAllPages) {
      fromPageSpinner.setValue(pageRange.getFrom());
      toPageSpinner.setValue(pageRange.getTo());
    }

    // Because the boxes start unchecked, a listener runs only where the model value is true, and
    // it then writes that same value back.
    headersAndFootersCheck.setSelected(model.isPrintHeadersAndFooters());
    backgroundGraphicsCheck.setSelected(model.isPrintBackgroundGraphics());
    twoSidedCheck.setSelected(model.isPrintTwoSided());

    final boolean customMarginsEnabled = model.isCustomMarginsEnabled();
    // The margins are read before the combo is set too, for the same reason.
    PageMargins margins = model.getCustomMargins();
    // Example, assuming the model still reports custom margins on after the reset: for margins top
    // 10, right 5, bottom 10, left 5, choosing Custom resets the model to zeros. Each spinner set
    // below then resends all four values, giving (10, 0, 0, 0), (10, 0, 0, 5), (10, 5, 0, 5) and
    // finally (10, 5, 10, 5) in top, right, bottom, left order.
    marginsModeCombo.setSelectedItem(customMarginsEnabled ? "Custom" : "Default");
    if (customMarginsEnabled) {
      topMarginSpinner.setValue(margins.getTop());
      leftMarginSpinner.setValue(margins.getLeft());
      rightMarginSpinner.setValue(margins.getRight());
      bottomMarginSpinner.setValue(margins.getBottom());
    }
    // Sizes the window to its contents, then centers it over the owner.
    pack();
    setLocationRelativeTo(owner);
  }

  /**
   * Lists every print service that PrintServiceLookup returns, with no flavor or attribute filter,
   * by name in lookup order. With no printers the combo is empty and nothing is selected. The
   * combo is also stored in printerCombo for the constructor's later use.
   */
  private Component createPrinterSelector() {
    PrintService[] printServices =
            PrintServiceLookup.lookupPrintServices(null, null);
    List<String> items = new ArrayList<String>();
    for (PrintService printService : printServices) {
      items.add(printService.getName());
    }

    // A non-empty combo selects its first name here, before the listener exists, so that starting
    // choice is not sent to the model.
    printerCombo = new JComboBox<String>(items.toArray(new String[items.size()]));
    printerCombo.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(final ItemEvent e) {
        // As with paper size, the SELECTED event's item is the new printer, so the model ends with
        // the newly chosen name.
        model.setPrinterName(e.getItem().toString());
      }
    });
    printerCombo.setBorder(BorderFactory.createEmptyBorder());
    return printerCombo;
  }
}
