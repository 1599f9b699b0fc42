/*
 * Wraps event-script scriptlets so a scenario builder can ask whether a scriptlet refers to a
 * given scenario train, track feature or viewpoint. Signal-based queries walk each signal with a
 * SignalVisitor, which hands the signal's condition to a ConditionVisitor and its actions to an
 * ActionVisitor. Action-based queries use an ActionVisitor directly. Each visitor records matches
 * in boolean flags that the query method reads after every visit, stopping at the first hit. A
 * visitation failure is logged through Tracer and rethrown as IllegalStateException, and the
 * static parse and getScriplets methods convert between plain and wrapped lists.
 */
package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.document.action.Action;
import com.symelin.eventscript.document.action.IActionVisitor;
import com.symelin.eventscript.document.action.PlayMultimediaAction;
import com.symelin.eventscript.document.action.PromptUserAction;
import com.symelin.eventscript.document.action.SetDisplayChannelCarCameraAction;
import com.symelin.eventscript.document.action.SetDisplayChannelViewpointAction;
import com.symelin.eventscript.document.action.SetFeatureStateAction;
import com.symelin.eventscript.document.action.SetSimPropertyAction;
import com.symelin.eventscript.document.action.SetSimPropertyTrainAction;
import com.symelin.eventscript.document.action.SetSimPropertyVehicleAction;
import com.symelin.eventscript.document.condition.ElapsedTimeCondition;
import com.symelin.eventscript.document.condition.FeatureStateCondition;
import com.symelin.eventscript.document.condition.IConditionVisitor;
import com.symelin.eventscript.document.condition.SimPropertyStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyTrainStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyTrainValueRangeCondition;
import com.symelin.eventscript.document.condition.SimPropertyValueRangeCondition;
import com.symelin.eventscript.document.condition.SimPropertyVehicleStateCondition;
import com.symelin.eventscript.document.condition.SimPropertyVehicleValueRangeCondition;
import com.symelin.eventscript.document.condition.SimulatedTimeCondition;
import com.symelin.eventscript.document.condition.TrainPositionCondition;
import com.symelin.eventscript.document.signal.ConditionSignal;
import com.symelin.eventscript.document.signal.ISignalVisitor;
import com.symelin.eventscript.document.signal.LogicGate;
import com.symelin.eventscript.document.signal.Signal;
import com.symelin.foundation.Callback;
import com.symelin.foundation.visitor.VisitorUtils;
import com.symelin.foundation.visitor.VisitorUtils.VisitationException;
import com.symelin.trackdatautils.model.Feature;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds exactly one Scriptlet. Instances come only from parse, because the constructor is private.
 */
public class WrappedScriptlet {

  /**
   * Package-private and not final, so code in the same package can replace the wrapped scriptlet
   * after construction.
   */
  Scriptlet scriptlet;
  
  private WrappedScriptlet(Scriptlet aScriptlet)
  {
	  scriptlet = aScriptlet;
  }
  
  /**
   * Used only by getScriplets to unwrap each element.
   */
  private Scriptlet getScriplet()
  {
	  return scriptlet;
  }

  /**
   * Parses a Signal looking for a usage of a specific Train or Feature.
   * <p>
   * Visitor class for examining a Signal.
   */
  private static class SignalVisitor implements ISignalVisitor {

    /**
     * Stays null unless the train constructor is used.
     */
    private ScenarioTrain scenarioTrain;

    /**
     * Stays -1 unless the FeatureData constructor is used; -1 means no feature was given.
     */
    private int featureId = -1;

    /**
     * Created once per SignalVisitor and reused for every signal it visits, so flags set while
     * visiting one signal are still present for the next.
     */
    private ConditionVisitor conditionVisitor;

    private ActionVisitor actionVisitor;

    /**
     * SignalVisitor only ever sets these flags to true, never back to false, so after a hit they
     * stay true for later signals.
     */
    private boolean isUsingTrain = false;

    private boolean isUsingFeature = false;

    public SignalVisitor() {
      conditionVisitor = new ConditionVisitor();
      actionVisitor = new ActionVisitor();
    }

    /**
     * Calls this() first so both sub-visitors exist before the train is passed down to them.
     */
    public SignalVisitor(ScenarioTrain aScenarioTrain) {
      this();
      scenarioTrain = aScenarioTrain;
      conditionVisitor.setScenarioTrain(scenarioTrain);
      actionVisitor.setScenarioTrain(scenarioTrain);
    }

    /**
     * Only the feature's int ID is kept, and both sub-visitors get the same ID, so every later
     * feature check compares IDs rather than objects.
     */
    public SignalVisitor(FeatureData feature) {
      this();
      featureId = feature.getID();
      conditionVisitor.setFeatureId(featureId);
      actionVisitor.setFeatureId(featureId);
    }

    public boolean getIsUsingTrain() {
      return isUsingTrain;
    }

    public boolean getIsUsingFeature() {
      return isUsingFeature;
    }

    @Callback
    public void visit(ConditionSignal conditionSignal)
        throws VisitationException {
      // The condition is checked first. A train match returns at once without looking at the
      // feature flag. The actions are examined only when the condition matched neither train nor
      // feature.
      VisitorUtils.visit(conditionSignal.getCondition(), conditionVisitor);
      if (conditionVisitor.getIsUsingTrain()) {
        isUsingTrain = true;
        return;
      }
      if (conditionVisitor.getIsUsingFeature()) {
        isUsingFeature = true;
        return;
      }
      // Else, process the actions which can possible contain a train.
      for (Action action : conditionSignal.getActions()) {
        // Only the train flag is consulted for a ConditionSignal's actions; a feature match in
        // these actions does not set isUsingFeature here.
        VisitorUtils.visit(action, actionVisitor);
        if (actionVisitor.getIsUsingTrain()) {
          isUsingTrain = true;
          return;
        }
      }
    }

    @Callback
    public void visit(LogicGate logicGate) throws VisitationException {
      // extract and check each input signal
      SignalVisitor logicGateSignalVisitor = new SignalVisitor();
      // Input signals are checked before the gate's own actions, and the first input that reports
      // a train or a feature ends the whole gate.
      for (Signal s : logicGate.getInputSignals()) {
        VisitorUtils.visit(s, logicGateSignalVisitor);
        if (logicGateSignalVisitor.getIsUsingTrain()) {
          isUsingTrain = true;
          return;
        }
        else if (logicGateSignalVisitor.getIsUsingFeature()) {
          isUsingFeature = true;
          return;
        }
      }

      // extract and check each child action
      for (Action action : logicGate.getActions()) {
        // Unlike the ConditionSignal case, the gate's own actions are checked for both a train and
        // a feature match.
        VisitorUtils.visit(action, actionVisitor);
        if (actionVisitor.getIsUsingTrain()) {
          isUsingTrain = true;
          return;
        }
        else if (actionVisitor.getIsUsingFeature()) {
          isUsingFeature = true;
          return;
        }
      }
    }

  }

  /**
   * Parses a Condition looking for a usage of a specific Train or Feature.
   * <p>
   * Visitor class for examining a Condition.
   */
  private static class ConditionVisitor implements IConditionVisitor {

    private ScenarioTrain scenarioTrain;

    private int featureId = -1;

    private boolean isUsingTrain = false;

    private boolean isUsingFeature = false;

    /**
     * Starts with no train (null) and featureId -1; the owning SignalVisitor calls the setters.
     */
    public ConditionVisitor() {

    }

    public void setScenarioTrain(ScenarioTrain aScenarioTrain) {
      scenarioTrain = aScenarioTrain;
    }

    public boolean getIsUsingTrain() {
      return isUsingTrain;
    }

    public void setFeatureId(int aFeatureId) {
      featureId = aFeatureId;
    }

    public boolean getIsUsingFeature() {
      return isUsingFeature;
    }

    /**
     * The no-op callbacks leave both flags at whatever the previous condition set.
     */
    @Callback
    public void visit(ElapsedTimeCondition aCondition) {
      // do nothing, scenario trains are not involved
    }

    @Callback
    public void visit(SimPropertyStateCondition aCondition) {
      // do nothing, scenario trains are not involved
    }

    @Callback
    public void visit(SimPropertyTrainStateCondition aCondition) {
      // Each train-bearing condition assigns the flag from an equality test, so a non-matching
      // condition of one of these types resets it to false. The caller therefore reads the flag
      // right after each visit.
      isUsingTrain = aCondition.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(SimPropertyVehicleStateCondition aCondition) {
      isUsingTrain = aCondition.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(SimPropertyValueRangeCondition aCondition) {
      // do nothing, scenario trains are not involved
    }

    @Callback
    public void visit(SimPropertyTrainValueRangeCondition aCondition) {
      isUsingTrain = aCondition.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(SimPropertyVehicleValueRangeCondition aCondition) {
      isUsingTrain = aCondition.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(TrainPositionCondition aCondition) {
      isUsingTrain = aCondition.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(SimulatedTimeCondition aCondition) {
      // do nothing, scenario trains are not involved
    }

    @Callback
    public void visit(FeatureStateCondition aCondition) {
      // Matches by comparing int IDs. For example, a condition on a feature with ID 7 sets the
      // flag only when featureId is 7.
      isUsingFeature = aCondition.getFeature().getID() == featureId;
    }

  }

  /**
   * Parses an Action looking for a usage of a specific Train, Feature or Viewpoint.
   * <p>
   * Visitor class for examining an Action.
   */
  private static class ActionVisitor implements IActionVisitor {

    /**
     * Each target stays unset (null or -1) unless its setter is called, and each query method sets
     * only the one target it needs.
     */
    private ScenarioTrain scenarioTrain = null;

    private int featureId = -1;

    private int viewpointId = -1;

    /**
     * All three flags start false. Like ConditionVisitor, callbacks overwrite them per action
     * rather than accumulate them.
     */
    private boolean isUsingTrain, isUsingFeature, isUsingViewpoint;

    public ActionVisitor() {

    }

    public void setScenarioTrain(ScenarioTrain aScenarioTrain) {
      scenarioTrain = aScenarioTrain;
    }

    public boolean getIsUsingViewpoint() {
      return isUsingViewpoint;
    }

    public void setViewpointId(int aViewpointId) {
      viewpointId = aViewpointId;
    }

    public void setFeatureId(int aFeatureId) {
      featureId = aFeatureId;
    }

    public boolean getIsUsingFeature() {
      return isUsingFeature;
    }

    public boolean getIsUsingTrain() {
      return isUsingTrain;
    }

    @Callback
    public void visit(SetDisplayChannelCarCameraAction anAction) {
      // A car-camera action counts as train usage when its viewpoint belongs to the target train.
      isUsingTrain = anAction.getViewpoint().getScenarioTrain()
          .equals(scenarioTrain);
    }

    @Callback
    public void visit(SetDisplayChannelViewpointAction anAction) {
      int actionViewpointId = anAction.getViewpoint().getId();
      // Viewpoints are matched by int ID, the same way features are.
      isUsingViewpoint = actionViewpointId == viewpointId;
    }

    @Callback
    public void visit(SetFeatureStateAction anAction) {
      // The flag is overwritten on every feature-state action, so only the action just visited
      // decides its value.
      isUsingFeature = anAction.getFeature().getID() == featureId;
    }

    @Callback
    public void visit(SetSimPropertyAction anAction) {
      // do nothing, scenario trains are not involved
    }

    @Callback
    public void visit(SetSimPropertyTrainAction anAction) {
      isUsingTrain = anAction.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(SetSimPropertyVehicleAction anAction) {
      isUsingTrain = anAction.getScenarioTrain().equals(scenarioTrain);
    }

    @Callback
    public void visit(PlayMultimediaAction aAction) {
      // do nothing, scenario trains are not involved
    }

    /**
     * Declared to throw Exception even though the body does nothing.
     */
    @Callback
    public void visit(PromptUserAction aAction) throws Exception {
      // do nothing, scenario trains are not involved
    }

  }

  /**
   * Checks if the Scriptlet is using a ScenarioTrain.
   * 
   * @param aTrain
   *          the ScenarioTrain
   * 
   * @return true, if the event is using the ScenarioTrain
   */
  public boolean isUsingTrain(ScenarioTrain aTrain) {
    boolean result = false;
    // One visitor is shared across all signals, so a match in any signal ends the loop. For
    // example, with signals [A, B], if A's condition names the train the loop stops after A and
    // the method returns true without visiting B.
    SignalVisitor signalVisitor = new SignalVisitor(aTrain);
    for (Signal signal : scriptlet.getSignals()) {
      try {
        VisitorUtils.visit(signal, signalVisitor);
        if (signalVisitor.getIsUsingTrain()) {
          result = true;
          break;
        }
      }
      catch (VisitationException e) {
        Tracer.getInstance().error(e);
        // The checked VisitationException is logged and then wrapped, so callers only see an
        // unchecked exception.
        throw new IllegalStateException(e);
      }
    }

    return result;
  }

  public boolean isUsingFeature(Feature aFeature) {
    // Unwraps the Feature to its data and uses the FeatureData overload.
    return isUsingFeature(aFeature.getData());
  }

  /**
   * Checks only the actions returned by scriptlet.getActions(). Feature references inside signal
   * conditions are handled by isWatchingFeature instead.
   */
  public boolean isUsingFeature(FeatureData aFeature) {
    boolean result = false;
    int featureId = aFeature.getID();
    ActionVisitor actionVisitor = new ActionVisitor();
    actionVisitor.setFeatureId(featureId);
    for (Action action : scriptlet.getActions()) {
      try {
        VisitorUtils.visit(action, actionVisitor);
        if (actionVisitor.getIsUsingFeature()) {
          result = true;
          break;
        }
      }
      catch (VisitationException e) {
        Tracer.getInstance().error(e);
        throw new IllegalStateException(e);
      }
    }

    return result;
  }

  public boolean isWatchingFeature(Feature aFeature) {
    return isWatchingFeature(aFeature.getData());
  }

  /**
   * Looks through signals, so it sees FeatureStateCondition references as well as feature-setting
   * actions inside logic gates.
   */
  public boolean isWatchingFeature(FeatureData aFeature) {

    boolean result = false;
    SignalVisitor signalVisitor = new SignalVisitor(aFeature);
    for (Signal signal : scriptlet.getSignals()) {
      try {
        VisitorUtils.visit(signal, signalVisitor);
        if (signalVisitor.getIsUsingFeature()) {
          result = true;
          break;
        }
      }
      catch (VisitationException e) {
        Tracer.getInstance().error(e);
        throw new IllegalStateException(e);
      }
    }

    return result;
  }

  /**
   * Scans the scriptlet's actions and matches SetDisplayChannelViewpointAction by viewpoint ID,
   * stopping at the first match.
   */
  public boolean isUsingViewpoint(ScenarioViewpoint viewpoint) {
    boolean result = false;
    int viewpointId = viewpoint.getId();
    ActionVisitor actionVisitor = new ActionVisitor();
    actionVisitor.setViewpointId(viewpointId);
    for (Action action : scriptlet.getActions()) {
      try {
        VisitorUtils.visit(action, actionVisitor);
        if (actionVisitor.getIsUsingViewpoint()) {
          result = true;
          break;
        }
      }
      catch (VisitationException e) {
        Tracer.getInstance().error(e);
        throw new IllegalStateException(e);
      }
    }

    return result;
  }
  
  /**
   * Parse a Collection of Scriptlets and wrap them in a list of WrappedScriptlet objects.
   * 
   * @param aScriptlets
   *          the collection of Scriptlet to parse
   * 
   * @return the list of WrappedScriptlets
   */
  public static List<WrappedScriptlet> parse(Collection<Scriptlet> aScriptlets) {
    // Keeps the collection's iteration order. An empty collection gives an empty list, and each
    // Scriptlet gets a new wrapper.
    ArrayList<WrappedScriptlet> list = new ArrayList<WrappedScriptlet>();
    for (Scriptlet s : aScriptlets) {
      list.add(new WrappedScriptlet(s));
    }
    return list;
  }

  /**
   * Transform a list of WrappedScriptlet back in a list of Scriptlet.
   * 
   * @param aScriptlets
   *          the list of WrappedScriptlet to parse
   * 
   * @return the list of Scriptlet
   */
  public static List<Scriptlet> getScriplets(List<WrappedScriptlet> aScriptlets) {
    // Returns a new list in the same order as the input, holding the wrapped Scriptlet instances
    // themselves.
    List<Scriptlet> list = new ArrayList<Scriptlet>();
    for (WrappedScriptlet s : aScriptlets) {
      list.add(s.getScriplet());
    }
    return list;
  }

}
