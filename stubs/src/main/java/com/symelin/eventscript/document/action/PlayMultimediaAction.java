// Stand-in for the maker's com.symelin.eventscript library (PlayMultimediaAction): an action playing a multimedia clip
package com.symelin.eventscript.document.action;

import com.symelin.common.document.multimedia.Multimedia;

import java.util.Objects;

/**
 * Plays a multimedia clip to the trainee.
 */
public final class PlayMultimediaAction extends Action {

    private final Multimedia multimedia;

    /**
     * @param aDelay the delay, in seconds, between the signal and the action
     * @param aMultimedia the multimedia to play
     */
    public PlayMultimediaAction(int aDelay, Multimedia aMultimedia) {
        super(aDelay);
        multimedia = Objects.requireNonNull(aMultimedia);
    }

    /**
     * @return the multimedia to play
     */
    public Multimedia getMultimedia() {
        return multimedia;
    }

    @Override
    public String toString() {
        return withDelay("Play " + multimedia.getName());
    }
}
