/*
 * Carries out scriptlet changes on one scenario's EventScriptCollection: creating entries through
 * the edit dialogs, cloning, swapping in edited copies, and deleting after confirmation. Each
 * change made to the collection here also marks the ScenarioManager as modified. A shared track
 * map dialog is kept in step with the current scenario's track network and trains, and is handed
 * to every edit and clone dialog. It stays null until trackNetworkMayHaveChanged finds track data.
 * One EventScriptEditDialog instance is reused for every create and edit.
 */
package com.symelin.simulatormanager.scenariobuilder.eventscript;

import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.clone.CloneMap;
import com.symelin.eventscript.clone.MappableContent;
import com.symelin.eventscript.clone.ScriptletCloner;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.edit.EventScriptEditDialog;
import com.symelin.eventscript.gui.edit.clone.dialog.CloneMappingDialog;
import com.symelin.eventscript.gui.edit.validation.DefaultEventScriptValidator;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.trackdatautils.model.data.TrackNetworkData;

import java.awt.Component;
import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This is meant to be the underlying implementation of {@link ScriptedEventsController}.
 */
class ScriptedEventsControllerImpl
{
    /**
     * Static, so one validator is shared by all instances and every script edit dialog.
     */
    private static final DefaultEventScriptValidator VALIDATOR = new DefaultEventScriptValidator();

    private final JFrame parentFrame;
    private final EventScriptCollection scriptlets;
    private final IMultimediaPersistence multimediaPersistence;
    /**
     * One dialog object serves both the add and the edit paths of this instance.
     */
    private final EventScriptEditDialog dialog = new EventScriptEditDialog();

    /**
     * Last track data read from the current scenario; its ID decides whether the map dialog is
     * rebuilt or updated.
     */
    private TrackNetworkData trackNetworkData;
    private SharedTrackMapDialog trackNetworkDialog;

    public ScriptedEventsControllerImpl(EventScriptCollection aScriptlets, IMultimediaPersistence aMultimediaPersistence)
    {
        this.scriptlets = Objects.requireNonNull(aScriptlets);
        this.multimediaPersistence = Objects.requireNonNull(aMultimediaPersistence);
        // The frame is fetched once, so every dialog opened by this instance uses the same parent.
        this.parentFrame = SimulatorManagerFrame.getInstance();
    }

    void trackNetworkMayHaveChanged()
    {
        // Integer.MIN_VALUE marks "no previous data", so the first track network found gets a new
        // dialog instead of an update.
        final int oldID = (this.trackNetworkData == null) ? Integer.MIN_VALUE
                                                          : this.trackNetworkData.getID();

        // When this is null the current map dialog is kept unchanged, and the next non-null data
        // then starts from the sentinel ID.
        this.trackNetworkData = ScenarioManager.getInstance().getCurrentScenarioModel().getTrackNetworkDataWithFeatures();

        if(this.trackNetworkData != null)
        {
            Collection<Train> trains = ScenarioManager.getInstance().getCurrentScenarioModel().getTrains();

            // A different ID means a different network and builds a new dialog. For example, 7
            // then 9 builds a new one, while 7 then 7 updates the existing dialog with the latest
            // features and trains.
            if(oldID != this.trackNetworkData.getID())
            {
                this.trackNetworkDialog = new SharedTrackMapDialog(this.trackNetworkData, trains);
            }
            else
            if(this.trackNetworkDialog != null)
            {
                this.trackNetworkDialog.updateTrackNetworkData(this.trackNetworkData, trains);
            }
        }
    }

    void addInitialConditionEntry()
    {
        // add ignores a null result, so the collection changes only when the dialog returns a
        // scriptlet.
        this.add(this.dialog.showImmediateEventScriptDialog(this.parentFrame,
                                                            null,
                                                            ScenarioManager.createScenarioDocument(),
                                                            this.trackNetworkDialog,
                                                            this.multimediaPersistence,
                                                            SimulatorManagerI18N.t("New Initial Condition {0}"),
                                                            true));
    }

    void addScript()
    {
            // Passes null as the original scriptlet, the same dialog call that edit makes with an
            // existing one.
            this.add(this.dialog.showEventScriptEditDialog(this.parentFrame,
                                                           VALIDATOR,
                                                           null,
                                                           ScenarioManager.createScenarioDocument(),
                                                           this.trackNetworkDialog,
                                                           this.multimediaPersistence));
    }

    /**
     * Zero items does nothing. One item is cloned at once with an empty CloneMap. Two or more go
     * through the mapping dialog, which supplies a shared CloneMap.
     */
    void clone(Collection<Scriptlet> source, Component parent)
    {
        if (source.size() == 1)
        {
            Scriptlet original = source.iterator().next();
            Scriptlet copy = ScriptletCloner.clone(original, new CloneMap());
            // The copy is added before the question, so it stays in the collection even when the
            // user declines to edit it.
            this.add(copy);
            int answer = JOptionPane.showConfirmDialog(parent,
                                                       SimulatorManagerI18N.t("Would you like to edit your cloned Script now?"),
                                                       SimulatorManagerI18N.t("Edit Clone"),
                                                       JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION)
            {
                this.edit(copy);
            }
        }
        else
        if (source.size() > 1)
        {
            // Defaults to yes, so selections of 2 to 100 go straight to the mapping dialog. For
            // example, 150 selected triggers the extra confirmation and 50 does not.
            int answer = JOptionPane.YES_OPTION;
            if (source.size() > 100)
            {
                answer = JOptionPane.showConfirmDialog(parent,
                                                       MessageFormat.format(SimulatorManagerI18N.t("You have selected {0} Scripts."
                                                                                                   + " Are you sure you want to Clone so many Scripts at once?"),
                                                                            source.size()),
                                                                            SimulatorManagerI18N.t("Many Scripts Selected"),
                                                                            JOptionPane.YES_NO_OPTION);
            }
            if (answer == JOptionPane.YES_OPTION)
            {
                final CloneMappingDialog cmd = new CloneMappingDialog(this.parentFrame,
                                                                      new MappableContent(source),
                                                                      this.trackNetworkDialog,
                                                                      ScenarioManager.createScenarioDocument());
                cmd.setVisible(true);
                // okPressed is read after setVisible returns; anything other than OK leaves the
                // collection untouched.
                if (cmd.okPressed())
                {
                    final Collection<Scriptlet> clones = new ArrayList<>();
                    final Cursor oldCursor = parent.getCursor();
                    // The wait cursor covers the clone loop, and the finally block restores the
                    // old cursor even if cloning throws.
                    parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try
                    {
                        // One CloneMap from the dialog is applied to every source scriptlet, so
                        // all clones get the same mapping.
                        final CloneMap cloneMap = cmd.getCloneMap();
                        // Modified is set once here because clones go straight into the collection
                        // instead of through add.
                        ScenarioManager.getInstance().setModified();
                        for (Scriptlet s : source)
                        {
                            final Scriptlet clone = ScriptletCloner.clone(s, cloneMap);
                            this.scriptlets.add(clone);
                            clones.add(clone);
                        }
                    }
                    finally
                    {
                        parent.setCursor(oldCursor);
                    }
                    answer = JOptionPane.showConfirmDialog(parent,
                                                           SimulatorManagerI18N.t("Would you like to edit all of your cloned Scripts now?"),
                                                           SimulatorManagerI18N.t("Edit Clones"),
                                                           JOptionPane.YES_NO_OPTION);
                    if (answer == JOptionPane.YES_OPTION)
                    {
                        // Each clone opens its own edit dialog in turn, in the order they were
                        // cloned.
                        for (Scriptlet clone : clones)
                        {
                            this.edit(clone);
                        }
                    }
                }
            }
        }
    }

    void add(Scriptlet scriptlet)
    {
        // Null is skipped, which lets create dialogs return nothing without changing the
        // collection or the modified flag.
        if(scriptlet != null)
        {
            this.scriptlets.add(scriptlet);
            ScenarioManager.getInstance().setModified();
        }
    }

    void edit(Scriptlet original)
    {
        if(original != null)
        {
            final Scriptlet updated = this.dialog.showEventScriptEditDialog(this.parentFrame,
                                                                             VALIDATOR,
                                                                             original,
                                                                             ScenarioManager.createScenarioDocument(),
                                                                             this.trackNetworkDialog,
                                                                             this.multimediaPersistence);
            // An edit is applied by removing the original and adding the returned scriptlet. When
            // the result equals the original, the collection and the modified flag stay as they
            // were.
            if(!updated.equals(original))
            {
                this.scriptlets.remove(original);
                this.scriptlets.add(updated);

                ScenarioManager.getInstance().setModified();
            }
        }
    }

    void delete(final Collection<Scriptlet> scripts, final Component parent)
    {
        // An empty selection returns without asking anything.
        if(!scripts.isEmpty())
        {
            final int confirm;

            if(scripts.size() == 1)
            {
                confirm = JOptionPane.showConfirmDialog(parent,
                                                        SimulatorManagerI18N.t("Are you sure you want to delete this Scripted Event?"),
                                                        SimulatorManagerI18N.t("Delete Scripted Event"),
                                                        JOptionPane.YES_NO_OPTION);
            }
            else
            {
                confirm = JOptionPane.showConfirmDialog(parent,
                                                        MessageFormat.format(SimulatorManagerI18N.t("Are you sure you want to delete {0} Scripted Events?"),
                                                                             scripts.size()),
                                                        SimulatorManagerI18N.t("Delete Scripted Events"),
                                                        JOptionPane.YES_NO_OPTION);
            }

            if(confirm == JOptionPane.YES_OPTION)
            {
                for(Scriptlet currentEntry : scripts)
                {
                    this.scriptlets.remove(currentEntry);
                    // Called once per removed entry, so deleting three scriptlets marks the
                    // scenario modified three times.
                    ScenarioManager.getInstance().setModified();
                }
            }
        }
    }
}
