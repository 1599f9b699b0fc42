/*
 * Registers the scoring-parameter editor as a tool. It builds the panel, model and controller
 * together and offers the panel only to users who hold the SCORING_MANAGE_ALL privilege.
 */
package com.symelin.simulatormanager.settings.plugin.scoring.parameter;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

public final class ScoringParameterPlugin implements IToolProviderPlugin {

	// Members
	public ScoringParameterPanel panel;

	// Constructors
	public ScoringParameterPlugin() {

		// setController must come after the controller exists, because it immediately resets the
		// model through it. addController then registers the controller with the model.
		panel = new ScoringParameterPanel();
		ScoringParameterModel model = new ScoringParameterModel();
		ScoringParameterController controller = new ScoringParameterController(panel, model);
		panel.setController(controller);
		model.addController(controller);

	}

	// Methods
	@Override
	public boolean isToolUsageAllowed() {
		// The privilege is checked on each call, not cached at construction.
		return PrivilegeManager.getInstance().hasPrivilege(Privilege.SCORING_MANAGE_ALL);
	}

	@Override
	public String getToolName() {
		return SimulatorManagerI18N.t("Scoring Parameters");
	}

	@Override
	public JPanel getToolPanel() {
		return panel;
	}

}
