/*
 * Offers the scoring scheme editor as a tool, available only to users holding the
 * SCORING_MANAGE_ALL privilege. The constructor wires panel, controller and model: the controller
 * is attached before the model, so the panel's Open-mode reset runs first, then the model is shown
 * and finally registers the controller.
 */
package com.symelin.simulatormanager.settings.plugin.scoring.scheme;

import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IToolProviderPlugin;
import com.symelin.simulatormanager.types.Privilege;

import javax.swing.JPanel;

/**
 * The plugin for scoring schemes. Creates the model and controller.
 * The panel is displayed here.
 *
 */
public final class ScoringSchemePlugin implements IToolProviderPlugin {

	/**
	 * Built once in the constructor; getToolPanel returns this same instance every time.
	 */
	public final ScoringSchemePanel panel;

	public ScoringSchemePlugin() {
		panel = new ScoringSchemePanel();
		
		final ScoringSchemeModel model = new ScoringSchemeModel();
		final ScoringSchemeController controller = 
			new ScoringSchemeController(this.panel, model);
		this.panel.setController(controller);
		this.panel.setModel(model);
		model.addController(controller);
	}

	public boolean isToolUsageAllowed() {
		// Checked against the shared privilege manager on each call.
		return PrivilegeManager.getInstance().hasPrivilege(
				Privilege.SCORING_MANAGE_ALL);
	}
	
	public String getToolName() {
		return SimulatorManagerI18N.t("Scoring Schemes");
	}
	
	public JPanel getToolPanel() {
		return panel;
	}
}
