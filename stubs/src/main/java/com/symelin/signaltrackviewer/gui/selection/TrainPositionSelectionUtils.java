// Stand-in for the maker's signal track viewer (TrainPositionSelectionUtils): a plain stand-in checking where a train may stand.
package com.symelin.signaltrackviewer.gui.selection;

import static com.symelin.signaltrackviewer.i18n.SignalTrackViewerI18N.t;

import com.symelin.content.i18n.UnitConverters;
import com.symelin.gui.components.MessagePanel;
import com.symelin.trackdatautils.model.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the placement of a train whose front stands at a track position: its cars stand on the
 * track behind the front, possibly on the segments beyond the front segment's end.
 */
public final class TrainPositionSelectionUtils {

    /**
     * The outcome of a placement check: whether the placement is valid, and a message for the user.
     */
    public static final class TrainPositionValidationResult {

        private final boolean valid;
        private final MessagePanel.Message message;

        /**
         * @param isValid whether the placement is valid
         * @param aMessage the message for the user, or null for none
         */
        public TrainPositionValidationResult(boolean isValid, MessagePanel.Message aMessage) {
            valid = isValid;
            message = aMessage;
        }

        /** @return whether the placement is valid */
        public boolean isValid() {
            return valid;
        }

        /** @return whether there is a message for the user */
        public boolean hasMessage() {
            return message != null;
        }

        /** @return the message for the user, or null */
        public MessagePanel.Message getMessage() {
            return message;
        }
    }

    private TrainPositionSelectionUtils() {
    }

    /**
     * Follows the track back from the train's front (at the segment ends, onto the connected segment
     * with the lowest id) to see whether the whole train has room behind it.
     *
     * @param aTrainLength the length of the train, in metres
     * @param aSegment the segment of the train's front
     * @param anOffset the offset of the front on the segment, in metres
     * @param isAlphaToBeta whether the train faces the segment's beta end
     * @return valid (with a note naming the other segments the train stands on, if any) if there is
     *         room; invalid with an error message if the track ends behind the train
     */
    public static TrainPositionValidationResult validateTrainPlacement(
            double aTrainLength, Segment aSegment, double anOffset, boolean isAlphaToBeta) {
        List<String> segmentsBehind = new ArrayList<>();
        Segment segment = aSegment;
        boolean backwardsToAlpha = isAlphaToBeta;
        double available = backwardsToAlpha ? anOffset : aSegment.getLength() - anOffset;
        while (available < aTrainLength) {
            int node = backwardsToAlpha ? segment.getAlphaNodeId() : segment.getBetaNodeId();
            List<Segment> next = backwardsToAlpha ? segment.getAlphaNeighbours() : segment.getBetaNeighbours();
            if (node == 0 || next.isEmpty() || segmentsBehind.size() > segment.getTrack().getSegments().size()) {
                String message = t("There is not enough track behind the train: it needs {0}{2} but only {1}{2} are free "
                        + "before the end of the track.",
                        UnitConverters.OFFSET_CONV.convertToFormatted(aTrainLength),
                        UnitConverters.OFFSET_CONV.convertToFormatted(available),
                        UnitConverters.OFFSET_CONV.getLabel());
                return new TrainPositionValidationResult(false, new MessagePanel.Message(message, MessagePanel.IconType.ERROR));
            }
            Segment previous = next.get(0);
            // entering the previous segment at its beta end means continuing towards its alpha end
            backwardsToAlpha = previous.getBetaNodeId() == node;
            segment = previous;
            segmentsBehind.add(segment.getName());
            available += segment.getLength();
        }
        if (segmentsBehind.isEmpty()) {
            return new TrainPositionValidationResult(true, null);
        }
        String message = t("The train also stands on the track behind {0}: {1}.", aSegment.getName(),
                String.join(", ", segmentsBehind));
        return new TrainPositionValidationResult(true, new MessagePanel.Message(message, MessagePanel.IconType.INFO));
    }
}
