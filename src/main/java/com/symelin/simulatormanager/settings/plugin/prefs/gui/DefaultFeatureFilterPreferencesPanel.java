/*
 * Builds a grid with one row per usage context, and each row lets the user pick a feature group
 * and show or hide its features. Context names are read from the persistence once, in the
 * constructor. After that, refreshData loads the stored configs into the rows, and rows with no
 * stored entry go back to the all-features placeholder. Edits are written straight through the
 * persistence: picking a group or a radio button saves a new config, and the clear button deletes
 * the context's entry after the user confirms.
 */
package com.symelin.simulatormanager.settings.plugin.prefs.gui;

import com.symelin.common.dataobjects.DBFeatureGroup;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.language.NaturalStringComparator;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.UsageContext;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.select.SelectFeatureGroupDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.settings.plugin.prefs.document.FeatureFilterConfig;
import com.symelin.simulatormanager.settings.plugin.prefs.persistence.IUIPreferencesPersistence;
import com.symelin.utility.HTMLBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel to edit {@link FeatureFilterConfig} for each defined context.
 * 
 *
 */
final class DefaultFeatureFilterPreferencesPanel extends JPanel {

	/**
	 * Placeholder for "no stored filter". setSelections checks for this exact instance, so an
	 * equal config built elsewhere would not count as unset.
	 */
	private static final FeatureFilterConfig NONE_SET = new FeatureFilterConfig( SimulatorManagerI18N.t( "<All Features>"), true);

	private static final Map<String, String> localisedContextNames;
	static {
		Map<String, String> translations = new HashMap<>();
		// Only the general usage context gets a translation, so any other context is shown under
		// its identifying name.
		UsageContext c = UsageContext.GENERAL_USAGE;
		translations.put( c.getIdentifyingName(), c.getLocalisedName());
		localisedContextNames = Collections.unmodifiableMap( translations);
	}

	private static String localiseContext(final String context) {
		// Falls back to the identifying name when no translation is known.
		return localisedContextNames.getOrDefault( context, context);
	}

	private static String boldFormatting(final String s) {
		return new HTMLBuilder().startHTML().addB( s).toString();
	}

	private final IUIPreferencesPersistence persistence;

	private final JLabel usage = new JLabel( boldFormatting( SimulatorManagerI18N.t( "Usage")));
	private final JLabel settings = new JLabel( boldFormatting( SimulatorManagerI18N.t( "Feature Settings")));

	private final Map<String, ContextSettingsEditControls> contextEditors = new HashMap<>();

	/**
	 * Constructor
	 * 
	 * @param aPersistence To retrieve the List of context names
	 */
	public DefaultFeatureFilterPreferencesPanel(final IUIPreferencesPersistence aPersistence) {
		persistence = aPersistence;

		setLayout( new GridBagLayout());

		// Sorts naturally by displayed name, then moves general usage to the top. The add runs
		// even when the persistence did not list general usage, so that row is always present.
		List<String> contexts = NaturalStringComparator.createSortedCopy( persistence.getContextNames(), DefaultFeatureFilterPreferencesPanel::localiseContext);
		contexts.remove( UsageContext.GENERAL_USAGE.getIdentifyingName());
		contexts.add( 0, UsageContext.GENERAL_USAGE.getIdentifyingName());

		// The vertical separator sits in column 1 and spans the header plus two rows per context.
		// For example, 3 contexts give 3 * 2 + 1 = 7 rows (0 to 6).
		add( new JSeparator( SwingConstants.VERTICAL), new GridBagConstraints( 1, 0, 1, contexts.size() * 2 + 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, Layout.DEFAULT_INSETS, 0, 0));
		int y = 0;
		addRow( y, usage, settings);
		for (final String context : contexts) {
			ContextSettingsEditControls controls = new ContextSettingsEditControls( context);
			contextEditors.put( context, controls);
			// Each context takes two rows: a horizontal separator on an odd row, then its label
			// and controls on the next even row. For example, the first context uses rows 1 and 2.
			y++;
			add( new JSeparator( SwingConstants.HORIZONTAL), new GridBagConstraints( 0, y, 3, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
			y++;
			addRow( y, new JLabel( localiseContext( context)), controls.createPanel());
		}
		y++;
		// This empty filler has a vertical weight of 1 and takes up the leftover height, which
		// keeps the rows packed at the top.
		add( new JPanel(), new GridBagConstraints( 0, y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
	}

	/**
	 * Labels go right-aligned in column 0 and controls go in column 2, which gets the horizontal
	 * weight. Column 1 is left for the vertical separator.
	 */
	private void addRow(final int y, final JLabel label, final JComponent settings) {
		add( label, new GridBagConstraints( 0, y, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		add( settings, new GridBagConstraints( 2, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
	}

	/**
	 * Retrieves/loads the settings
	 */
	public void refreshData() {
		Map<String, FeatureFilterConfig> prefs = persistence.loadPreferences();
		// Rows with no stored entry are reset first, so values from an earlier load do not linger
		// once a preference has been deleted elsewhere.
		contextEditors.entrySet().stream().filter( e -> !prefs.containsKey( e.getKey())).forEach( e -> e.getValue().setSelections( NONE_SET));
		prefs.entrySet().stream().forEach( this::synch);
	}

	private void synch(final Map.Entry<String, FeatureFilterConfig> prefs) {
		contextEditors.get( prefs.getKey()).setSelections( prefs.getValue());
	}

	/**
	 * Holds the controls for one context row. The context name is captured by its listeners, so
	 * every save and delete is keyed to that row.
	 */
	private final class ContextSettingsEditControls {

		private final JRadioButton include = new JRadioButton( SimulatorManagerI18N.t( "Show"));
		private final JRadioButton exclude = new JRadioButton( SimulatorManagerI18N.t( "Hide"));
		private final JTextField selected = new JTextField( 30);
		private final JButton selectGroup;
		private final JButton clearGroup;

		ContextSettingsEditControls(final String context) {
			// The group name can be changed only through the selection dialog or the clear button,
			// never by typing.
			selected.setEditable( false);

			ButtonGroup bg = new ButtonGroup();
			bg.add( include);
			bg.add( exclude);
			// Clicking either radio re-saves the group currently shown, with the new show/hide
			// flag. The radios are disabled in the placeholder state, so the placeholder text is
			// never saved this way.
			Stream.of( include, exclude).forEach( r -> r.addActionListener( e -> handleUpdate( context, selected.getText())));

			selectGroup = new JButton( new AbstractAction( "\u2026") {

				@SuppressWarnings("synthetic-access")
				@Override
				public void actionPerformed(final ActionEvent e) {
					SelectFeatureGroupDialog selectFeatureGroupDialog = new SelectFeatureGroupDialog( SimulatorManagerFrame.getInstance());
					selectFeatureGroupDialog.setVisible( true);
					// If the dialog is cancelled or the selection is invalid, the stored
					// preferences stay as they were.
					if (selectFeatureGroupDialog.isValidSelection()) {
						DBFeatureGroup group = selectFeatureGroupDialog.getSelectedItem();
						// The group's description becomes the stored name. Show or hide follows
						// the current radio, and after a clear that is "Show", because the
						// placeholder has show set to true.
						handleUpdate( context, group.getDescription());
					}
				}
			});
			selectGroup.setToolTipText( SimulatorManagerI18N.t( "Select a Feature Group to use as a filter"));

			clearGroup = new JButton( new AbstractAction() {

				@SuppressWarnings("synthetic-access")
				@Override
				public void actionPerformed(final ActionEvent e) {
					// The entry is deleted only when the user presses OK. Cancelling or closing
					// the dialog keeps it.
					if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog( clearGroup, //
							SimulatorManagerI18N.t( "Do you want to clear this selection and show all Features during this type of Usage?"), //
							SimulatorManagerI18N.t( "Clear selection"), //
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) {
						persistence.deletePreferences( context);
						clearSelections();
					}
				}
			});
			clearGroup.setIcon( EditingIcons.CLEAR);
			clearGroup.setToolTipText( SimulatorManagerI18N.t( "Clear the selection"));

			// Each row starts in the placeholder state until refreshData applies stored values.
			this.clearSelections();
		}

		private void handleUpdate(final String context, final String groupName) {
			// Saving before updating the controls means the row always shows what was just
			// written.
			FeatureFilterConfig prefs = new FeatureFilterConfig( groupName, include.isSelected());
			persistence.savePreferences( context, prefs);
			setSelections( prefs);
		}

		private JPanel createPanel() {
			JPanel options = new JPanel( new GridBagLayout());
			options.add( include, new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.ZERO_INSETS, 0, 0));
			options.add( exclude, new GridBagConstraints( 0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.ZERO_INSETS, 0, 0));

			JPanel group = new JPanel( new GridBagLayout());
			group.add( selected, new GridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, Layout.ZERO_INSETS, 0, 0));
			group.add( selectGroup, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, Layout.ZERO_INSETS, 0, 0));
			group.add( clearGroup, new GridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, Layout.ZERO_INSETS, 0, 0));

			// The radio panel fills {0} and the group panel fills {1} of the translated sentence,
			// so translations can reorder them.
			return Layout.createMessageFormatPanel( SimulatorManagerI18N.t( "{0} Features from the Group {1}"), new Object[] {
					options,
					group });
		}

		private void clearSelections() {
			setSelections( NONE_SET);
		}

		private void setSelections(final FeatureFilterConfig prefs) {
			selected.setText( prefs.getFeatureGroupName());
			include.setSelected( prefs.isShow());
			exclude.setSelected( !prefs.isShow());
			// Identity comparison: only the shared placeholder instance disables the radios and
			// the clear button.
			boolean userPreferencesSet = prefs != NONE_SET;
			include.setEnabled( userPreferencesSet);
			exclude.setEnabled( userPreferencesSet);
			clearGroup.setEnabled( userPreferencesSet);
		}
	}
}
