/*
 * Builds row objects that place a name component and a details component into a GridBagLayout
 * panel at the row the caller gives. Column 0 holds the name, right-aligned. Columns 1 and 2 hold
 * the details, and sub-panels span all three columns. The variants differ only in column span,
 * horizontal weight and fill.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.gui.layout.Layout;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A little utility class for helping with instantiating field components.  This exists to help simplify the code needed to
 * put details panels on the screen.
 */
public final class ScenarioDetailsPanelUtils {

	//Hiding the default constructor
	private ScenarioDetailsPanelUtils() {
		// Throws even when reached through reflection.
		throw new IllegalStateException("Helper class, can't construct");
	}

	public static DetailsComponent createSelectionField(JButton aButton, JTextField aDescription) {
		return new ButtonField(aButton, aDescription);
	}

	public static DetailsComponent createDataEntryField(JComponent aComponent) {
		// An empty label keeps column 0 occupied, so the field lines up with labelled rows.
		return new Field(new JLabel(), aComponent);
	}

	public static DetailsComponent createDataEntryField(JLabel aLabel, JComponent aComponent) {
		return new Field(aLabel, aComponent);
	}
	
	public static DetailsComponent createNarrowDataEntryField(JLabel aLabel, JComponent aComponent) {
		return new NarrowField(aLabel, aComponent);
	}

	public static DetailsComponent createWideDataEntryField(JLabel aLabel, JComponent aComponent) {
		return new WideField(aLabel, aComponent);
	}
	
	public static DetailsComponent createSubPanel(JComponent aPanel) {
		return new SubPanel(aPanel);
	}

	public abstract static class DetailsComponent {
		/**
		 * aRow is used as gridy. Giving two components the same row puts them in the same grid
		 * cell.
		 */
		public abstract void addToPanel(JPanel aPanel, int aRow);
	}

	private static class SubPanel extends DetailsComponent {

		private final JComponent subPanel;

		private SubPanel(JComponent aPanel) {
			subPanel = aPanel;
		}

		@Override
		public void addToPanel(JPanel aPanel, int aRow) {
			// Spans columns 0 to 2 with no weight, filling horizontally and anchored top-left.
			aPanel.add(subPanel, new GridBagConstraints(0,aRow,3,1,0.0,0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		}
	}

	private static class Field extends DetailsComponent {

		private final JComponent name;
		private final JComponent details;

		private Field(JComponent aName, JComponent aDetails) {
			this.name = aName;
			this.details = aDetails;
		}

		public JComponent getNameComponent() {
			return name;
		}

		public JComponent getDetailsComponent() {
			return details;
		}

		@Override
		public void addToPanel(JPanel aPanel, int aRow) {
			// The name does not stretch. The details span columns 1 and 2 with weight 1.0 but no
			// fill, so they keep their preferred width, left-aligned, while the columns take the
			// extra space.
			aPanel.add(getNameComponent(), new GridBagConstraints(0,aRow,1,1,0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			aPanel.add(getDetailsComponent(), new GridBagConstraints(1,aRow,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		}
	}

	private static class ButtonField extends Field {

		private ButtonField(JButton aButton, JTextField aDescription) {
			super(aButton, aDescription);
		}

		@Override
		public void addToPanel(JPanel aPanel, int aRow) {
			// Differs from Field only in filling horizontally, so the button stretches to column
			// 0's width and the description stretches across columns 1 and 2.
			aPanel.add(getNameComponent(), new GridBagConstraints(0,aRow,1,1,0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
			aPanel.add(getDetailsComponent(), new GridBagConstraints(1,aRow,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		}
	}
	
	private static class NarrowField extends Field {
		private NarrowField(JLabel aLabel, JComponent aComponent) {
			super(aLabel,aComponent);
		}
		

		@Override
		public void addToPanel(JPanel aPanel, int aRow) {
			aPanel.add(getNameComponent(), new GridBagConstraints(0,aRow,1,1,0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			// The details occupy only column 1 with no weight and fill that column, so their width
			// follows column 1 rather than the panel's extra space.
			aPanel.add(getDetailsComponent(), new GridBagConstraints(1,aRow,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
			
		}
	}
	
	private static class WideField extends Field {

		private WideField(JLabel aLabel, JComponent aComponent) {
			super(aLabel, aComponent);
		}
		

		@Override
		public void addToPanel(JPanel aPanel, int aRow) {
			aPanel.add(getNameComponent(), new GridBagConstraints(0,aRow,1,1,0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
			// The details span columns 1 and 2 with weight 1.0 and horizontal fill, so they
			// stretch with the panel's width.
			aPanel.add(getDetailsComponent(), new GridBagConstraints(1,aRow,2,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, Layout.DEFAULT_INSETS, 0, 0));
		}
	}
}
