/*
 * Keeps scriptlet editing tied to whichever scenario the ScenarioManager currently holds, and
 * passes UI requests on to a per-scenario ScriptedEventsControllerImpl. A listener on the manager
 * reacts to each current-scenario change. It rebuilds a second set of listeners on the new
 * ScenarioModel and creates a new implementation over that scenario's event scripts. Track
 * network, feature and train changes on the model are then forwarded to the implementation so it
 * can refresh its map dialog. The action methods call impl directly, so callers need a loaded
 * scenario that has event scripts.
 */
package com.symelin.simulatormanager.scenariobuilder.eventscript;

import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.ListenerManager;
import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

/**
 * This is a controller to handle events related to {@link Scriptlet}s that require updates to a model.
 */
public final class ScriptedEventsController implements IModelListenerHandler
{
    private final IMultimediaPersistence multimediaPersistence;
    private final ListenerManager managerListeners;
    /**
     * Null until the first scenarioLoaded call; after that it is replaced on every
     * current-scenario change and always belongs to the current ScenarioModel.
     */
    private ListenerManager modelListeners;
    /**
     * Null before any scenario is loaded and whenever the current scenario has no event scripts;
     * in that case the create, clone, add, edit and delete methods have nothing to forward to.
     */
    private ScriptedEventsControllerImpl impl;

    public ScriptedEventsController(final IMultimediaPersistence aMultimediaPersistence)
    {
        this.multimediaPersistence = Objects.requireNonNull(aMultimediaPersistence);

        // Built here but not attached, so scenario changes reach scenarioLoaded only after
        // attachListeners has been called.
        this.managerListeners = new ListenerManager.Builder<>(ScenarioManager.getInstance(), AsyncSwingModelListener::new)
                                    .add(this::scenarioLoaded, ScenarioManager.Change.CURRENT_SCENARIO_CHANGED, true)
                                    .build();
    }

    @Override
    public void attachListeners()
    {
        this.managerListeners.attachToModel();
    }

    @Override
    public void detachListeners()
    {
        this.managerListeners.detachFromModel();

        // modelListeners stays null if no scenario was loaded since construction, so only the
        // manager listener needs detaching then.
        if(this.modelListeners != null)
        {
            this.modelListeners.detachFromModel();
        }
    }

    public void scenarioLoaded(final Model model, final Enum<?> whatChanged)
    {
        // The cast holds because this handler is registered only on the ScenarioManager.
        final ScenarioModel scenarioModel = ((ScenarioManager)model).getCurrentScenarioModel();

        // Detach the previous scenario's listeners before replacing them, otherwise the old model
        // would keep calling modelUpdate.
        if(this.modelListeners != null)
        {
            this.modelListeners.detachFromModel();
        }

        // All three change kinds go to the same handler, because any of them can alter the track
        // map shown in the edit dialogs.
        this.modelListeners = new ListenerManager.Builder<>(scenarioModel, AsyncSwingModelListener::new)
                                  .add(this::modelUpdate, ScenarioModel.Change.SCENARIO_TRACKNETWORK_CHANGED, true)
                                  .add(this::modelUpdate, ScenarioModel.Change.SCENARIO_TRACKNETWORKFEATURES_CHANGED, true)
                                  .add(this::modelUpdate, ScenarioModel.Change.SCENARIO_TRAINS_CHANGED, true)
                                  .build();

        this.modelListeners.attachToModel();

        EventScriptCollection scriptlets = ScenarioManager.getInstance().getCurrentEventScripts();

        // A new implementation is made on every scenario change and starts with no track data or
        // map dialog until its trackNetworkMayHaveChanged is first called.
        this.impl = (scriptlets == null) ? null
                                         : new ScriptedEventsControllerImpl(scriptlets, this.multimediaPersistence);
    }

    public void modelUpdate(final Model model, final Enum<?> whatChanged)
    {
        if(this.impl != null)
        {
            this.impl.trackNetworkMayHaveChanged();
        }
    }

    public void createInitialConditionEntry()
    {
        this.impl.addInitialConditionEntry();
    }

    public void createScript()
    {
        this.impl.addScript();
    }

    public void clone(Collection<Scriptlet> source, Component parent)
    {
        this.impl.clone(source, parent);
    }

    public void add(Scriptlet scriptlet)
    {
        this.impl.add(scriptlet);
    }

    public void edit(Scriptlet original)
    {
        this.impl.edit(original);
    }

    /**
     * Wrapping the single scriptlet lets it share the collection path, which asks with the
     * single-item wording when the size is one.
     */
    public void delete(Scriptlet script, Component parent)
    {
        this.impl.delete(Collections.singleton(script), parent);
    }

    public void delete(Collection<Scriptlet> scripts, Component parent)
    {
        this.impl.delete(scripts, parent);
    }
}
