/*
 * Turns one trigger entry into the display strings a GUI table shows for it, and gives a sort
 * order over such entries. The constructor reads the entry's trigger type and hands it to one of
 * three setup methods, for event, feature or position triggers. Each setup method downcasts the
 * entry and fills the type label, trigger, value, position and summary strings through the
 * translation function t and MessageFormat. After construction the fields are only read. compareTo
 * orders facades by trigger type and then by type-specific keys of the wrapped entry, and equals
 * and hashCode are built on that ordering.
 */
package com.symelin.simulatormanager.scenariobuilder.model.valueobjects;

import com.symelin.common.dataobjects.DBFeature;
import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBScenarioTrain;
import com.symelin.common.dataobjects.DBSegment;
import com.symelin.common.dataobjects.DBSegmentFeatureAssocManager;
import com.symelin.common.dataobjects.DBSimProperty;
import com.symelin.common.dataobjects.DBSimPropertyState;
import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.content.i18n.SimPropertiesI18N;
import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.simulatormanager.units.UnitConverters;

import java.text.MessageFormat;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

/**
 * This is a viewobject for TriggerEntries
 * which for each entry combines all fields which might be interesting
 * to the guirepresentation of a TriggerEntry.
 */
public class TriggerFacade implements Comparable<TriggerFacade>  {
   /**
    * Used as the position column text where a trigger type has no separate position; event and
    * position triggers both use it.
    */
   private static final String BLANK = "";
   /**
    * Wrapped entry, kept so compareTo can read the underlying ids, limits and flags rather than
    * the formatted strings.
    */
   private TriggerEntry entry;
   /**
    * Copied from the entry at construction; it must equal one of the three
    * FeatureStateLinkingGroup TRIGGER_ constants handled below, otherwise the constructor throws.
    */
   private int triggerType;
   private String triggerTypeString;
   /**
    * Set to BLANK for event and position triggers; for feature triggers it is set only when the
    * feature has at least one segment association, otherwise it stays null.
    */
   private String triggerPosition;
   private String triggerValue;
   /**
    * Short name of what fires the trigger: a translated property name, a feature with its type, or
    * a train name.
    */
   private String trigger;
   /**
    * One sentence combining the trigger and its condition.
    */
   private String summary;

   //~--- constructors --------------------------------------------------------

   public TriggerFacade(TriggerEntry triggerEntry) {
      this.entry = triggerEntry;
      triggerType = triggerEntry.getTriggerType();

      // Each branch downcasts the entry to the subclass for its type code, so an entry whose code
      // and class disagree fails here with a ClassCastException.
      if (triggerType == FeatureStateLinkingGroup.TRIGGER_EVENT) {
         setUpEventTriggerFields((EventTriggerEntry) triggerEntry);
      } else if (triggerType == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
         setUpFeatureTriggerFields((FeatureTriggerEntry) triggerEntry);
      } else if (triggerType == FeatureStateLinkingGroup.TRIGGER_POSITION) {
         setUpPositionTriggerFields((PositionTriggerEntry) triggerEntry);
      } else {
         // Any other type code aborts construction, so every facade that gets built has passed
         // through exactly one setup method.
         throw new IllegalArgumentException(String.format("Unknown trigger entry type: %d", triggerType));
      }
   }

   //~--- methods -------------------------------------------------------------
   private void setUpEventTriggerFields(EventTriggerEntry evntTriggerEntry) {
      triggerTypeString = t("Event");

      // The property's display name is a key looked up through SimPropertiesI18N; the state name
      // below is translated the same way.
      DBSimProperty event            = evntTriggerEntry.getEventType();
      String        simPropertyName  = SimPropertiesI18N.getText(event.getDisplayName());

      // Events tied to a scenario train append the train name in parentheses after the property
      // name; events without a train show the property name alone.
      if (evntTriggerEntry.getEventScenarioTrain() != null) {
         trigger = MessageFormat.format(t("{0} ({1})"), simPropertyName,
                                        evntTriggerEntry.getEventScenarioTrain().getScenarioTrainName());
      } else {
         trigger = simPropertyName;
      }

      // State-based events test against one named state, and the other events test against numeric
      // limits. In both cases the wording is chosen by two flags: getEventNotTrigger inverts the
      // condition, and getContinuous picks Continuous or Once.
      if (evntTriggerEntry.getStateBasedEvent()) {
         DBSimPropertyState eventState     = evntTriggerEntry.getEventState();
         String               stateName      = SimPropertiesI18N.getText(eventState.getDisplayName());

         if (evntTriggerEntry.getEventNotTrigger()) {
            if (evntTriggerEntry.getContinuous()) {
               triggerValue = MessageFormat.format(t("Value NOT {0} (Continuous)"), stateName);
            } else {
               triggerValue = MessageFormat.format(t("Value NOT {0} (Once)"), stateName);
            }
         } else {
            if (evntTriggerEntry.getContinuous()) {
               triggerValue = MessageFormat.format(t("Value is {0} (Continuous)"), stateName);
            } else {
               triggerValue = MessageFormat.format(t("Value is {0} (Once)"), stateName);
            }
         }
      } else {
         // A negative limit counts as unset. Both limits set gives a range, only the upper limit
         // set gives less-than, and any other case gives greater-than on the lower limit. Example:
         // lower 10, upper -1, with both flags false, fails the first two tests and yields "Value
         // greater than 10 (Once)".
         if ((evntTriggerEntry.getUpperLimit() >= 0) && (evntTriggerEntry.getLowerLimit() >= 0)) {
            if (evntTriggerEntry.getEventNotTrigger()) {
               if (evntTriggerEntry.getContinuous()) {
                  triggerValue = MessageFormat.format(t("Value NOT between {0} and {1} (Continuous)"),
                                                      evntTriggerEntry.getLowerLimit(), evntTriggerEntry.getUpperLimit());
               } else {
                  triggerValue = MessageFormat.format(t("Value NOT between {0} and {1} (Once)"),
                                                      evntTriggerEntry.getLowerLimit(), evntTriggerEntry.getUpperLimit());
               }
            } else {
               if (evntTriggerEntry.getContinuous()) {
                  triggerValue = MessageFormat.format(t("Value beetween {0} and {1} (Continuous)"),
                                                      evntTriggerEntry.getLowerLimit(), evntTriggerEntry.getUpperLimit());
               } else {
                  triggerValue = MessageFormat.format(t("Value beetween {0} and {1} (Once)"),
                                                      evntTriggerEntry.getLowerLimit(), evntTriggerEntry.getUpperLimit());
               }
            }
         } else if (evntTriggerEntry.getUpperLimit() >= 0) {
            // Reached only when the lower limit is negative, so only the upper limit appears in
            // the text.
            if (evntTriggerEntry.getEventNotTrigger()) {
               if (evntTriggerEntry.getContinuous()) {
                  triggerValue = MessageFormat.format(t("Value NOT less than {0} (Continuous)"),
                                                      evntTriggerEntry.getUpperLimit());
               } else {
                  triggerValue = MessageFormat.format(t("Value NOT less than {0} (Once)"),
                                                      evntTriggerEntry.getUpperLimit());
               }
            } else {
               if (evntTriggerEntry.getContinuous()) {
                  triggerValue = MessageFormat.format(t("Value less than {0} (Continuous)"),
                                                      evntTriggerEntry.getUpperLimit());
               } else {
                  triggerValue = MessageFormat.format(t("Value less than {0} (Once)"), evntTriggerEntry.getUpperLimit());
               }
            }
         } else {
            // Reached when the upper limit is negative; the lower limit is shown whatever its
            // sign.
            if (evntTriggerEntry.getEventNotTrigger()) {
               if (evntTriggerEntry.getContinuous()) {
                  triggerValue = MessageFormat.format(t("Value NOT greater than {0} (Continuous)"),
                                                      evntTriggerEntry.getLowerLimit());
               } else {
                  triggerValue = MessageFormat.format(t("Value NOT greater than {0} (Once)"),
                                                      evntTriggerEntry.getLowerLimit());
               }
            } else {
               if (evntTriggerEntry.getContinuous()) {
                  triggerValue = MessageFormat.format(t("Value greater than {0} (Continuous)"),
                                                      evntTriggerEntry.getLowerLimit());
               } else {
                  triggerValue = MessageFormat.format(t("Value greater than {0} (Once)"),
                                                      evntTriggerEntry.getLowerLimit());
               }
            }
         }
      }

      // Summary joins the trigger and the condition with a space; event triggers have no position,
      // so the position column is blank.
      summary         = MessageFormat.format(t("{0} {1}"), trigger, triggerValue);
      triggerPosition = BLANK;
   }

   /**
    * Builds the feature-trigger strings from the feature, its type and the state the feature must
    * be in, each translated from its name key.
    */
   private void setUpFeatureTriggerFields(FeatureTriggerEntry ftrTriggerEntry) {
      triggerTypeString = t("Feature");

      DBFeature         feature                       = ftrTriggerEntry.getTriggerFeature();
      DBFeatureType      featureType                   = feature.getFeatureType();
      DBFeatureTypeState   featureState                =
         ftrTriggerEntry.getTriggerFeatureState();
      String            featureName                   =
         TrackNetworksI18N.getText(feature.getFeatureName());
      String            featureTypeName               =
         FeatureTypesI18N.getText(featureType.getFeatureTypeName());
      String            featureTypeStateName          =
         FeatureTypesI18N.getText(featureState
                                          .getFeatureTypeStateName());

      trigger = MessageFormat.format(t("{0} ({1})"), featureName, featureTypeName);

      DBSegmentFeatureAssocManager   featureAssocs   =
         feature.getSegmentAssociations();

      // Position text is the translated name of the feature's first associated segment, followed
      // by the entry's offset converted and formatted by OFFSET_CONV and that converter's unit
      // label.
      if (featureAssocs.getCount() > 0) {
         triggerPosition = MessageFormat.format(t("{0} at {1}{2}"),
                                                TrackNetworksI18N
                                                   .getText(featureAssocs
                                                   .getSegmentFeatureAssocAt(0)
                                                   .getSegment()
                                                   .getSegmentName()),
                                                UnitConverters.OFFSET_CONV.convertToFormatted(ftrTriggerEntry
                                                   .getTriggerFeaturePosition()),
                                                UnitConverters.OFFSET_CONV.getLabel());
      }

      // The NOT flag is tested twice: once for the short value column and once for the full
      // summary sentence.
      if (ftrTriggerEntry.getFeatureNotTrigger()) {
         triggerValue = MessageFormat.format(t("NOT {0}"), featureTypeStateName);
      } else {
         triggerValue = featureTypeStateName;
      }

      if (ftrTriggerEntry.getFeatureNotTrigger()) {
         summary = MessageFormat.format(t("{0} ({1}) is in state NOT {2}"), featureName, featureTypeName,
                                        featureTypeStateName);
      } else {
         summary = MessageFormat.format(t("{0} ({1}) is in state {2}"), featureName, featureTypeName,
                                        featureTypeStateName);
      }
   }

   /**
    * A position trigger fires when a scenario train passes an offset on a segment; the train name
    * is used untranslated, while the segment name goes through TrackNetworksI18N.
    */
   private void setUpPositionTriggerFields(PositionTriggerEntry posTriggerEntry) {
      triggerTypeString = t("Position");

      DBSegment        segment        = posTriggerEntry.getTriggerPosition();
      DBScenarioTrain   scenarioTrain   =
         posTriggerEntry.getTriggerPositionScenarioTrain();

      trigger      = scenarioTrain.getScenarioTrainName();

      String segmentName   =
         TrackNetworksI18N.getText(segment.getSegmentName());

      // The offset is converted and formatted by the same converter twice, once for the value
      // column and once inside the summary, so both show the same number and unit.
      triggerValue    = MessageFormat.format(t("{0}{1} on {2}"),
                                          UnitConverters.OFFSET_CONV.convertToFormatted(
                                             posTriggerEntry.getTriggerPositionOffset()),
                                          UnitConverters.OFFSET_CONV.getLabel(), segmentName);
      summary         = MessageFormat.format(t("{0} passes the point {1}{2} on {3}"),
                                     scenarioTrain.getScenarioTrainName(),
                                     UnitConverters.OFFSET_CONV.convertToFormatted(
                                        posTriggerEntry.getTriggerPositionOffset()),
                                     UnitConverters.OFFSET_CONV.getLabel(), segmentName);
      // For this type the position is carried in triggerValue, so the separate position column
      // stays blank.
      triggerPosition      = BLANK;
   }

   //~--- get methods ---------------------------------------------------------
   public String getTriggerValue() {
      return triggerValue;
   }

   public String getTrigger() {
      return trigger;
   }

   public int getTriggerType() {
      return triggerType;
   }

   public String getTriggerTypeString() {
      return triggerTypeString;
   }

   public String getTriggerPosition() {
      return triggerPosition;
   }

   public String getSummary() {
      return summary;
   }

   //~--- methods -------------------------------------------------------------

   @Override
   public int compareTo(TriggerFacade e) {
      // Ordering reads the wrapped entries, not the display strings, so translation and locale
      // never change it.
      int   compareToTriggerType   = e.entry.getTriggerType();
      int   localTriggerType      = entry.getTriggerType();
      int   result;

      // Different trigger types order by their numeric type code, so entries of one type sit
      // together when sorted.
      if (localTriggerType < compareToTriggerType) {
         result = -1;
      } else if (localTriggerType > compareToTriggerType) {
         result = 1;
      } else if (entry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_EVENT) {
         // Event triggers order by property id first.
         EventTriggerEntry   localTriggerEntry      = (EventTriggerEntry) entry,
                              compareToTriggerEntry   = (EventTriggerEntry) e.entry;

         if (localTriggerEntry.getEventType().getSimPropertyId()
                 < compareToTriggerEntry.getEventType().getSimPropertyId()) {
            result = -1;
         } else if (localTriggerEntry.getEventType().getSimPropertyId()
                    > compareToTriggerEntry.getEventType().getSimPropertyId()) {
            result = 1;
         } else if (localTriggerEntry.getStateBasedEvent() ^ compareToTriggerEntry.getStateBasedEvent()) {
            // Exactly one side is state-based: the limit-based entry sorts first, because the
            // state-based side gets 1.
            result = localTriggerEntry.getStateBasedEvent() ? 1 : -1;
         } else if (compareToTriggerEntry.getStateBasedEvent()) {
            // Both are state-based: only the state ids are compared, so entries that differ only
            // in the NOT flag, continuity or train compare as 0.
            if (localTriggerEntry.getEventState().getSimPropertyStateId()
                    < compareToTriggerEntry.getEventState().getSimPropertyStateId()) {
               result = -1;
            } else if (localTriggerEntry.getEventState().getSimPropertyStateId()
                       > compareToTriggerEntry.getEventState().getSimPropertyStateId()) {
               result = 1;
            } else {
               result = 0;
            }
         } else if (localTriggerEntry.getLowerLimit() < compareToTriggerEntry.getLowerLimit()) {
            // Both are limit-based: the lower limit decides first, then the upper limit; the NOT
            // flag, continuity and train are ignored. Example: limits (5, 20) against (5, 30) tie
            // on the lower limit and give -1 on the upper.
            result = -1;
         } else if (localTriggerEntry.getLowerLimit() > compareToTriggerEntry.getLowerLimit()) {
            result = 1;
         } else if (localTriggerEntry.getUpperLimit() < compareToTriggerEntry.getUpperLimit()) {
            result = -1;
         } else if (localTriggerEntry.getUpperLimit() > compareToTriggerEntry.getUpperLimit()) {
            result = 1;
         } else {
            result = 0;
         }
      } else if (entry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_FEATURE) {
         FeatureTriggerEntry   localTriggerEntry      =
            (FeatureTriggerEntry) entry,
                                 compareToTriggerEntry   =
            (FeatureTriggerEntry) e.entry;

         // Feature triggers order by feature id, then by the segment id from getTriggerSegmentId,
         // then non-NOT before NOT, then by state name.
         if (localTriggerEntry.getTriggerFeature().getFeatureId()
                 < compareToTriggerEntry.getTriggerFeature().getFeatureId()) {
            result = -1;
         } else if (localTriggerEntry.getTriggerFeature()
                    .getFeatureId() > compareToTriggerEntry
                       .getTriggerFeature().getFeatureId()) {
            result = 1;
         } else if (localTriggerEntry.getTriggerSegmentId().getSegmentId()
                    < compareToTriggerEntry.getTriggerSegmentId().getSegmentId()) {
            result = -1;
         } else if (localTriggerEntry.getTriggerSegmentId().getSegmentId()
                    > compareToTriggerEntry.getTriggerSegmentId().getSegmentId()) {
            result = 1;
         } else if (localTriggerEntry.getFeatureNotTrigger() ^ compareToTriggerEntry.getFeatureNotTrigger()) {
            result = localTriggerEntry.getFeatureNotTrigger() ? 1 : -1;
         } else {
            // Compares the untranslated state name keys, so this tie-break is lexical on the keys,
            // not on the displayed text.
            result = localTriggerEntry.getTriggerFeatureState().getFeatureTypeStateName()
               .compareTo(compareToTriggerEntry.getTriggerFeatureState().getFeatureTypeStateName());
         }
      } else if (entry.getTriggerType() == FeatureStateLinkingGroup.TRIGGER_POSITION) {
         // Position triggers order by segment id, then by train id, then by offset.
         PositionTriggerEntry   localTriggerEntry      =
            (PositionTriggerEntry) entry,
                                 compareToTriggerEntry   =
            (PositionTriggerEntry) e.entry;

         if (localTriggerEntry.getTriggerPosition().getSegmentId()
                 < compareToTriggerEntry.getTriggerPosition().getSegmentId()) {
            result = -1;
         } else if (localTriggerEntry.getTriggerPosition().getSegmentId()
                    > compareToTriggerEntry.getTriggerPosition().getSegmentId()) {
            result = 1;
         } else if (localTriggerEntry.getTriggerPositionScenarioTrain().getScenarioTrainId()
                    < compareToTriggerEntry.getTriggerPositionScenarioTrain().getScenarioTrainId()) {
            result = -1;
         } else if (localTriggerEntry.getTriggerPositionScenarioTrain().getScenarioTrainId()
                    > compareToTriggerEntry.getTriggerPositionScenarioTrain().getScenarioTrainId()) {
            result = 1;
         } else if (localTriggerEntry.getTriggerPositionOffset()
                    < compareToTriggerEntry.getTriggerPositionOffset()) {
            result = -1;
         } else if (localTriggerEntry.getTriggerPositionOffset()
                    > compareToTriggerEntry.getTriggerPositionOffset()) {
            result = 1;
         } else {
            result = 0;
         }
      } else {
         // Taken only when the type code matches none of the three constants; the result is then
         // -1.
         result = -1;
      }

      return result;
   }

   @Override
   public int hashCode() {
      // The hash is the trigger type alone. Equal facades compare as 0, which requires the same
      // type, so equal facades always hash alike.
      return entry.getTriggerType();
   }

   @Override
   public boolean equals(Object obj) {
      // Equality means compareTo returns 0, so two facades over distinct entries that share all
      // their ordering keys count as equal.
      if (!(obj instanceof TriggerFacade)) {
         return false;
      } else {
         return compareTo((TriggerFacade) obj) == 0;
      }
   }
}
