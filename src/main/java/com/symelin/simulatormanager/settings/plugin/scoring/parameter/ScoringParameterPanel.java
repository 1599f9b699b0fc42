/*
 * Swing form for editing one scoring parameter's value. Name, units and bounds are shown
 * read-only, and only the value field can be edited. The value is shown and typed in the
 * parameter's display units, through the converter field. update sets that converter, and the save
 * handler reuses it to turn the typed text back into SI units before handing it to the controller.
 * setController must be called before the panel is used, because resetPanel calls into the
 * controller.
 */
package com.symelin.simulatormanager.settings.plugin.scoring.parameter;

import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.ScoringSaveException;
import com.symelin.unitconversions.SIUnitConversionFactory;
import com.symelin.unitconversions.SIUnitConverter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

class ScoringParameterPanel extends JPanel {
	// Members
	private static final String BLANK = "";
	private JButton selectButton = new JButton(SimulatorManagerI18N.t("Select Scoring Parameter"));
	private JLabel valueLabel = new JLabel();
	private JLabel displayUnitsLabel = new JLabel();
	private JLabel lowerBoundLabel = new JLabel();
	private JLabel upperBoundLabel = new JLabel();
	private JTextField nameField = new JTextField();
	private JTextField valueField = new JTextField();
	private JTextField unitsField = new JTextField();
	private JTextField lowerBoundField = new JTextField();
	private JTextField upperBoundField = new JTextField();
	private JButton saveButton = new JButton(SimulatorManagerI18N.t("Save"), EditingIcons.SAVE);
	private JButton clearButton = new JButton(SimulatorManagerI18N.t("Clear"), EditingIcons.CLEAR);
	private ScoringParameterController controller;
	/**
	 * Starts as the identity converter and is replaced on each update, so a save uses the units of
	 * the last displayed parameter.
	 */
	private SIUnitConverter converter = SIUnitConverter.IDENTITY;

	// Constructors
	public ScoringParameterPanel() {
		// This GridBagLayout is later replaced by the MigLayout set at the end of the constructor.
		setLayout(new GridBagLayout());

		// Panel for edits
		JPanel editPanel = new JPanel(new GridBagLayout());
		editPanel.setBorder(new TitledBorder(SimulatorManagerI18N.t("Edit Scoring Parameter")));

		// Save is wired to a mouse release, not an action listener, so keyboard activation of the
		// button does not trigger it.
		saveButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				saveButton_mouseReleased();
			}
		});
		saveButton.setEnabled(true);
		selectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectScoringParameterButton_actionPerformed();
			}
		});
		valueLabel.setText(SimulatorManagerI18N.t("Value:"));
		clearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed();
			}
		});
		clearButton.setActionCommand(SimulatorManagerI18N.t("Clear"));
		displayUnitsLabel.setText(SimulatorManagerI18N.t("Units Of Measure:"));
		lowerBoundLabel.setText(SimulatorManagerI18N.t("Lower Bound:"));
		upperBoundLabel.setText(SimulatorManagerI18N.t("Upper Bound:"));
		// Only valueField stays editable. The other fields are filled from the model.
		nameField.setEditable(false);
		unitsField.setEditable(false);
		lowerBoundField.setEditable(false);
		upperBoundField.setEditable(false);
		// Labels and the select button sit in column 0 with no horizontal weight. The fields sit
		// in column 1 with weightx 1.0, so they take up the extra width.
		editPanel.add(selectButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(valueLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(valueField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(displayUnitsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(unitsField,
		        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(lowerBoundLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(lowerBoundField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(upperBoundLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		editPanel.add(upperBoundField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		        GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));

		// Panel for buttons
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		// Adds 6 pixels of internal vertical padding to both buttons.
		int ipady = 6;
		buttonPanel.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, ipady));
		// Clear sits in grid column 4 with weightx 1.0 and LINE_END, so it is pushed to the far
		// end while Save stays at the start.
		buttonPanel.add(clearButton, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END,
		        GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, ipady));

		// 10-pixel insets; the edit panel sits in the first row at 700 wide, and the button bar
		// goes below it.
		setLayout(new MigLayout(new LC().insets("10"), new AC().fill(0), new AC().fill(1)));
		add(editPanel, new CC().cell(0, 0).width("700"));
		add(buttonPanel, new CC().cell(0, 1));

	}

	// Methods
	public void setController(ScoringParameterController controller) {
		// The controller must be assigned first, because resetPanel calls controller.clearPanel.
		this.controller = controller;
		resetPanel();
	}

	public void update(ScoringParameterModel model) {
		nameField.setText(model.getName());
		unitsField.setText(model.getDisplayUnitsLabel());
		lowerBoundField.setText(Double.toString(model.getLowerBound()));
		upperBoundField.setText(Double.toString(model.getUpperBound()));
		String displayUnits = model.getDisplayUnits();
		// A null or empty unit string means the value is shown as is. For example, an SI value of
		// 2.5 with blank units displays through the identity converter.
		if (displayUnits == null || displayUnits.length() == 0) {
			converter = SIUnitConverter.IDENTITY;
		} else {
			// The factory is called with the display units, a blank string and -1. The returned
			// converter formats the value for display and converts typed input back to SI.
			converter = SIUnitConversionFactory.getSIUnitConverterFor(displayUnits, BLANK, -1);
		}
		valueField.setText(converter.convertToFormatted(model.getSIValue()));
	}

	public void resetPanel() {
		selectButton.setEnabled(true);
		saveButton.setEnabled(true);
		// Clearing goes through the controller, so the model is reset and the fields are refilled
		// from it.
		controller.clearPanel();
	}

	private void saveButton_mouseReleased() {
		try {
			// Text that cannot be parsed, such as an empty field or "abc", throws
			// NumberFormatException. That exception is caught below and shown as a Save Error.
			double siValue = converter.convertFrom(Double.parseDouble(valueField.getText()));
			controller.saveSIValue(siValue);
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), SimulatorManagerI18N.t("Complete."),
			        SimulatorManagerI18N.t("Save"), JOptionPane.INFORMATION_MESSAGE);
		} catch (ScoringSaveException | NumberFormatException ex) {
			// A failed database save reaches here as ScoringSaveException, and its localized
			// message is shown.
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), ex.getMessage(),
			        SimulatorManagerI18N.t("Save Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void selectScoringParameterButton_actionPerformed() {
		controller.selectParameter();
	}

	private void clearButton_actionPerformed() {
		controller.resetPanel();
	}
}
