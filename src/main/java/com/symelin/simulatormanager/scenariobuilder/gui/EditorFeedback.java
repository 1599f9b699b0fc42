package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.gui.components.MessagePanel;

import java.util.Objects;

/**
 * Object defining the current feedback on the editor GUI state.
 * 
 */
public class EditorFeedback
{
    /** Default feedback for valid content, with empty message. */
    public static EditorFeedback OK = new EditorFeedback( MessagePanel.Message.EMPTY_MESSAGE, true );
    
    /** Default feedback for not saveable content with empty message (no details). */
    public static EditorFeedback NOT_OK = new EditorFeedback( MessagePanel.Message.EMPTY_MESSAGE, false );

    /** Message to display to the user. */
    private final MessagePanel.Message message;
    
    /** Whether user data is in a saveable state. */
    private final boolean saveable;


    /**
     * Create a new EditorFeedback.
     * Note {@code aMessage} should not be null:
     * use {@link MessagePanel.Message#EMPTY_MESSAGE} instead.
     * 
     * @param aMessage   the message to set
     * @param aSaveable  whether the content is in a saveable state
     */
    public EditorFeedback( MessagePanel.Message aMessage, boolean aSaveable )
    {
        // A null message throws NullPointerException; pass MessagePanel.Message.EMPTY_MESSAGE for
        // no text.
        message = Objects.requireNonNull( aMessage );
        // Both fields are final, so a feedback object never changes after construction and OK and
        // NOT_OK can be shared.
        saveable = aSaveable;
    }


    /**
     * @return the message not null
     */
    public MessagePanel.Message getMessage()
    {
        return message;
    }


    /**
     * @return whether the content is in a saveable state
     */
    public boolean isSaveable()
    {
        return saveable;
    }

}
