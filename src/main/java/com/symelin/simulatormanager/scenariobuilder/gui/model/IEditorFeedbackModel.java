/*
 * Declares an observable model for editor feedback and an in-context flag, with one change kind
 * for each property.
 */
package com.symelin.simulatormanager.scenariobuilder.gui.model;

import com.symelin.foundation.IModel;
import com.symelin.simulatormanager.scenariobuilder.gui.EditorFeedback;

public interface IEditorFeedbackModel extends IModel {
    void setFeedback(final EditorFeedback aFeedback);

    void clearFeedback();

    EditorFeedback getFeedback();

    void setInContext(boolean aInContext);

    boolean isInContext();

    /**
     * Listeners register against these values to hear about feedback or context changes
     * separately.
     */
    static enum Change {
        FEEDBACK_CHANGED, IN_CONTEXT_CHANGED
    }
}
