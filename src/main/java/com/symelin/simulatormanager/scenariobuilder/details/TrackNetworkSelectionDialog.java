package com.symelin.simulatormanager.scenariobuilder.details;

import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.log.Tracer;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.FeatureTypeManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.TrackNetworkManager;
import com.symelin.trackdatautils.model.data.TrackDataFactory;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Class representing a Track-selection dialog.
 * 
 * <p>Allows the user to select a track network.
 */
public class TrackNetworkSelectionDialog extends JDialog
{
	private boolean okPressed = false;
	private TrackNetworkData lastViewedTrack;

	private JLabel selectTrackLabel = new JLabel(SimulatorManagerI18N.t("Select Track:"));
	private JList<L10nWrapper<DBTrackNetwork>> trackDisplayList = new JList<>();
	private JButton viewTrackButton = new JButton(SimulatorManagerI18N.t("View Track"), EditingIcons.VIEW);
	private JButton okButton = Buttons.createOkButton();
	private JButton cancelButton = Buttons.createCancelButton();

	/**
	 * Public constructor.
	 * 
	 * @param owner
	 *            the owner window.
	 * @param title
	 *            dialog's title.
	 * @param modal
	 *            true to run in modal mode.
	 */
	public TrackNetworkSelectionDialog(Window owner, String title, boolean modal)
	{
		// A true modal flag maps to the default modality, which blocks the owner; false gives a
		// modeless dialog.
		super(owner, title, modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);

		// The layout must exist before refreshTrackList, which may disable viewTrackButton.
		layoutDialog();
		Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
		refreshTrackList();
	}

	/**
	 * Builds and performs the layout of the dialog.
	 */
	private void layoutDialog()
	{
		setLayout(new GridBagLayout());

		// list setup
		trackDisplayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Release updates the buttons from the current selection, including clearing them when
		// nothing is selected; click only handles the double-click accept.
		trackDisplayList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				trackDisplayList_mouseClicked(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				trackDisplayList_mouseReleased();
			}
		});
		trackDisplayList.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent keyEvent)
			{
				trackDisplayList_keyPress(keyEvent);
			}
		});

		// Both View Track and OK stay disabled until a row is selected by mouse or arrow key.
		viewTrackButton.setEnabled(false);
		viewTrackButton.addActionListener(e -> viewTrackButton_actionPerformed());

		// buttons
		okButton.setEnabled(false);
		okButton.addActionListener(e -> okButton_actionPerformed());
		cancelButton.addActionListener(e -> cancelButton_actionPerformed());

		// Shown to warn that this choice is final for the scenario.
		MessagePanel message = new MessagePanel(
				SimulatorManagerI18N.t("Once selected, the track cannot be changed."), MessagePanel.IconType.WARNING);

		// layout
		add(selectTrackLabel, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				Layout.DEFAULT_INSETS, 0, 0));
		// Only this row has a vertical weight, so all extra height goes to the list.
		add(new JScrollPane(trackDisplayList), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				Layout.DEFAULT_INSETS, 0, 0));
		add(message, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
				Layout.DEFAULT_INSETS, 0, 0));
		add(viewTrackButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE,
				Layout.DEFAULT_INSETS, 0, 0));
		// The empty panel takes all spare width, pushing OK and Cancel to the right edge.
		add(new JPanel(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				Layout.DEFAULT_INSETS, 20, 0));
		add(okButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
		add(cancelButton,
				new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, Layout.DEFAULT_INSETS, 0, 0));
	}

	/**
	 * Handler for "OK" button action.
	 */
	private void okButton_actionPerformed()
	{
		if (trackDisplayList.getVisibleRowCount() > 0 && trackDisplayList.getSelectedIndex() >= 0)
		{
			// The flag is set before dispose() so that getOK() is already true when a modal
			// setVisible call returns.
			okPressed = true;
			this.dispose();
		}
	}

	/**
	 * Handler for "Cancel" button action.
	 */
	private void cancelButton_actionPerformed()
	{
		dispose();
	}

	/**
	 * Handler for mouse release event on the track list.
	 */
	private void trackDisplayList_mouseReleased()
	{
		if (!trackDisplayList.isSelectionEmpty())
		{
			okButton.setEnabled(true);
			viewTrackButton.setEnabled(true);
		}
		else
		{
			okButton.setEnabled(false);
			viewTrackButton.setEnabled(false);
		}
	}

	/**
	 * Handler for mouse clicked event on the track list.
	 * 
	 * @param e
	 *            the MouseEvent.
	 */
	private void trackDisplayList_mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() >= 2 && trackDisplayList.getVisibleRowCount() > 0 && trackDisplayList.getSelectedIndex() >= 0)
		{
			okPressed = true;
			this.dispose();
		}
	}

	/**
	 * Handler for track list key press event. The up and down arrow keys
	 * enable the OK and View Track buttons.
	 * 
	 * @param keyEvent
	 *            the key event.
	 */
	private void trackDisplayList_keyPress(KeyEvent keyEvent)
	{
		int keyCode = keyEvent.getKeyCode();
		if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)
		{
			// Arrow keys enable the buttons without checking the selection, so this relies on the
			// list having rows.
			setEnable(true);
		}
	}

	/**
	 * Use to enable/disable the OK and View Track buttons.
	 * 
	 * @param	isEnabled
	 *            true to enable the buttons; false otherwise.
	 */
	public void setEnable(boolean isEnabled)
	{
		// Public so a caller can set both buttons together; they are always set to the same state
		// here.
		okButton.setEnabled(isEnabled);
		viewTrackButton.setEnabled(isEnabled);
	}

	/**
	 * Handler for View Track button action.
	 */
	private void viewTrackButton_actionPerformed()
	{
		try
		{
			DBTrackNetwork selectedTrack = getSelectedObject();
			if (selectedTrack != null)
			{
				// Track data is rebuilt only when a different network is selected; viewing the
				// same one again reuses the cached data.
				if (lastViewedTrack == null || lastViewedTrack.getID() != selectedTrack.getTrackNetworkId())
				{
					// Track has changed so refresh the viewed track data.
					lastViewedTrack = TrackDataFactory.createTrackNetworkData(selectedTrack);
				}

				SharedTrackMapDialog dialog = new SharedTrackMapDialog(lastViewedTrack);
				dialog.show(getRootPane());
			}
		}
		catch (Exception ex)
		{
			// A failure to build or show the track is logged and reported, and leaves the
			// selection dialog open.
			Tracer.getInstance().error(ex);
			JOptionPane.showConfirmDialog(this, SimulatorManagerI18N.t("Track network cannot be viewed."), SimulatorManagerI18N.t("Track Network View"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Getter to indicate if OK was pressed.
	 * 
	 * @return true if the OK button was pressed.
	 */
	public boolean getOK()
	{
		return okPressed;
	}

	/**
	 * Getter for the object selected in the list.
	 * 
	 * @return the selected list object. Null if nothing selected.
	 */
	public DBTrackNetwork getSelectedObject()
	{
		L10nWrapper<DBTrackNetwork> selectedValue = trackDisplayList.getSelectedValue();
		return selectedValue == null ? null : selectedValue.getWrappedItem();
	}

	/**
	 * Refreshes the track list, sorted by localised name.
	 */
	private void refreshTrackList()
	{
		// Both managers are refreshed before the networks are read, so the list reflects current
		// data.
		TrackNetworkManager.getInstance().refreshData();
		FeatureTypeManager.getInstance().refreshData();
		trackDisplayList.setListData(new Vector<L10nWrapper<DBTrackNetwork>>(L10nWrapper.asSortedList(TrackNetworkManager.getInstance()
				.getTrackNetworks(), t -> TrackNetworksI18N.getText(t.getTrackNetworkName()))));

		// With no networks, View Track stays disabled; OK is already disabled from layoutDialog.
		if (trackDisplayList.getModel().getSize() <= 0)
		{
			viewTrackButton.setEnabled(false);
		}
	}
}
