/*
 * Builds a side-by-side view for comparing two scenarios during an import. The right column shows
 * the scenario passed to the constructor under the caption for the user's own scenario. The left
 * column stays empty until setSourceScenario fills it with the scenario being imported from. Each
 * column holds a caption above a vertically scrolling ScenarioDataPanel built from a scenario, its
 * train positions and its features, and an info hint spans the bottom.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import static com.symelin.gui.layout.Layout.DEFAULT_INSETS;
import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.CENTER;
import static java.awt.GridBagConstraints.HORIZONTAL;

import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.contentutils.scenario.gui.inspect.ScenarioDataPanel;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.MessagePanel.IconType;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class ScenarioComparisonPanel extends JPanel {

	/**
	 * Left column, created empty so that the grid reserves its half of the width before any source
	 * scenario is known.
	 */
	private final JPanel sourceScenarioPanel = new JPanel( new GridBagLayout() );
	private final JLabel sourceScenario = new JLabel( t("The Scenario you are importing from:") );
	private final JLabel yourScenario = new JLabel( t("Your Scenario (before selected data is imported):") );
	
	private final MessagePanel hint = new MessagePanel( t("This screen allows you to inspect and compare the Scenario you are Importing from with yours."), IconType.INFO );

	public ScenarioComparisonPanel(Scenario aScenario, List<Pair<ScenarioTrain, SegmentPosition>> trainPos, List<FeatureData> scenarioFeatures) {
		Scenario scenario = Objects.requireNonNull( aScenario );
		
		final JPanel scenariosPanel = new JPanel( new GridBagLayout() );
		addScenarioPanel(scenariosPanel, yourScenario, scenario, trainPos, scenarioFeatures);
		
		// One row of two equal columns with a 10-pixel horizontal gap; the source panel is added
		// first, so it sits on the left.
		final JPanel scenariosGridPanel = new JPanel( new GridLayout(1, 2, 10, 0) );
		scenariosGridPanel.add(sourceScenarioPanel);
		scenariosGridPanel.add(scenariosPanel);

		setLayout( new GridBagLayout() );
		// The comparison grid gets all spare space (weights 1.0 and 1.0), while the hint below
		// only stretches sideways and keeps its preferred height.
		add( scenariosGridPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, CENTER, BOTH, DEFAULT_INSETS, 0, 0) );
		add( hint, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, CENTER, HORIZONTAL, DEFAULT_INSETS, 0, 0) );
	}
	
	/**
	 * Adds the caption and data view into the existing left panel, so the imported-from scenario
	 * only appears once this has been called.
	 */
	void setSourceScenario(Scenario scenario, Collection<Pair<ScenarioTrain, SegmentPosition>> trainPos, Collection<FeatureData> scenarioFeatures) {
		addScenarioPanel(sourceScenarioPanel, sourceScenario, scenario, trainPos, scenarioFeatures);
	}

	private static void addScenarioPanel(JPanel parent, JLabel desc, Scenario scenario, Collection<Pair<ScenarioTrain, SegmentPosition>> trainPos, Collection<FeatureData> scenarioFeatures) {
		final ScenarioDataPanel view = new ScenarioDataPanel( scenario, trainPos, scenarioFeatures );
		final JScrollPane scroller = new JScrollPane( view );
		// Only vertical scrolling is offered; no horizontal bar is shown for content wider than
		// the column.
		scroller.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		scroller.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		// Caption goes in row 1 and view in row 2 of the parent's GridBagLayout; only the view has
		// vertical weight, so it absorbs the spare height.
		parent.add( desc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, CENTER, BOTH, DEFAULT_INSETS, 0, 0) );
		parent.add( scroller, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, CENTER, BOTH, DEFAULT_INSETS, 0, 0) );
	}

}
