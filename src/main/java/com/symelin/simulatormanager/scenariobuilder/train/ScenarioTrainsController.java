/*
 * Drives adding, editing and deleting scenario trains from the trains table. An add or edit
 * request destroys any previous ScenarioTrainEditModel and builds a new one, either empty or
 * copied from the selected row. It then sets the shared edit control model's mode and state and
 * shows a TrainEditDialog. onSaveRequest uses the addingTrain flag left by the last request to
 * choose between adding a train and replacing the selected one. Adds are checked against
 * simulated, automatic and total limits and against existing names. Deletion removes scriptlets
 * that use the train and is refused while feature state links point at it.
 */
package com.symelin.simulatormanager.scenariobuilder.train;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.EventScriptCollection;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.MessagePanel;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.TableEditController;
import com.symelin.simulatormanager.scenariobuilder.fsl.FeatureStateLinksModel;
import com.symelin.simulatormanager.scenariobuilder.gui.EditorFeedback;
import com.symelin.simulatormanager.scenariobuilder.gui.model.BasicEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModel;
import com.symelin.simulatormanager.scenariobuilder.gui.model.IEditorFeedbackModelSupplier;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.LinkEntry;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.WrappedScriptlet;
import com.symelin.trackdatautils.model.SegmentPosition;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;

public class ScenarioTrainsController extends TableEditController implements IEditorFeedbackModelSupplier
{
  private final TrainsModel trainsModel;
  private final ScenarioTrainEditsControlModel editModel;
  private final int simTrainLimit;
  private final int autoTrainLimit;
  private final int totalTrainLimit;
  /**
   * The model behind the most recently opened dialog; it is replaced, and the old one destroyed,
   * on each add or edit request.
   */
  private ScenarioTrainEditModel model;
  /**
   * Set true by addTrainRequest and false by editRequest; onSaveRequest adds a new train when true
   * and replaces the selected row when false.
   */
  private boolean addingTrain = true;
  private final IEditorFeedbackModel feedback;

  public ScenarioTrainsController(final TrainsModel aTrainsModel, final ScenarioTrainEditsControlModel aEditModel,
      final int aSimTrainLimit, final int aAutoTrainLimit, final int aTotalTrainLimit)
  {
    super();

    trainsModel = aTrainsModel;
    editModel = aEditModel;
    simTrainLimit = aSimTrainLimit;
    autoTrainLimit = aAutoTrainLimit;
    // The total can never exceed what the two per-kind limits allow together; e.g. total 10, sim
    // 2, auto 3 gives 5.
    totalTrainLimit = Math.min(aTotalTrainLimit, aSimTrainLimit + aAutoTrainLimit);
    feedback = new BasicEditorFeedbackModel();
    feedback.create();
  }

  public int getSimTrainLimit()
  {
    return simTrainLimit;
  }

  public int getAutoTrainLimit()
  {
    return autoTrainLimit;
  }

  public int getTotalTrainLimit()
  {
    return totalTrainLimit;
  }

  @Override
  public void setSelectedIndex(final int idx)
  {
    trainsModel.setChangeIndex(idx);
  }

  @Override
  public void addRequest()
  {
    // Intentionally empty; trains are added through addTrainRequest.
  }
  
  /**
   * Add train request.
   * @param sim whether to add a simulated train, or an automatic train.
   */
  public void addTrainRequest(boolean sim)
  {
    addTrainRequest(sim, null);
  }

  public void addTrainRequest(boolean sim, @Nullable SegmentPosition referencePos)
  {
    // The old model is destroyed before the limit check, so this also happens when the request
    // then throws.
    if (model != null)
    {
      model.destroy();
    }

    // Exceeding a limit here ends in an IllegalStateException rather than a message, so callers
    // check canAddTrain(sim) first.
    if (canAddTrain(sim))
    {
      model = new ScenarioTrainEditModel(sim);
      model.create();
      editModel.setEditMode(EditMode.DEFINING);
      editModel.setEditState(EditState.UNMODIFIED);

      // A reference position pre-fills the location; each setter fires only if the value differs
      // from the empty model's, e.g. an offset of 0 fires nothing.
      if (referencePos != null)
      {
        model.setSegment(referencePos.getSegment());
        model.setOffset(referencePos.getOffset());
        model.setHeading(referencePos.getOrientation().isAlphaValid());
      }

      addingTrain = true;

      // Listeners stay attached while the dialog is shown and are detached once setVisible
      // returns.
      TrainEditDialog trainDialog = new TrainEditDialog(SimulatorManagerFrame.getInstance(), editModel, this, model, getTrackMapDialog());
      trainDialog.attachListeners();
      trainDialog.setVisible(true);
      trainDialog.detachListeners();
    }
    else
    {
      throw new IllegalStateException("Another train would exceed the limit!");
    }
  }
  
  public void edit(int id)
  {
    trainsModel.edit(id);
    editRequest();
  }

  @Override
  public void editRequest()
  {
    if (model != null)
    {
      model.destroy();
    }
    
    // Copies the selected train and position; this constructor locks the consist, so only name,
    // trip number, location and heading can change.
    model = new ScenarioTrainEditModel(trainsModel.getTrainAt(trainsModel.getChangeIndex()));
    model.create();
    editModel.setEditMode(EditMode.EDITING);
    editModel.setEditState(EditState.UNMODIFIED);
    addingTrain = false;
    
    TrainEditDialog trainDialog = new TrainEditDialog(SimulatorManagerFrame.getInstance(), editModel, this, model, getTrackMapDialog());
    trainDialog.attachListeners();
    trainDialog.setVisible(true);
    trainDialog.detachListeners();
    // Once the dialog returns, the control model goes back to WAITING and UNMODIFIED.
    clearRequest();
  }

  @Override
  public void onDeleteRequest()
  {
    int selectedIdx = trainsModel.getChangeIndex();
    // -1 means no row is selected; the edit mode is reset either way.
    if (-1 != selectedIdx)
    {
      // Unlike delete(id), this path asks for no confirmation before doDelete, though doDelete may
      // still ask about scripts.
      doDelete(trainsModel.getTrainAt(selectedIdx).getFirst());
    }
    clearRequest();
  }

  public void delete(int id)
  {
    int answer = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(), TrainsPanel.CONFIRM_DELETED_DIALOG_MESSAGE, TrainsPanel.CONFIRM_DELETED_DIALOG_TITLE,
        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    if (answer == JOptionPane.YES_OPTION)
    {
      doDelete(trainsModel.getTrain(id));
    }
  }
  
  private void doDelete(ScenarioTrain train)
  {
    // Stays true when no script uses the train, so deletion goes straight to the link check.
    boolean proceed = true;
    List<Scriptlet> affectedScriptlets = getAffectedScriplets(train);

    if (affectedScriptlets.size() > 0)
    {
      Object[] options = new String[] {SimulatorManagerI18N.t("Yes"), SimulatorManagerI18N.t("No") };
      String message;

      if (affectedScriptlets.size() == 1) {
        message = SimulatorManagerI18N.t("This train is used in a script.\nIf you delete this train, the associated script will be removed.\nDo you wish to proceed?");
      }
      else {
        message = MessageFormat.format(SimulatorManagerI18N.t("This train is used in {0} scripts.\nIf you delete this train, associated scripts will be removed.\nDo you wish to proceed?"), affectedScriptlets.size());
      }

      // The initial selection is No.
      int answer = JOptionPane.showOptionDialog(SimulatorManagerFrame.getInstance(), // parent
        message, // message
        SimulatorManagerI18N.t("Train In Use"), // title
        JOptionPane.YES_NO_OPTION, // optionType
        JOptionPane.QUESTION_MESSAGE, // messageType
        null, // icon
        options, // options
        options[1]); // initialValue

      // Closing the dialog gives CLOSED_OPTION, which is not YES_OPTION, so it also cancels.
      proceed = answer == JOptionPane.YES_OPTION;
    }

    if (proceed)
    {
      // The feature state link check runs only after the script prompt; if it fails, neither the
      // scriptlets nor the train are removed.
      if (canDeleteTrain(train))
      {
        deleteScriptlets(affectedScriptlets);
        trainsModel.delete(train.getId());
        editModel.setEditMode(EditMode.EDITING);
        editModel.setEditState(EditState.MODIFIED);
      }
      else
      {
        JOptionPane.showMessageDialog(null, SimulatorManagerI18N.t("This train has feature state links.  Please remove feature state links before removing this train."), SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  private void deleteScriptlets(List<Scriptlet> scriptlets)
  {
    EventScriptCollection eventScriptCollection = ScenarioManager.getInstance().getCurrentEventScripts();

    final int originalSize = eventScriptCollection.getScriptlets().size();
    for (Scriptlet s : scriptlets) {
      if (eventScriptCollection.contains(s)) {
        eventScriptCollection.remove(s);
      } else {
        Tracer.getInstance().errorFmt("Attempted to remove a scriptlet from the event script collection which apparently isn't in there. The scriptlet: %s The collection: %s",s,eventScriptCollection);
      }
    }
    final int resultSize = eventScriptCollection.getScriptlets().size();
    // The expected size subtracts the whole list, so a scriptlet logged above as missing makes
    // this assert fail when assertions are enabled.
    assert (originalSize - scriptlets.size() == resultSize);
  }

  private List<Scriptlet> getAffectedScriplets(ScenarioTrain train) {
    // Wraps the current event scriptlets, keeps those whose isUsingTrain matches this train, and
    // unwraps them back to plain scriptlets.
    return WrappedScriptlet.getScriplets(Functional.filter(WrappedScriptlet.parse(ScenarioManager.getInstance().getCurrentEventScripts().getScriptlets()), scriptlet -> scriptlet.isUsingTrain(train)));
  }

  private boolean canDeleteTrain(ScenarioTrain train)
  {
    List<LinkEntry> linkEntries = FeatureStateLinksModel.getInstance().getFeatureStateLinkingEntries();
    // Deletion is blocked as soon as any feature state link entry refers to the train's id.
    boolean foundEntry = Functional.findIf(linkEntries, linkEntry -> linkEntry.isUsingTrain(train.getId())) != null;
    return !foundEntry;
  }

  @Override
  public void cancelRequest()
  {
    editModel.setEditMode(EditMode.WAITING);
    editModel.setEditState(EditState.UNMODIFIED);
  }
  
  // returns true if there are no errors         
  @Override
  public boolean onSaveRequest()
  {
    boolean success = false;
    // Consist and start segment are both required; checking the consist here also means
    // createScenarioTrain below cannot return null.
    if (model.getConsist() == null)
    {
      JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), 
          SimulatorManagerI18N.t("Train Type not selected for this Train."), SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
    }
    else if (model.getSegment() == null)
    {
      JOptionPane.showMessageDialog(SimulatorManagerFrame.getInstance(), 
          SimulatorManagerI18N.t("Start Location not selected for this Train."), SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      Pair<ScenarioTrain, SegmentPosition> train = model.createScenarioTrain();
      // A new train must pass both the limits and the name check; when editing, only a name clash
      // with a different train blocks the save. Any other failure, a limit included, shows the
      // duplicate-name message and returns false.
      if (addingTrain && canAddTrain(train.getFirst()) == AddTrainCheckResult.OK)
      {
        trainsModel.addScenarioTrain(train);
        scenarioManager.setTrainAdded();
        success = true;
      }
      else if (!addingTrain && canChangeTrain(train.getFirst()))
      {
        // Editing replaces the row: the selected train is removed, and the rebuilt one, which
        // keeps its id, is added back.
        trainsModel.deleteTrainAt(trainsModel.getChangeIndex());
        trainsModel.addScenarioTrain(train);
        success = true;
      }
      else
      {
        JOptionPane.showMessageDialog(null, MessageFormat.format(SimulatorManagerI18N.t("There is already another train called \"{0}\"."), train.getFirst().getName()), SimulatorManagerI18N.t("Error") ,JOptionPane.ERROR_MESSAGE);
      } 
    }

    return success;
  }

  @Override
  public void clearRequest()
  {
    editModel.setEditMode(EditMode.WAITING);
    editModel.setEditState(EditState.UNMODIFIED);
  }

  /**
   * True when no existing train has exactly this name.
   */
  public boolean canAddTrain(String name) { return !findScenarioTrainNames().contains(name); }
  public boolean canAddTrain(boolean sim)
  {
    // One train of the given kind: sim true asks for (1, 0) and false for (0, 1).
    return canAddTrains(sim ? 1 : 0, sim ? 0 : 1) == AddTrainCheckResult.OK;
  }

  public enum AddTrainCheckResult {
    OK, TOO_MANY_SIM_TRAINS, TOO_MANY_AUTO_TRAINS, TOO_MANY_TRAINS, NAME_CLASH
  }

  public AddTrainCheckResult canAddTrains(int numberOfSimulated, int numberOfAutomated)
  {
    // Checks run total first, then simulated, then automatic, and the first limit exceeded is
    // returned; e.g. 5 trains against a total of 5 reports TOO_MANY_TRAINS for any addition, even
    // if the per-kind limits have room.
    if (trainsModel.trainCount() + numberOfSimulated + numberOfAutomated > totalTrainLimit)
    {
      return AddTrainCheckResult.TOO_MANY_TRAINS;
    }
    if (trainsModel.simulatedTrainCount() + numberOfSimulated > simTrainLimit)
    {
      return AddTrainCheckResult.TOO_MANY_SIM_TRAINS;
    }
    if (trainsModel.autoTrainCount() + numberOfAutomated > autoTrainLimit)
    {
      return AddTrainCheckResult.TOO_MANY_AUTO_TRAINS;
    }

    return AddTrainCheckResult.OK;
  }

  public AddTrainCheckResult canAddTrain(ScenarioTrain train)
  {
    return canAddTrains(Collections.singleton(train));
  }

  public AddTrainCheckResult canAddTrains(Collection<ScenarioTrain> trains) {
    int numSim = 0; int numAuto = 0;
    boolean clash = false;

    HashSet<String> nameLookup = findScenarioTrainNames();

    for (ScenarioTrain train : trains) {
      if (train.isSimulated())
      {
        numSim++;
      }
      else
      {
        numAuto++;
      }
      // Each name joins the lookup after it is checked, so two trains in the same batch sharing a
      // name also count as a clash.
      clash |= nameLookup.contains(train.getName());
      nameLookup.add(train.getName());
    }

    AddTrainCheckResult result = canAddTrains(numSim, numAuto);
    // A limit failure takes precedence over a name clash.
    if (result != AddTrainCheckResult.OK) return result;
    return clash ? AddTrainCheckResult.NAME_CLASH : AddTrainCheckResult.OK;
  }

  private HashSet<String> findScenarioTrainNames() {
    return trainsModel.getScenarioTableDataList().stream()
        .map(Pair::getFirst)
        .map(ScenarioTrain::getName)
        .collect(Collectors.toCollection(HashSet::new));
  }

  private boolean canChangeTrain(ScenarioTrain train)
  {
    Pair<ScenarioTrain, SegmentPosition> foundTrain = Functional.findIf(trainsModel.getScenarioTableDataList(), (dbt) -> {
      ScenarioTrain oldTrain = dbt.getFirst();

      // Skipping the train's own id lets an edited train keep its current name.
      if (oldTrain.getId() == train.getId()) return false;
      else return oldTrain.getName().equals(train.getName());
    });

    return foundTrain == null;
  }

  @Override
  public IEditorFeedbackModel getEditorFeedbackModel()
  {
    return feedback;
  }

  void updateMessage()
  {
    MessagePanel.Message message = MessagePanel.Message.EMPTY_MESSAGE;
    boolean saveOk = false;

    // Without a simulated train the feedback carries a prompt and saving stays disallowed.
    if (trainsModel.simulatedTrainCount() == 0)
    {
      message = new MessagePanel.Message(SimulatorManagerI18N.t("Please add a Simulated Train to this Scenario."));
    }
    else
    {
      // A per-kind limit of 0 is never reported as reached, while the total is always compared;
      // e.g. limits sim 2, auto 3, total 10 (so 5), with 2 simulated and 1 automatic, give only
      // the simulated-train message.
      boolean simTrainsLimitReached = simTrainLimit > 0 && trainsModel.simulatedTrainCount() >= simTrainLimit;
      boolean autoTrainsLimitReached = autoTrainLimit > 0 && trainsModel.autoTrainCount() >= autoTrainLimit;
      boolean totalTrainsLimitReached = trainsModel.trainCount() >= totalTrainLimit;
      
      if (totalTrainsLimitReached || (simTrainsLimitReached && autoTrainsLimitReached))
      {
        message = new MessagePanel.Message(SimulatorManagerI18N.t("You have reached the maximum number of Trains."), MessagePanel.IconType.INFO);
      }
      else if (simTrainsLimitReached)
      {
        message = new MessagePanel.Message(SimulatorManagerI18N.t("You have reached the maximum number of Simulated Trains that may be defined."), MessagePanel.IconType.INFO);
      }
      else if (autoTrainsLimitReached)
      {
        message = new MessagePanel.Message(SimulatorManagerI18N.t("You have reached the maximum number of Automatic Trains that may be defined."), MessagePanel.IconType.INFO);
      }

      // Saving is allowed whenever at least one simulated train exists, whatever limit message is
      // shown.
      saveOk = true;
    }


    feedback.setFeedback(new EditorFeedback(message, saveOk));
  }

  public void setInContext(boolean aInContext)
  {
    feedback.setInContext(aInContext);
  }
}
