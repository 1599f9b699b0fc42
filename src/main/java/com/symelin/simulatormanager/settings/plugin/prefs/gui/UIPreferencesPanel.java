/*
 * Wraps the feature filter editor in a padded, titled border with a vertical scroll bar, and
 * reloads stored preferences each time the panel is made visible. Context rows are created once,
 * when the editor is constructed, so refreshing updates their values but does not add new
 * contexts.
 */
package com.symelin.simulatormanager.settings.plugin.prefs.gui;

import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.settings.plugin.prefs.persistence.OracleUIPreferencesPersistence;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Swing panel displays/allows editing of the feature filter preferences for each context.
 * 
 *
 */
public final class UIPreferencesPanel extends JPanel {

	/**
	 * Created once together with its own persistence object, which the editor uses for every load,
	 * save and delete.
	 */
	private final DefaultFeatureFilterPreferencesPanel contextSetupPanel = new DefaultFeatureFilterPreferencesPanel( //
			new OracleUIPreferencesPersistence());

	/**
	 * Constructor
	 */
	public UIPreferencesPanel() {
		super( new GridBagLayout());

		int borderSize = 5;
		setBorder( BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder( borderSize, borderSize, borderSize, borderSize), 
				BorderFactory.createTitledBorder( SimulatorManagerI18N.t( "Feature Display Settings"))));

		JScrollPane scrollPane = new JScrollPane( contextSetupPanel);
		scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		add( scrollPane, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
	}

	@Override
	public void setVisible(final boolean aFlag) {
		if (aFlag) {
			// Reloads before the panel becomes visible so it opens with current values. Hiding the
			// panel does not trigger a reload.
			contextSetupPanel.refreshData();
		}
		super.setVisible( aFlag);
	}

}
