/*
 * Connects the feature state link table to its edit dialog and models. Add and edit first load the
 * shared FeatureStateLinkEditModel with a new or existing LinkEntry and set edit mode and state.
 * They then show the dialog and clear the loaded entry afterwards. Deletion and saving are handed
 * to FeatureStateLinksModel and FeatureStateLinkEditModel; the selected row is held as the change
 * index in FeatureStateLinksModel.
 */
package com.symelin.simulatormanager.scenariobuilder.fsl;

import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;

public class ScenarioFeatureStateLinksController extends TableEditController
{
    private FeatureStateLinksModel featuresModel;

    private FeatureStateLinksEditsControlModel editModel;

    /** feature link edit dialog */
    private FeatureStateLinkEditDialog featureDialog;


    public ScenarioFeatureStateLinksController( FeatureStateLinksModel model, FeatureStateLinksEditsControlModel edit )
    {
        super();

        featuresModel = model;
        editModel = edit;

        // One dialog is created per controller and reused for every add and edit.
        this.featureDialog = new FeatureStateLinkEditDialog( this );
    }

    //////////////////////////////////////////////////////////////////////
    //////           implementing TableEditController interface   //////
    //////////////////////////////////////////////////////////////////////
    /** set the changeIndex of the current list selection */
    public void setSelectedIndex( int index )
    {
        featuresModel.setChangeIndex(index);
    }

    /** add */
    public void addRequest()
    {
        FeatureStateLinkEditModel.getInstance().newLinkEntry();

        // new link so set the edit mode
        editModel.setEditMode( EditMode.DEFINING );
        editModel.setEditState( EditState.MODIFIED );

        featureDialog.setVisible( true );

        clearRequest();
    }

    /** cancel */
    public void cancelRequest()
    {
        FeatureStateLinkEditModel.getInstance().clearLinkEntry();
    }

    /** clear */
    public void clearRequest()
    {
        FeatureStateLinkEditModel.getInstance().clearLinkEntry();
    }

    /** edit */
    public void editRequest()
    {
        // Loads the entry at the stored change index; getFeatureStateLinkingEntryAt gives null
        // when that index is out of range. The entry then opens in EDITING mode marked UNMODIFIED.
        FeatureStateLinkEditModel.getInstance().setLinkEntry( featuresModel.getFeatureStateLinkingEntryAt(
            featuresModel.getChangeIndex() ) );

        editModel.setEditMode( EditMode.EDITING );
        editModel.setEditState( EditState.UNMODIFIED );

        featureDialog.setVisible( true );

        clearRequest();
    }

    /** delete change */
    public void onDeleteRequest()
    {
        int index = featuresModel.getChangeIndex();

        // -1 means no row is selected; other out-of-range indexes are ignored by
        // deleteFeatureStateLinkingEntry itself.
        if( - 1 != index )
        {
            featuresModel.deleteFeatureStateLinkingEntry( index );
        }

        clearRequest();
    }

    /** save */
    public boolean onSaveRequest()
    {
        // The result of saveLinkEntry is passed back to the caller unchanged.
        return FeatureStateLinkEditModel.getInstance().saveLinkEntry();
    }
}
