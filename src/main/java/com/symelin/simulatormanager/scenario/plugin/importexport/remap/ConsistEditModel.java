/*
 * Holds the replacement train chosen for one scenario train of an imported scenario. The scenario
 * train name and original consist name are fixed at construction, and only the mapped DBTrain
 * changes. Changes are announced to model listeners as MAPPED_CONSIST_SELECTED events. Validation
 * fails with the MAP_CONSIST prompt while no train is chosen.
 */
package com.symelin.simulatormanager.scenario.plugin.importexport.remap;

import com.symelin.common.dataobjects.DBTrain;
import com.symelin.eventscript.gui.edit.clone.model.impl.AbstractItemMappingEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;

import java.util.Objects;

public class ConsistEditModel extends AbstractItemMappingEditModel {

    
    
    public static enum UpdateType {
        MAPPED_CONSIST_SELECTED;
    }

    public static enum Prompt {
        MAP_CONSIST;
    }
    
    /**
     * One shared not-OK result carrying the MAP_CONSIST prompt, returned by every instance whose
     * mapping is empty.
     */
    private static final ValidationResult MAP_CONSIST = new ValidationResult(false, Prompt.MAP_CONSIST);
    
    private final String scenarioTrainName; // The name of the scenario train
    private final String originalConsistName; // The name of the consist
    
    /**
     * Null means no train chosen yet; revalidate then fails.
     */
    private DBTrain mappedConsist;
    
    public ConsistEditModel(String aScenarioTrain, String aTrain) {
        super(true);
        // Registers UpdateType as the change enum before reset() runs, so that any event fired
        // during construction uses a registered type.
        this.setValidChangeEnum(UpdateType.class);
        this.scenarioTrainName = aScenarioTrain;
        this.originalConsistName = aTrain;
        
        this.reset();       
    }

    public String getScenarioTrainName() {
        return scenarioTrainName;
    }

    
    
    @Override
    public boolean containsUserData() {
        return !this.originalConsistName.equals(mappedConsist);    
    }

    @Override
    protected void doReset() {
        // Passes false as the external flag, while setMappedTrain passes true, so listeners
        // receive the two kinds of change with different flags.
        this.setMappedScenarioTrain(null, false);
    }
    
    public String getOriginalTrainName() {
        return originalConsistName;
    }
    
    public void setMappedTrain(DBTrain aTrain) {
        this.setMappedScenarioTrain(aTrain, true);
    }

    private void setMappedScenarioTrain(DBTrain aTrain, boolean aExternal) {
        if (!Objects.equals(mappedConsist, aTrain==null ? null : aTrain.getDescription())) {
            mappedConsist = aTrain;
            // The store and the event happen only when the comparison above finds a difference, so
            // listeners are not told of every call.
            this.fireModelChangedEvent(UpdateType.MAPPED_CONSIST_SELECTED, aExternal);
        }           
    }
    
    public DBTrain getMappedTrain() {
        return mappedConsist;
    }

    @Override
    protected ValidationResult revalidate() {
        // A null mapping fails validation; any chosen train passes.
        if (mappedConsist==null) {
            return MAP_CONSIST;
        }
        return ValidationResult.OK;
    }
}
