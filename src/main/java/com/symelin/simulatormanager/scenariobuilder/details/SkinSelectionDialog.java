/*
 * A modal dialog that lists the skins of one track network by their localised names and lets the
 * user pick one. The constructor stores the network, builds the layout, wires the OK and Cancel
 * buttons, and then loads the skins. skinList and the on-screen list are filled in the same sorted
 * order, so a selected row index maps straight to a skin. Callers show the dialog and check getOK
 * before calling getSelectedObject.
 */
package com.symelin.simulatormanager.scenariobuilder.details;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.dataobjects.DBTrackNetworkSkin;
import com.symelin.common.dataobjects.DBTrackNetworkSkinManager;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.foundation.functional.IUnaryFunction;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SkinSelectionDialog extends JDialog
{
	/**
	 * Becomes true only when the dialog closes with a row selected, through the OK button or a
	 * double-click. It stays false on Cancel.
	 */
	private boolean OK = false;
	private DBTrackNetwork trackNetwork = null;
	/**
	 * Holds the skins in the same order as the rows of skinDisplayList, so row i is skinList entry
	 * i.
	 */
	private List<L10nWrapper<DBTrackNetworkSkin>> skinList = new ArrayList<L10nWrapper<DBTrackNetworkSkin>>();
	private DBTrackNetworkSkin currentSkin = null;

	private JPanel mainPanel = new JPanel();
	private JButton cancelButton = Buttons.createCancelButton();
	private JButton okButton = Buttons.createOkButton();
	private JList<String> skinDisplayList = new JList<String>();
	private JScrollPane skinListScrollPane = new JScrollPane();
	private JLabel selectSkinLabel = new JLabel();
	private XYLayout xYLayout1 = new XYLayout();

	/**
	 * Public constructor.
	 * 
	 * @param frame
	 *            the parent frame.
	 * @param aTrackNetwork
	 *            the track network whose skins are listed.
	 */
	public SkinSelectionDialog(Frame frame, DBTrackNetwork aTrackNetwork)
	{
		super(frame, SimulatorManagerI18N.t("Select Skin"), true);
		trackNetwork = aTrackNetwork;
		try
		{
			jbInit();
			Dialogs.prepareTransactionalDialog(this, okButton, cancelButton);
			refreshSkinList();
		}
		catch (Exception ex)
		{
			// A failure while building or loading is only printed. The dialog is still returned,
			// possibly with an empty or partly built list.
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the GUI.
	 * 
	 * @throws Exception
	 */
	void jbInit() throws Exception
	{
		mainPanel.setLayout(xYLayout1);
		mainPanel.setPreferredSize(new Dimension(655, 320));
		selectSkinLabel.setPreferredSize(new Dimension(180, 15));
		selectSkinLabel.setText(SimulatorManagerI18N.t("Select Skin:"));
		skinDisplayList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		skinDisplayList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				trackDisplayList_mouseClicked(e);
			}
		});
		// Stays disabled until a mouse click on the list finds a selected row, because only the
		// click handler changes its state.
		okButton.setEnabled(false);
		okButton.addActionListener(e -> okButton_actionPerformed());
		cancelButton.addActionListener(e -> cancelButton_actionPerformed());
		this.getContentPane().add(mainPanel);
		skinListScrollPane.getViewport().add(skinDisplayList, null);
		// XYLayout places each component at a fixed x, y, width and height in pixels.
		mainPanel.add(skinListScrollPane, new XYConstraints(12, 30, 629, 237));
		mainPanel.add(selectSkinLabel, new XYConstraints(12, 9, 167, -1));
		mainPanel.add(okButton, new XYConstraints(465, 279, -1, -1));
		mainPanel.add(cancelButton, new XYConstraints(560, 279, -1, -1));
	}

	/**
	 * Handler for "OK" button action.
	 */
	private void okButton_actionPerformed()
	{
		// Accepts only when a row is selected (index at least 0). Otherwise the press does nothing
		// and the dialog stays open.
		if (skinDisplayList.getVisibleRowCount() > 0 && skinDisplayList.getSelectedIndex() >= 0)
		{
			OK = true;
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
	 * Handler for mouse clicked on the skin list.
	 * 
	 * @param e
	 *            the MouseEvent.
	 */
	private void trackDisplayList_mouseClicked(MouseEvent e)
	{
		// A double-click on a selected row accepts the dialog just like OK. A single click only
		// updates the OK button below.
		if (e.getClickCount() >= 2 && skinDisplayList.getVisibleRowCount() > 0 && skinDisplayList.getSelectedIndex() >= 0)
		{
			OK = true;
			this.dispose();
		}
		else if (skinDisplayList.getVisibleRowCount() > 0)
		{
			// Enables OK when the click left a row selected and disables it otherwise.
			okButton.setEnabled(skinDisplayList.getSelectedIndex() >= 0);
		}
	}

	/**
	 * Getter to indicate if OK was pressed.
	 * 
	 * @return true if the OK button was pressed.
	 */
	public boolean getOK()
	{
		return OK;
	}

	/**
	 * Getter for the object selected in the list.
	 * 
	 * @return the selected list object.
	 */
	public DBTrackNetworkSkin getSelectedObject()
	{
		// Maps the selected row index into skinList. This must be called only when a row is
		// selected, since index -1 would make the get call throw.
		return skinList.get(skinDisplayList.getSelectedIndex()).getWrappedItem();
	}

	/**
	 * Refreshes the skin list from the database, sorted by localised name.
	 */
	private void refreshSkinList()
	{
		skinList.clear();
		DBTrackNetworkSkinManager skins = new DBTrackNetworkSkinManager(trackNetwork);
		skins.load();
		// Replaces the cleared list with a new one, sorted by each skin name as translated through
		// TrackNetworksI18N.
		skinList = L10nWrapper.asSortedList(skins, new IUnaryFunction<String, DBTrackNetworkSkin>()
		{

			@Override
			public String evaluate(DBTrackNetworkSkin o)
			{
				return TrackNetworksI18N.getText(o.getName());
			}

		});
		// Builds the display strings in skinList order, keeping row indexes aligned with skinList
		// for getSelectedObject.
		List<String> tmpList = new ArrayList<String>();
		for (L10nWrapper<DBTrackNetworkSkin> skin : skinList)
		{
			tmpList.add(skin.getLocalisedText());
		}
		skinDisplayList.setListData(tmpList.toArray(new String[tmpList.size()]));
	}

	/**
	 * @return the currentSkin
	 */
	public DBTrackNetworkSkin getSkin()
	{
		return currentSkin;
	}
}
