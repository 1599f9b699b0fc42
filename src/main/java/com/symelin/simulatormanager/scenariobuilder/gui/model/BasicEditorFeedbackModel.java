/*
 * Holds an editor's feedback value and an in-context flag, and fires a model change event only
 * when one of them actually changes to a different value.
 */
package com.symelin.simulatormanager.scenariobuilder.gui.model;

import com.symelin.foundation.Model;
import com.symelin.simulatormanager.scenariobuilder.gui.EditorFeedback;

import java.util.Objects;

public class BasicEditorFeedbackModel extends Model implements IEditorFeedbackModel {

    /**
     * Starts as NOT_OK, so a newly created model reports not-ok until some feedback is set.
     */
    private EditorFeedback feedback = EditorFeedback.NOT_OK;

    private boolean inContext;

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    @Override
    public void setFeedback(final EditorFeedback aFeedback) {
        // Objects.equals also copes with null, and setting the same value again fires no event.
        if (!Objects.equals(feedback, aFeedback)) {
            feedback = aFeedback;
            fireModelChangedEvent(IEditorFeedbackModel.Change.FEEDBACK_CHANGED);
        }
    }

    @Override
    public void clearFeedback() {
        // Clearing means setting OK, so FEEDBACK_CHANGED fires only if the feedback was something
        // other than OK.
        setFeedback(EditorFeedback.OK);
    }

    @Override
    public EditorFeedback getFeedback() {
        return feedback;
    }

    @Override
    public void setInContext(boolean aInContext) {
        if (inContext != aInContext) {
            inContext = aInContext;
            fireModelChangedEvent(IEditorFeedbackModel.Change.IN_CONTEXT_CHANGED);
        }
    }

    @Override
    public boolean isInContext() {
        return inContext;
    }
}
