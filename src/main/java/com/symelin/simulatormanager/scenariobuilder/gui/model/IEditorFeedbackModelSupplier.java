/*
 * Lets a component hand out its editor feedback model.
 */
package com.symelin.simulatormanager.scenariobuilder.gui.model;

public interface IEditorFeedbackModelSupplier {
    IEditorFeedbackModel getEditorFeedbackModel();
}
