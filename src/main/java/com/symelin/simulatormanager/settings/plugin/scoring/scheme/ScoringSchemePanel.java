/*
 * Swing panel for creating, opening and deleting scoring weight schemes, including per-category
 * and per-rule weights. It stacks an action selector, three titled edit sections (scheme,
 * category, rule) and a save/delete/clear bar. Every button forwards to the controller, while
 * update(model) redraws the text fields and enables or disables buttons from the model's current
 * scheme, selected rows and status. Before a category or rule is selected, or the scheme is saved,
 * the typed name, description and weights are pushed to the controller. setController must run
 * before any user event, and setModel before any save or delete click, since the handlers
 * dereference both fields.
 */
package com.symelin.simulatormanager.settings.plugin.scoring.scheme;

import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.lang.ScoringSaveException;
import com.symelin.simulatormanager.types.SchemeStatus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Package-private; callers outside the package reach it through the plugin.
 */
class ScoringSchemePanel extends JPanel {

	// /////////////////////////////////////////////////////////////////////////

	private final static String BLANK = "";
	/**
	 * Labels for the three mutually exclusive action radio buttons, translated once when the class
	 * loads.
	 */
	private final static String NEW = SimulatorManagerI18N
			.t("New Scoring Scheme");
	private final static String OPEN = SimulatorManagerI18N
			.t("Open Scoring Scheme");
	private final static String DELETE = SimulatorManagerI18N
			.t("Delete Scoring Scheme");

	/**
	 * Dereferenced by every listener, so it must be set before the panel receives user input.
	 */
	private ScoringSchemeController controller;
	/**
	 * Read by the save, save-as and delete handlers for the current scheme and its status.
	 */
	private ScoringSchemeModel model;

	private JRadioButton newSchemeRadioButton;
	private JRadioButton modifySchemeRadioButton;
	private JRadioButton deleteSchemeRadioButton;
	/**
	 * Read-only box beside the select button; update fills it with the scheme's description, not
	 * its name.
	 */
	private JTextField schemeNameBox;
	private JButton selectSchemeButton;

	/**
	 * Editable only while a scheme is loaded and its status is not DELETE.
	 */
	private JTextComponent schemeDescriptionField;
	private JTextComponent schemeNameField;

	/**
	 * Shows the selected category's description next to its select button; never editable.
	 */
	private JTextComponent modifyCategoryNameBox;
	private JButton selectCategoryButton;
	private JTextComponent categoryNameBox;
	/**
	 * The only user-editable field in the category section; its text is sent to the controller as
	 * the category weight.
	 */
	private JTextComponent categoryWeightBox;

	private JButton selectScoringRuleButton;
	private JTextComponent scoringRuleNameBox;
	private JTextComponent longDescBox;
	/**
	 * Shows the selected rule's name; the short description goes to scoringRuleNameBox and the
	 * long one to longDescBox.
	 */
	private JTextComponent nameBox;

	/**
	 * The only user-editable field in the rule section; its text is sent to the controller as the
	 * rule weight.
	 */
	private JTextComponent weightBox;

	/**
	 * Created at field initialisation so createButtonPanel can attach listeners and disable them;
	 * update enables them later according to status.
	 */
	private JButton saveButton = new JButton(
			SimulatorManagerI18N.t("Save"), EditingIcons.SAVE);
	private JButton saveAsButton = new JButton(SimulatorManagerI18N
			.t("Save As"), EditingIcons.SAVE_NEW);
	private JButton deleteButton = new JButton(
			SimulatorManagerI18N.t("Delete"), EditingIcons.DELETE);
	private JButton clearButton = new JButton(
			SimulatorManagerI18N.t("Clear"), EditingIcons.CLEAR);

	// /////////////////////////////////////////////////////////////////////////

	public ScoringSchemePanel() {
		// The create methods assign the component fields, so they must all run here before
		// setController or update touch those fields.
		JPanel actionPanel = createActionPanel();

		JPanel innerWorkPanel = new JPanel();
		innerWorkPanel.setLayout(new BoxLayout(innerWorkPanel,
				BoxLayout.Y_AXIS));
		innerWorkPanel.add(Box.createVerticalStrut(10));
		innerWorkPanel.add(createEditSchemePanel());
		innerWorkPanel.add(Box.createVerticalStrut(10));
		innerWorkPanel.add(createSelectCategoryPanel());
		innerWorkPanel.add(Box.createVerticalStrut(10));
		innerWorkPanel.add(createSelectRulePanel());

		JPanel buttonPanel = createButtonPanel();

		// Column 0 fills the width and row 1, the edit sections, takes the spare height; the 700
		// width on the first cell sets the column width.
		setLayout(new MigLayout(
				new LC().insets("10"),
				new AC().fill(0),
				new AC().fill(1)));
		add(actionPanel, new CC().cell(0, 0).width("700"));
		add(innerWorkPanel, new CC().cell(0, 1));
		add(buttonPanel, new CC().cell(0, 2));
	}

	/**
	 * Update the model being used.
	 * @param model
	 */
	public void setModel(ScoringSchemeModel model) {
		// Stored first because the save and delete handlers read this field, then the view is
		// synced at once.
		this.model = model;
		update(model);
	}

	/**
	 * Set the controller and select the modify action.
	 * @param controller
	 */
	public void setController(ScoringSchemeController controller) {
		this.controller = controller;
		// setSelected does not fire an ActionEvent, so the modify handler is called directly to
		// reset the controller into the Open state.
		modifySchemeRadioButton.setSelected(true);
		modifyScheme_actionPerformed();
	}

	/**
	 * Update the view of the panel based on the model.
	 * @param model
	 */
	public void update(ScoringSchemeModel model) {
		ScoringSchemeModel._ScoringWeightScheme scheme = model
				.getCurrentScheme();

		//Display scheme to user
		if (scheme != null) {
			schemeNameField.setText(scheme.getName());
			schemeDescriptionField.setText(scheme
					.getDescription());
			schemeNameBox.setText(scheme.getDescription());

			// Display selected category
			if (model.getCurrentCategoryRow() >= 0) {
				ScoringSchemeModel._ScoringCategoryWeight scw = scheme
						.getCategoryWeights().get(model.getCurrentCategoryRow());
				modifyCategoryNameBox.setText(scw.getScoringCategory()
						.getDescription());
				categoryNameBox.setText(scw.getScoringCategory().getName());
				// Float.toString gives, for example, "0.5" for 0.5f and "2.0" for 2f.
				categoryWeightBox
						.setText(Float.toString(scw.getWeight()));
			}

			//Display selected rule
			if (model.getCurrentRuleRow() >= 0) {
				ScoringSchemeModel._ScoringRuleWeight srw = scheme
						.getRuleWeights().get(model.getCurrentRuleRow());
				scoringRuleNameBox.setText(srw.getScoringRule()
						.getDescriptionShort());
				longDescBox.setText(srw.getScoringRule()
						.getDescriptionLong());
				nameBox.setText(srw.getScoringRule().getName());
				weightBox.setText(Float.toString(srw.getWeight()));
			}

			// Enable/Disable components
			boolean isDelete = model.getCurrentStatus() == SchemeStatus.DELETE;
			boolean isNewScheme = model.getCurrentStatus() == SchemeStatus.NEW;
			selectSchemeButton.setEnabled(!isNewScheme);
			selectCategoryButton.setEnabled(!isDelete);
			selectScoringRuleButton.setEnabled(!isDelete);
			saveButton.setEnabled(!isDelete && !isNewScheme);
			saveAsButton.setEnabled(!isDelete);
			deleteButton.setEnabled(isDelete);
			clearButton.setEnabled(true);
		} else {
			resetAll();
			selectSchemeButton.setEnabled(true);
			selectCategoryButton.setEnabled(false);
			selectScoringRuleButton.setEnabled(false);
			saveButton.setEnabled(false);
			saveAsButton.setEnabled(false);
			deleteButton.setEnabled(false);
			clearButton.setEnabled(false);
		}

		//Enable/Disable editing
		if (scheme == null || model.getCurrentStatus() == SchemeStatus.DELETE) {
			schemeNameField.setEditable(false);
			schemeDescriptionField.setEditable(false);
			categoryWeightBox.setEditable(false);
			weightBox.setEditable(false);
		} else {
			schemeNameField.setEditable(true);
			schemeDescriptionField.setEditable(true);
			categoryWeightBox.setEditable(true);
			weightBox.setEditable(true);
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//***** Helper Methods *****//
	/**
	 * Creates generic Gridbag constraints for labels in grid
	 * @param x 
	 * @param y 
	 * @return
	 */
	private GridBagConstraints labelConstraints(int x, int y) {
		// Weight 0 with no fill keeps labels at their preferred size, right-aligned against their
		// field.
		return new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.LINE_END,
				GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0);
	}

	/**
	 * Creates generic Gridbag constraints for fields in grid
	 * @param x 
	 * @param y 
	 * @return
	 */
	private GridBagConstraints fieldConstraints(int x, int y) {
		// weightx 1.0 with horizontal fill lets the field column take all extra width.
		return new GridBagConstraints(x, y, 1, 1, 1.0, 0,
				GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				Layout.DEFAULT_INSETS, 0, 0);
	}

	/////////////////////////////////////////////////////////////////////////////
	//***** Panel Creation Methods ****//

	/**
	 * Create the action panel that allows users to create a new scheme, modify
	 * a scheme and delete a scheme
	 * 
	 * @return the created action panel
	 */
	private JPanel createActionPanel() {

		newSchemeRadioButton = new JRadioButton(NEW);
		newSchemeRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newScheme_actionPerformed();
			}
		});
		modifySchemeRadioButton = new JRadioButton(OPEN);
		modifySchemeRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modifyScheme_actionPerformed();
			}
		});
		deleteSchemeRadioButton = new JRadioButton(DELETE);
		deleteSchemeRadioButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteScheme_actionPerformed();
			}
		});

		// Grouping makes the three radio buttons mutually exclusive;
		// selectSchemeButton_actionPerformed reads which one is selected.
		ButtonGroup manageSchemeActionGroup = new ButtonGroup();
		manageSchemeActionGroup.add(newSchemeRadioButton);
		manageSchemeActionGroup.add(modifySchemeRadioButton);
		manageSchemeActionGroup.add(deleteSchemeRadioButton);

		selectSchemeButton = new JButton(SimulatorManagerI18N
				.t("Select Scoring Scheme"));
		selectSchemeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectSchemeButton_actionPerformed(e);
			}
		});
		schemeNameBox = new JTextField();
		schemeNameBox.setEditable(false);

		// Layout.createNewLoadDeletePanel arranges the radios, the select button and the read-only
		// name box under the given title.
		return Layout.createNewLoadDeletePanel(
				SimulatorManagerI18N.t("Select Scoring Weight Scheme"),
				newSchemeRadioButton, modifySchemeRadioButton,
				deleteSchemeRadioButton,
				selectSchemeButton, schemeNameBox);
	}

	/**
	 * Create the button panel used to save changes made in the panel.
	 * 
	 * @return The created button panel.
	 */
	private JPanel createButtonPanel() {

		// Listeners are added here, and the method runs once from the constructor, so each button
		// has exactly one handler.
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton_actionPerformed();
			}
		});
		saveAsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAsButton_actionPerformed();
			}
		});

		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_actionPerformed();
			}
		});
		clearButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearButton_actionPerformed(e);
			}
		});

		// Disabled until update finds a scheme whose status permits each action.
		saveButton.setEnabled(false);
		saveAsButton.setEnabled(false);
		deleteButton.setEnabled(false);
		clearButton.setEnabled(false);

		return Layout.createSaveDeleteClearPanel(saveAsButton, saveButton,
				deleteButton, clearButton);
	}

	/**
	 * Creates the panel used for editing and displaying scheme properties.
	 * 
	 * @return The created panel.
	 */
	private JPanel createEditSchemePanel() {

		JLabel schemaNameLabel = new JLabel(SimulatorManagerI18N.t("Name:"));
		schemeNameField = new JTextField();
		schemeNameField.setEditable(false); // Disable editing directly in text field.

		JLabel schemeDescriptionLabel = new JLabel(SimulatorManagerI18N
				.t("Description:"));
		schemeDescriptionField = new JTextField();
		schemeDescriptionField.setEditable(false);

		JPanel editSchemePanel = new JPanel();
		editSchemePanel.setBorder(new TitledBorder(SimulatorManagerI18N
				.t("Scoring Weight Scheme Data")));
		editSchemePanel.setLayout(new GridBagLayout());

		// Two rows in a two-column grid: a label column and a stretching field column.
		editSchemePanel.add(schemaNameLabel, labelConstraints(0, 0));
		editSchemePanel.add(schemeNameField, fieldConstraints(1, 0));
		editSchemePanel.add(schemeDescriptionLabel, labelConstraints(0, 1));
		editSchemePanel.add(schemeDescriptionField, fieldConstraints(1, 1));

		return editSchemePanel;
	}

	/**
	 * Creates the select category panel that edits the properties of categories.
	 * 
	 * @return The created panel.
	 */
	private JPanel createSelectCategoryPanel() {

		selectCategoryButton = new JButton(SimulatorManagerI18N
				.t("Select Scoring Category"));
		selectCategoryButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectCategoryButton_actionPerformed(e);
			}
		});
		modifyCategoryNameBox = new JTextField();
		modifyCategoryNameBox.setEditable(false);

		JLabel categoryNameLabel = new JLabel(SimulatorManagerI18N.t("Name:"));
		categoryNameBox = new JTextField();
		categoryNameBox.setEditable(false);

		JLabel categoryWeightLabel = new JLabel(SimulatorManagerI18N
				.t("Weight:"));
		categoryWeightBox = new JTextField();
		categoryWeightBox.setEditable(false);

		JPanel selectCategoryPanel = new JPanel();
		selectCategoryPanel.setBorder(new TitledBorder(SimulatorManagerI18N
				.t("Edit a Scoring Category")));
		selectCategoryPanel.setLayout(new GridBagLayout());

		// The select button sits in the label column, so its read-only display box lines up with
		// the fields below.
		selectCategoryPanel.add(selectCategoryButton, labelConstraints(0, 0));
		selectCategoryPanel.add(modifyCategoryNameBox, fieldConstraints(1, 0));
		selectCategoryPanel.add(categoryNameLabel, labelConstraints(0, 1));
		selectCategoryPanel.add(categoryNameBox, fieldConstraints(1, 1));
		selectCategoryPanel.add(categoryWeightLabel, labelConstraints(0, 2));
		selectCategoryPanel.add(categoryWeightBox, fieldConstraints(1, 2));

		return selectCategoryPanel;
	}

	/**
	 * Create the panel that edits the properties of rules
	 * 
	 * @return The created panel.
	 */
	private JPanel createSelectRulePanel() {

		selectScoringRuleButton = new JButton(SimulatorManagerI18N
				.t("Select Scoring Rule"));
		selectScoringRuleButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectScoringRuleButton_actionPerformed(e);
			}
		});

		scoringRuleNameBox = new JTextField();
		scoringRuleNameBox.setEditable(false);

		JLabel longDescLabel = new JLabel(
				SimulatorManagerI18N.t("Description:"));
		longDescBox = new JTextField();
		longDescBox.setEditable(false);

		JLabel nameLabel = new JLabel(SimulatorManagerI18N.t("Name:"));
		nameBox = new JTextField();
		nameBox.setEditable(false);

		JLabel weightLabel = new JLabel(SimulatorManagerI18N.t("Weight:"));
		weightBox = new JTextField();
		weightBox.setEditable(false);

		JPanel selectRulePanel = new JPanel();
		selectRulePanel.setLayout(new GridBagLayout());
		selectRulePanel.setBorder(new TitledBorder(SimulatorManagerI18N
				.t("Edit a Scoring Rule")));

		// Four rows: the select button with the short description, then long description, name and
		// weight.
		selectRulePanel.add(selectScoringRuleButton, labelConstraints(0, 0));
		selectRulePanel.add(scoringRuleNameBox, fieldConstraints(1, 0));
		selectRulePanel.add(longDescLabel, labelConstraints(0, 1));
		selectRulePanel.add(longDescBox, fieldConstraints(1, 1));
		selectRulePanel.add(nameLabel, labelConstraints(0, 2));
		selectRulePanel.add(nameBox, fieldConstraints(1, 2));
		selectRulePanel.add(weightLabel, labelConstraints(0, 3));
		selectRulePanel.add(weightBox, fieldConstraints(1, 3));

		return selectRulePanel;
	}

	/**
	 * Create a new scheme when selected.
	 */
	private void newScheme_actionPerformed() {
		// The controller is reset before the new scheme is created, so earlier selections do not
		// carry over.
		controller.resetAll();
		controller.newScheme();
	}

	/**
	 * Change panel to a state to modify an existing scheme if selected.
	 */
	private void modifyScheme_actionPerformed() {
		// Only a reset; the scheme itself is picked later with the select button, which checks
		// that this radio is selected.
		controller.resetAll();
	}

	/**
	 * Change panel to a state to delete an existing scheme if selected.
	 */
	private void deleteScheme_actionPerformed() {
		controller.resetAll();
	}

	/**
	 * Clears text only; button and editable state are set by update.
	 */
	private void resetAll() {
		schemeNameField.setText(BLANK);
		schemeDescriptionField.setText(BLANK);
		schemeNameBox.setText(BLANK);
		modifyCategoryNameBox.setText(BLANK);
		categoryNameBox.setText(BLANK);
		categoryWeightBox.setText(BLANK);
		scoringRuleNameBox.setText(BLANK);
		longDescBox.setText(BLANK);
		nameBox.setText(BLANK);
		weightBox.setText(BLANK);
	}

	//***** Listening Method for Panel ***** //

	/**
	 * Listening event for clear button click.
	 * 
	 * @param e listening event
	 */
	private void clearButton_actionPerformed(ActionEvent e) {
		controller.resetAll();
	}

	/**
	 * Listening event for selecting scheme button click.
	 * @param e listening event
	 */
	private void selectSchemeButton_actionPerformed(ActionEvent e) {
		// MOD when the Open radio is selected; any other selection passes DELETE.
		controller.selectScheme(modifySchemeRadioButton.isSelected()
				? SchemeStatus.MOD
				: SchemeStatus.DELETE);
	}

	/**
	 * Listening event for selecting category button clicl
	 *  @param e listening event
	 */
	private void selectCategoryButton_actionPerformed(ActionEvent e) {
		// Typed scheme fields and weights are pushed to the controller before a category is
		// chosen, so switching does not drop edits; a false result from either call stops the
		// selection.
		if (controller.updateScheme(schemeNameField.getText(),
				schemeDescriptionField.getText(), false)) {
			if (controller.updateWeights(categoryWeightBox.getText(),
					weightBox.getText(), true)) {
				controller.selectCategory();
			}
		}
	}

	/**
	 * Listening event for selecting rule button clicl
	 * @param e listening event 
	 */
	private void selectScoringRuleButton_actionPerformed(ActionEvent e) {
		// Same order as category selection: scheme fields, then weights, then rule selection only
		// if both updates succeed.
		if (controller.updateScheme(schemeNameField.getText(),
				schemeDescriptionField.getText(), false)) {
			if (controller.updateWeights(categoryWeightBox.getText(),
					weightBox.getText(), true)) {
				controller.selectRule();
			}
		}
	}

	/**
	 * Listening event for save button click.
	 *
	 */
	private void saveButton_actionPerformed() {
		ScoringSchemeModel._ScoringWeightScheme scheme = model.getCurrentScheme();
		SchemeStatus status = model.getCurrentStatus();

		//Pre-saving check
		if (scheme == null || status != SchemeStatus.MOD) {
			return;
		}

		// && short-circuits, so weights are not sent if the scheme update fails, and nothing is
		// saved unless both succeed.
		if (controller.updateScheme(schemeNameField.getText(),
				schemeDescriptionField.getText(), false)
				&& controller.updateWeights(categoryWeightBox.getText(),
						weightBox.getText(), false)) {
			try {
				controller.save();
				JOptionPane.showMessageDialog(SimulatorManagerFrame
						.getInstance(), SimulatorManagerI18N.t("Complete."),
						SimulatorManagerI18N.t("Save"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (ScoringSaveException e) {
				JOptionPane.showMessageDialog(SimulatorManagerFrame
						.getInstance(), e.getMessage(),
						SimulatorManagerI18N.t("Save Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Listening event for save as button click.
	 *
	 */
	private void saveAsButton_actionPerformed() {

		ScoringSchemeModel._ScoringWeightScheme scheme = model.getCurrentScheme();
		SchemeStatus status = model.getCurrentStatus();

		//Pre-saving check
		if (scheme == null
				|| (status != SchemeStatus.MOD && status != SchemeStatus.NEW)) {
			return;
		}

		if (controller.updateScheme(schemeNameField.getText(),
				schemeDescriptionField.getText(), false)
				&& controller.updateWeights(categoryWeightBox.getText(),
						weightBox.getText(), false)) {
			try {
				controller.saveAs();
				JOptionPane.showMessageDialog(SimulatorManagerFrame
						.getInstance(), SimulatorManagerI18N.t("Complete."),
						SimulatorManagerI18N.t("Save As"),
						JOptionPane.INFORMATION_MESSAGE);
			} catch (ScoringSaveException e) {
				JOptionPane.showMessageDialog(SimulatorManagerFrame
						.getInstance(), e.getMessage(),
						SimulatorManagerI18N.t("Save As Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Listening event for delete button click.
	 *
	 */
	private void deleteButton_actionPerformed() {

		ScoringSchemeModel._ScoringWeightScheme scheme = model.getCurrentScheme();
		SchemeStatus status = model.getCurrentStatus();

		//Pre-saving check
		if (scheme == null || status != SchemeStatus.DELETE) {
			return;
		}

		try {
			controller.delete();
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					SimulatorManagerI18N.t("Complete."), SimulatorManagerI18N
					.t("Delete"), JOptionPane.INFORMATION_MESSAGE);
		} catch (ScoringSaveException e) {
			JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(),
					e.getMessage(), SimulatorManagerI18N.t("Delete Error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
