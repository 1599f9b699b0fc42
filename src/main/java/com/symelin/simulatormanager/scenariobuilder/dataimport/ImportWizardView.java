/*
 * Swing view for a multi-step wizard that imports entities and scripts from a source scenario into
 * the local scenario. Each interface method builds one screen with updateView and binds the Next
 * and Back buttons to callbacks on the ImportWizard controller, such as flagEntitiesForImport,
 * flagScriptsForImport, undo and doImport. One SharedTrackMapDialog, built on the local track
 * network, is shared by every bulk-edit screen. When the controller reports a different network,
 * the entity and script steps first show a position-mapping screen and flag their selection only
 * when that screen's Next runs. Name clashes are settled before flagging, either by automatic
 * numbering or through a modal input dialog for each entity.
 */
package com.symelin.simulatormanager.scenariobuilder.dataimport;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.document.scenario.Scenario;
import com.symelin.common.document.scenario.train.ScenarioTrain;
import com.symelin.common.log.Tracer;
import com.symelin.contentutils.scenario.gui.select.DBScenarioSelectionDialog;
import com.symelin.eventscript.clone.IMappableContent;
import com.symelin.eventscript.clone.MappableContent;
import com.symelin.eventscript.document.Scriptlet;
import com.symelin.eventscript.gui.edit.clone.dialog.BulkEditPanel;
import com.symelin.eventscript.gui.edit.clone.model.impl.BulkEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.functional.Pair;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.dialog.OptionDialog;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.signaltrackviewer.gui.SharedTrackMapDialog;
import com.symelin.signaltrackviewer.model.Train;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenario.plugin.group.ScenarioGroupManager;
import com.symelin.simulatormanager.scenariobuilder.gui.ScenarioBuilderIntroPanel;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;
import com.symelin.simulatormanager.scenariobuilder.model.manager.TrackNetworkManager;
import com.symelin.simulatormanager.scenariobuilder.train.ScenarioTrainsController;
import com.symelin.trackdatautils.model.SegmentPosition;
import com.symelin.trackdatautils.model.data.FeatureData;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Implementation of the {@link IImportWizardView} interface.
 *
 */
final class ImportWizardView extends ImportWizardDialog implements IImportWizardView {

   /**
    * Text of one bullet line in requestAutomaticImport: a line break, a space, the bullet
    * character and two spaces, followed by the entity's name and description.
    */
   private static final String START_BULLET_POINT = CommonStrings.NEW_LINE + " " + "\u2022" + " " + " "; //$NON-NLS-1$ //$NON-NLS-2$
   private static final String DOUBLE_LINE = CommonStrings.NEW_LINE + CommonStrings.NEW_LINE;

   /**
    * Maps a check result to the message shown when controller.areImportable rejects a selection.
    * The lookup key is the first prompt of the failed ValidationResult.
    */
   private static final Map<Enum<?>, MessagePanel.Message> IMPORT_VALIDATION_MESSAGE_MAP;
   /**
    * Fallback used by getOrDefault when the first prompt has no entry in the map. It shows the
    * generic error text with an error icon.
    */
   private static MessagePanel.Message UNKNOWN_PROBLEM =
      new MessagePanel.Message(CommonStrings.ERROR, MessagePanel.IconType.ERROR);
   
   static {
      Map<Enum<?>, MessagePanel.Message> messages = new HashMap<>();
      // Loops over every AddTrainCheckResult value, but only the three train-count results get a
      // message. Any other value reaches the default branch, so a rejection for that reason shows
      // UNKNOWN_PROBLEM.
      for (ScenarioTrainsController.AddTrainCheckResult checkResult : ScenarioTrainsController.AddTrainCheckResult.values()) {
         switch (checkResult) {
         case TOO_MANY_TRAINS:
            messages.put(checkResult, new MessagePanel.Message(
                        SimulatorManagerI18N.t("You have selected too many trains for importing."), //$NON-NLS-1$
                        MessagePanel.IconType.ERROR));
            break;
         case TOO_MANY_AUTO_TRAINS:
            messages.put(checkResult, new MessagePanel.Message(
                        SimulatorManagerI18N.t("You have selected too many automatic trains for importing."), //$NON-NLS-1$
                        MessagePanel.IconType.ERROR));
            break;
         case TOO_MANY_SIM_TRAINS:
            messages.put(checkResult, new MessagePanel.Message(
                        SimulatorManagerI18N.t("You have selected too many simulated trains for importing."), //$NON-NLS-1$
                        MessagePanel.IconType.ERROR));
            break;
         default:
            break;
         }
      }
      // The map is wrapped as unmodifiable, so later code can only read it.
      IMPORT_VALIDATION_MESSAGE_MAP = Collections.unmodifiableMap(messages);
   }

   /** The import wizard. */
   private final ImportWizard controller;
   /** The import wizard model. */
   private final ImportWizardModel model;
   /** The local scenario. */
   private final Scenario localScenario;
   /** The dialog for map selection. */
   private final SharedTrackMapDialog trackMapDialog;

   /** <code>true</code> if the selected scenario uses a different network; <code>false</code> otherwise. */
   private boolean networksDiffer = false;


   /**
    * Constructor.
    *
    * @param owner The {@link Window} owning the {@link ImportWizardView}.
    * @param aController The {@link ImportWizard} controller, which must not be <code>null</code>.
    * @param aModel The {@link ImportWizardModel} model, which must not be <code>null</code>.
    * @param aLocalScenario The {@link Scenario} selected for editing, which must not be <code>null</code>.
    * @param aTrains The {@link Collection} containing the {@link Train}s added to the map.
    */
   public ImportWizardView(final Window owner, final ImportWizard aController, final ImportWizardModel aModel,
         final Scenario aLocalScenario, final Collection<Train> aTrains) {
      // The model goes to the dialog base class before this class's own fields are assigned.
      super(owner, aModel);

      final Icon icon = EditingIcons.IMPORT;
      // Paints the import icon into an ARGB image of the icon's own size, because setIconImage
      // needs an Image rather than an Icon.
      final BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
      icon.paintIcon(owner, image.getGraphics(), 0, 0);
      setIconImage(image);

      // Each collaborator is checked here, so a null argument fails at construction with a
      // NullPointerException and not in a later step.
      controller = Objects.requireNonNull(aController);
      model = Objects.requireNonNull(aModel);
      localScenario = Objects.requireNonNull(aLocalScenario);
      // Built from the local scenario's track network and the given trains. The position-mapping
      // screen and the substitution screen both reuse it, so replacement positions are always
      // picked on the local track.
      trackMapDialog = new SharedTrackMapDialog(aLocalScenario.getTrackNetworkData(), aTrains);
   }

   
   @Override
   public void requestScenarioSelection(int localScenarioTrackId) {
      // The welcome screen gets an empty placeholder panel. The real content arrives with the next
      // step.
      updateView(
            SimulatorManagerI18N.t("Import Data Wizard"), //$NON-NLS-1$
            SimulatorManagerI18N.t("Welcome to the Import wizard.\n\nThis will guide you through the process of importing data from another Scenario."), //$NON-NLS-1$
            new JPanel(),
            SimulatorManagerI18N.t("Select a scenario to import data from.")); //$NON-NLS-1$
      
      // Deferred to the event queue so the wizard finishes setting up its welcome screen before
      // the scenario selector opens.
      SwingUtilities.invokeLater(() -> doScenarioSelection(localScenarioTrackId));

      setVisible(true);
   }

   /**
    * Requests the user to specify a Scenario.
    * @param localScenarioTrackId The track network id of the local Scenario
    */
   private void doScenarioSelection(int localScenarioTrackId) {
      Tracer.getInstance().debugFmt("Requesting scenario selection"); //$NON-NLS-1$
      // Until a source is accepted, the Back button is labelled Cancel and closes the whole
      // wizard.
      setBackButtonAction(CommonStrings.CANCEL, this::dispose);

      DBScenarioSelectionDialog scenarioDialog = ScenarioBuilderIntroPanel
            .createDBScenarioSelector(ScenarioManager.getInstance(), ScenarioGroupManager.getInstance(),
                  TrackNetworkManager.getInstance());
      
      DBScenario selected = null;
      // Loops until the user either accepts a suitable scenario or dismisses the selector. Every
      // rejection path sets selected back to null, which shows the selector again.
      while (selected == null) {
         scenarioDialog.setVisible(true);

         selected = scenarioDialog.getSelectedScenario();
         // A null selection means the selector was dismissed without a choice. The wizard is
         // disposed, and break leaves the loop even though selected is still null.
         if (selected == null) {
            dispose();
            break;
         }
         else if (controller.scenarioSuitable(selected)) {
            // Defaults to OK_OPTION, which has the same value (0) as YES_OPTION. A scenario on the
            // same network therefore passes the YES check below without any confirmation.
            int result = JOptionPane.OK_OPTION;

            // The field is rewritten on every suitable pick, so it reflects the scenario finally
            // accepted.
            networksDiffer = selected.getTrackNetworkId() != localScenarioTrackId;
            if (networksDiffer) {
               // Answering No, or closing the confirmation, gives a value other than YES_OPTION.
               // The selection is then discarded and the selector reappears.
               result = JOptionPane.showConfirmDialog(SimulatorManagerFrame.getInstance(),
                     SimulatorManagerI18N.t("The selected Scenario uses a different Track.\n\nImported items that are located on tracks will need to have new locations set.\n\nAre you sure you want to import from this Scenario?"), //$NON-NLS-1$
                     SimulatorManagerI18N.t("Different Tracks"), //$NON-NLS-1$
                     JOptionPane.YES_NO_OPTION);
            }

            if (result == JOptionPane.YES_OPTION) {
               controller.setSourceScenario(selected, networksDiffer);
               // Once a source is set, Back stops closing the wizard and asks the controller to
               // undo the step instead.
               setBackButtonAction(controller::undo);
            }
            else {
               selected = null;
            }
         }
         else {
            // The scenario lacks the data type being imported. An error is shown and the user
            // picks again.
            JOptionPane.showMessageDialog(
                  SimulatorManagerFrame.getInstance(),
                  SimulatorManagerI18N.t("This Scenario does not contain data of the type you wish to import!"), //$NON-NLS-1$
                  SimulatorManagerI18N.t("No Data Available"), //$NON-NLS-1$
                  JOptionPane.ERROR_MESSAGE);
            selected = null;
         }
      }
   }

   /**
    * Passes the source scenario, its train positions and its features straight to the dialog base
    * class.
    */
   @Override
   public void setSourceScenario(final Scenario scenario, final Collection<Pair<ScenarioTrain, SegmentPosition>> trainPos,
         final Collection<FeatureData> scenarioFeatures) {
      super.setSourceScenario(scenario, trainPos, scenarioFeatures);
   }

   /**
    * Next stays disabled until the selection panel reports a non-empty selection that the
    * controller accepts.
    */
   @Override
   public void offerEntitiesForImport(final Collection<IImportableEntity<?>> aAvailableEntities, @Nullable final IEntityType type) {
      Tracer.getInstance().debugFmt("Offering entities %s", aAvailableEntities); //$NON-NLS-1$

      final String defaultMessage = SimulatorManagerI18N.t("Select Entities to Import."); //$NON-NLS-1$

      // The panel calls this consumer with the current selection whenever the selection changes.
      final Consumer<Collection<IImportableEntity<?>>> updateNextButton = selection -> validSelectionRequired(selection, defaultMessage);
      setNextButtonEnabled(false);

      final EntitySelectionPanel entitySelectionPanel = new EntitySelectionPanel(aAvailableEntities, type, updateNextButton);
      updateView(SimulatorManagerI18N.t("Select Entities to Import"), //$NON-NLS-1$
            SimulatorManagerI18N.t("You can reveal other Entity types on this screen by enabling the corresponding filters.\n\nIf you select Entities with Scripts, you will be able to import their Scripts on the following screen. If you are planing to import Entities and Scripts, selecting fewer entities at this stage may make the process more straightforward. You do not need to explicitly select Entities that are linked by a Script at this stage, those relationships will be picked up by this tool."), //$NON-NLS-1$
            entitySelectionPanel, defaultMessage);

      // Next does not flag the entities directly. It first sends them through renaming and, on a
      // different network, position mapping.
      setNextButtonAction(() -> flagEntitiesForImport(entitySelectionPanel.getSelectedEntities(), trackMapDialog, localScenario));
   }

   /**
    * Validation runs even for an empty selection, so the message area is always refreshed. Next is
    * enabled only when the selection is non-empty and the controller's result is savable.
    */
   private void validSelectionRequired(final Collection<IImportableEntity<?>> selection, String defaultMessage) {
      boolean ok = selectionsValid(selection, defaultMessage);
      setNextButtonEnabled(!selection.isEmpty() && ok);
   }

   /**
    * Shows either the rejection message or the default prompt, and returns whether the controller
    * found the selection savable. It assumes a failed result carries at least one prompt, because
    * only prompts.get(0) is read. For example, a TOO_MANY_AUTO_TRAINS prompt shows the
    * automatic-trains error.
    */
   private boolean selectionsValid(final Collection<IImportableEntity<?>> selection, String defaultMessage) {
      ValidationResult result = controller.areImportable(selection);
      if (!result.isSavable()) {
         setMessage(IMPORT_VALIDATION_MESSAGE_MAP.getOrDefault(result.getPrompts().get(0), UNKNOWN_PROBLEM));
      }
      else {
         setMessage(defaultMessage);
      }
      return result.isSavable();
   }

   @Override
   public void offerScriptsForImport(final Collection<Scriptlet> aAvailableScripts, final boolean asDependency) {
      Tracer.getInstance().debugFmt("Offering scripts %s", aAvailableScripts); //$NON-NLS-1$

      final String title;
      final String text;
      final String prompt;

      if (asDependency) {
         title = SimulatorManagerI18N.t("Select Associated Scripts to Import"); //$NON-NLS-1$
         text = SimulatorManagerI18N.t("Some Entities selected for import have Scripted Events associated with them. This screen allows you to select which (if any) of those Scripts should be imported.\n\nIf any of those Scripts refer to Entities not already selected for importing, you will be able to resolve those references on the following screen."); //$NON-NLS-1$
         prompt = SimulatorManagerI18N.t("Select Scripts that you would like to Import, if any."); //$NON-NLS-1$
      } else {
         title = SimulatorManagerI18N.t("Select Scripts to Import"); //$NON-NLS-1$
         text = SimulatorManagerI18N.t("You can select the Scripts to import on this screen. If any of those Scripts refer to Entities, you will be able to import those Entities or rewire the Scripts on the following screen."); //$NON-NLS-1$
         prompt = SimulatorManagerI18N.t("Select Scripts to Import."); //$NON-NLS-1$
      }

      // All screen changes for this step run inside blinkThenRun.
      blinkThenRun(() -> {
         // Scripts offered as dependencies are optional, so Next starts enabled and the selection
         // callback does nothing. Otherwise Next waits until at least one script is selected.
         setNextButtonEnabled(asDependency);
         final Consumer<Collection<Scriptlet>> updateNextButton = asDependency ? x -> {} : this::selectionRequired;
         final ScriptSelectionPanel scriptSelectionPanel = new ScriptSelectionPanel(aAvailableScripts, updateNextButton);
         updateView(title, text, scriptSelectionPanel, prompt);
         setNextButtonAction(() -> {
            final Collection<Scriptlet> scripts = scriptSelectionPanel.getSelectedScripts();
            // With a different source network, scripts that refer to track positions must have
            // those positions mapped first. Flagging the scripts moves into the mapping screen's
            // Next action.
            if (controller.isDifferentNetwork()) {
               MappableContent mappableContent = new MappableContent(scripts);
               if (!mappableContent.getMappableSegmentPositions().isEmpty()) {
                  mapPositionsAndContinue(new PositionsToSwap(mappableContent), trackMapDialog, localScenario,
                        SimulatorManagerI18N.t(
                              "Some Scripts that you have chosen to import refer to Track Positions.\n\nYou must select replacement Positions on the Track used in your Scenario."), //$NON-NLS-1$
                        () -> controller.flagScriptsForImport(scripts));
                  // Returns so that the scripts are flagged only once, after the mapping screen
                  // finishes.
                  return;
               }
            }
            // Reached when both scenarios share a network or when the chosen scripts refer to no
            // positions.
            controller.flagScriptsForImport(scripts);
         });
      });
   }

   /**
    * Takes Collection<?> so it can serve any selection panel. Next is enabled exactly when the
    * selection is non-empty.
    */
   private void selectionRequired(final Collection<?> scripts) {
      setNextButtonEnabled(!scripts.isEmpty());
   }

   /**
    * Shows a bulk-edit screen for the given positions and runs progress only after the user
    * accepts the mappings. Callers pass the shared map dialog and the local scenario fields.
    */
   private void mapPositionsAndContinue(final PositionsToSwap mappableContent,
         final SharedTrackMapDialog trackMapDialog, final Scenario localScenario, String dashMessage, Runnable progress) {
      final BulkEditModel bulkEditModel = new BulkEditModel(mappableContent, true);
      // The model is created before the panel is built on it and attached.
      bulkEditModel.create();
      final BulkEditPanel bulkEdits =
            new BulkEditPanel(bulkEditModel, mappableContent, trackMapDialog, localScenario);

      bulkEdits.attachToModel();
      updateView(SimulatorManagerI18N.t("Resolve Track References"), dashMessage, bulkEdits); //$NON-NLS-1$
      
      // Re-validates on every model change, so Next is enabled only while all the mappings are
      // savable.
      bulkEditModel.addModelListener(new AsyncSwingModelListener((source, changes) -> setNextButtonEnabled(bulkEditModel.validate().isSavable())), true);

      // The first runnable detaches the panel and destroys the model. The second calls
      // controller.undo, and the third records the mappings and then continues.
      setButtonActions(() -> {
         bulkEdits.detachFromModel();
         bulkEditModel.destroy();
      }, controller::undo, () -> {
         // The mappings reach the controller before progress runs, so the deferred flagging step
         // runs after they are recorded.
         controller.mapPositions(mappableContent, bulkEditModel.createBulkEditMap());
         progress.run();
      });
   }

   @Override
   public void offerEntitiesUsedInScriptsForImport(final Collection<IImportableEntity<?>> offer,
         final Collection<IImportableEntity<?>> autoImport) {
      // With nothing to offer, the screen is skipped and the required entities go straight to
      // renaming and flagging. The assert states that the caller sends at least one auto-import in
      // this case; it is checked only when assertions are enabled.
      if (offer.isEmpty()) {
         assert !autoImport.isEmpty();
         flagEntitiesForImport(autoImport, trackMapDialog, localScenario);
         return;
      }

      Tracer.getInstance().debugFmt("Offering referenced entities %s", offer); //$NON-NLS-1$

      // Disabled until the resolution panel reports a valid action for every offered entity.
      setNextButtonEnabled(false);
      blinkThenRun(() -> {
         final ScriptReferenceResolutionPanel entitySelectionPanel = createScriptReferenceResolutionPanel(offer);

         updateView(
               SimulatorManagerI18N.t("Resolve Script References"), //$NON-NLS-1$
               SimulatorManagerI18N.t("Some Scripts that you have chosen to import refer to Entities in the source Scenario that have not been selected for importing. This will prevent the Scripts from running as intended.\n\nYou may either import those Entities or select Entities from your Scenario to use in their place."), //$NON-NLS-1$
               entitySelectionPanel);

         setNextButtonAction(() -> {
            // Starts from the auto-import list, so required entities are imported together with
            // the entities the user chose to import.
            final Collection<IImportableEntity<?>> entitiesToImport = new ArrayList<>(autoImport);
            final Collection<IImportableEntity<?>> entitiesToReplace = new ArrayList<>();
            // Sorts each chosen action into one of two lists: IMPORT adds the entity to the import
            // list and REPLACE adds it to the swap list. Any other value is ignored.
            for (Map.Entry<IImportableEntity<?>, ReferenceResolutionAction> resolution : entitySelectionPanel.getSelectedResolutions().entrySet()) {
               switch (resolution.getValue()) {
               case IMPORT:
                  entitiesToImport.add(resolution.getKey());
                  break;
               case REPLACE:
                  entitiesToReplace.add(resolution.getKey());
                  break;
               default:
                  break;
               }
            }
            // The swap list is recorded with the controller before the import list goes through
            // renaming and position mapping.
            controller.flagEntitiesToSwap(entitiesToReplace);
            flagEntitiesForImport(entitiesToImport, trackMapDialog, localScenario);
         });
      });
   }

   private ScriptReferenceResolutionPanel createScriptReferenceResolutionPanel(final Collection<IImportableEntity<?>> offer) {
      // The panel calls this callback with the current map from entity to chosen action, and the
      // map can be missing some entities.
      return new ScriptReferenceResolutionPanel(offer, null, resolutions -> {
         // Before we can continue, the user must make a selection in respect of every entity.
         boolean allMapped = true;
         // The message is reset to the OK prompt on every change, and the checks below may replace
         // it.
         String defaultMessage = SimulatorManagerI18N.t("Click on Next to continue."); //$NON-NLS-1$
         setMessage(defaultMessage, MessagePanel.IconType.OK);
         // Stops at the first offered entity that has no action yet.
         for (IImportableEntity<?> entity : offer) {
            if (resolutions.get(entity) == null) {
               allMapped = false;
               break;
            }
         }
         // Only entities marked IMPORT are validated by the controller. For example, switching a
         // train from IMPORT to REPLACE takes it out of the checked selection.
         boolean selectionsValid =
               selectionsValid(
                     offer.stream().filter(candidate -> resolutions.get(candidate) == ReferenceResolutionAction.IMPORT)
                           .collect(Collectors.toList()), 
                     defaultMessage);
         // A validation error takes precedence. The reminder about missing actions appears only
         // when the import choices are valid.
         if (selectionsValid && !allMapped) {
            setMessage(SimulatorManagerI18N.t("Select Actions for all Entities referenced by imported Scripts.")); //$NON-NLS-1$
         }
         setNextButtonEnabled(selectionsValid && allMapped);
      });
   }
   
   private void flagEntitiesForImport(final Collection<IImportableEntity<?>> entities, final SharedTrackMapDialog trackMapDialog,
         final Scenario localScenario) {
      // Groups the names of the entities being imported by type. Renaming rejects any name already
      // used by another imported entity of the same type.
      final Map<IEntityType, Set<String>> usedNames = entities.stream()
            .collect(Collectors.groupingBy(IImportableEntity::getType, Collectors.mapping(IImportableEntity::getName, Collectors.toSet())));

      final Collection<IImportableEntity<?>> entitiesToRename = entities.stream().filter(IImportableEntity::renameRequired)
            .collect(Collectors.toList());
      // Entities whose renameRequired returns true. A count of zero still passes through
      // manualRename, which then prompts for nothing.
      final int conflictCount = entitiesToRename.size();

      // With more than 4 conflicts (for example 5), the user chooses between automatic and manual
      // renaming. With 4 or fewer, each entity is prompted for one by one.
      if (conflictCount > 4) {
         OptionDialog.showOptionDialog(this,
               MessageFormat.format(SimulatorManagerI18N.t(
                     "There are {0} Entities that require new names.\n\nThese can be renamed automatically or manually."), //$NON-NLS-1$
                     conflictCount),
               SimulatorManagerI18N.t("New Names Required"), new Action[] { //$NON-NLS-1$
                     new AbstractAction(SimulatorManagerI18N.t("Rename All Automatically"), EditingIcons.IMPORT) { //$NON-NLS-1$
                        @Override
                        public void actionPerformed(ActionEvent e) {
                           autoRename(usedNames, entitiesToRename);
                        }
                     },
                     new AbstractAction(
                           MessageFormat.format(SimulatorManagerI18N.t("Rename {0} Entities Manually"), conflictCount), //$NON-NLS-1$
                           EditingIcons.EDIT) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                           manualRename(usedNames, entitiesToRename, conflictCount);
                        }
                     }
               });
      } else {
         manualRename(usedNames, entitiesToRename, conflictCount);
      }

      // Runs after renaming. On a different network, the distinct segment positions of all
      // entities are collected, and if any exist, flagging waits for the mapping screen.
      if (controller.isDifferentNetwork()) {
         final Set<SegmentPosition> positions = entities.stream().flatMap(entity -> entity.getSegmentPositions().stream())
               .collect(Collectors.toSet());
         if (!positions.isEmpty()) {
            mapPositionsAndContinue(new PositionsToSwap(positions), trackMapDialog, localScenario,
                  SimulatorManagerI18N.t(
                        "Some Entities that you have chosen to import refer to Track Positions.\n\nYou must select replacement Positions on the Track used in your Scenario."), //$NON-NLS-1$
                  () -> controller.flagEntitiesForImport(entities));
         } else {
            controller.flagEntitiesForImport(entities);
         }
      } else {
         controller.flagEntitiesForImport(entities);
      }

   }

   private void autoRename(final Map<IEntityType, Set<String>> usedNames, final Collection<IImportableEntity<?>> entitiesToRename) {
      // Matches names that end in whitespace followed by a parenthesised run of digits, such as
      // "Depot (2)". The single group captures "(2)", so groupCount() points at it.
      final Pattern pattern = Pattern.compile("^.*\\s(\\([0-9]+\\))$"); //$NON-NLS-1$

      for (IImportableEntity<?> entity : entitiesToRename) {
         final String name = entity.getName();

         int number;
         final String newName;
         final Matcher matcher = pattern.matcher(name);
         // For "Depot (2)" the digits "2" give number 3 and the new name "Depot (3)". A digit run
         // too large for an int makes parseInt throw.
         if (matcher.find()) {
            final String lastParenthesisPair = matcher.group(matcher.groupCount());
            final String numberText = lastParenthesisPair.substring(1, lastParenthesisPair.length() - 1);
            number = Integer.parseInt(numberText) + 1;
            newName = updateNumber(name, number);
         } else {
            // A name without a numeric suffix starts at 1, so "Depot" becomes "Depot (1)".
            number = 1;
            newName = name + " (1)"; //$NON-NLS-1$
         }

         String testName = newName;
         // Keeps bumping the number while the name is used by another imported entity of the same
         // type, or while the controller refuses the rename. The loop ends only when renameEntity
         // returns true.
         while (true) {
            if (usedNames.get(entity.getType()).contains(testName)) {
               number++;
               testName = updateNumber(testName, number);
            } else {
               if (controller.renameEntity(entity, testName)) {
                  break;
               }
               number++;
               testName = updateNumber(testName, number);
            }
         }
      }
   }

   private String updateNumber(final String name, final int newNumber) {
      // Keeps everything up to and including the last '(' and appends the new number and ')'. For
      // example, "Depot (1)" with 2 gives "Depot (2)". Every caller passes a name that already has
      // such a suffix.
      return name.substring(0, name.lastIndexOf('(') + 1) + newNumber + ')';
   }

   private void manualRename(final Map<IEntityType, Set<String>> usedNames, final Collection<IImportableEntity<?>> entitiesToRename,
         final int conflictCount) {
      int index = 0;
      for (IImportableEntity<?> info : entitiesToRename) {
         // Pre-increment makes the index 1-based for the "Entity n of m" titles.
         manualRename(usedNames, info, ++index, conflictCount);
      }
   }

   private void manualRename(final Map<IEntityType, Set<String>> usedNames, final IImportableEntity<?> entity, final int nthItem,
         final int itemCount) {
      final String message = MessageFormat
            .format(
                  SimulatorManagerI18N
                        .t("{0} (which is of type {1}) will need to be renamed before it can be added to your Scenario.\n\nPlease enter a replacement name:"), //$NON-NLS-1$
                  entity.getName(), entity.getType().getName());
      // A single conflict gets a plain title. Otherwise the title shows the entity's position, for
      // example "Entity 2 of 5".
      final String title = itemCount == 1 ? SimulatorManagerI18N.t("New Name Required") //$NON-NLS-1$
            : MessageFormat.format(SimulatorManagerI18N.t("New Name Required (Entity {0} of {1})"), nthItem, itemCount); //$NON-NLS-1$

      String messageToUse = message;
      int messageType = JOptionPane.QUESTION_MESSAGE;

      // Repeats until the name is non-empty, is not used by another imported entity of the same
      // type, and is accepted by controller.renameEntity.
      while (true) {
         final String name = showInputDialog(this, messageToUse, title, messageType);

         // After the first prompt, every re-prompt uses the error icon.
         messageType = JOptionPane.ERROR_MESSAGE;
         if (name == null || name.length() == 0) {
            messageToUse = SimulatorManagerI18N.t("Empty names are not allowed."); //$NON-NLS-1$
         }
         else if (usedNames.get(entity.getType()).contains(name) || !controller.renameEntity(entity, name)) {
            messageToUse = MessageFormat.format(SimulatorManagerI18N.t("Sorry, the name \"{0}\" is already in use."), name); //$NON-NLS-1$
         }
         else {
            break;
         }

         // The error text is placed above the original request, so the user sees both the problem
         // and the question again.
         messageToUse += CommonStrings.NEW_LINE + CommonStrings.NEW_LINE + message;
      }
   }

   /**
    * Builds its own input JOptionPane so the dialog's close button does nothing, and the user must
    * answer through the pane's own button.
    */
   private static String showInputDialog(final Component parentComponent, final Object message, final String title,
         final int messageType) {
      final JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null, null, null);

      pane.setWantsInput(true);
      // Uses the parent's component orientation, or the shared root frame's when there is no
      // parent.
      pane.setComponentOrientation(
            (parentComponent == null ? JOptionPane.getRootFrame() : parentComponent).getComponentOrientation());

      JDialog dialog = pane.createDialog(parentComponent, title);
      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      dialog.setVisible(true);
      // setVisible returns only after the modal dialog closes, so the dialog is disposed before
      // its input is read.
      dialog.dispose();

      // Returns the pane's input value cast to String. manualRename treats null or an empty string
      // as no name.
      return (String) pane.getInputValue();
   }

   @Override
   public void alertNoSelections() {
      // A warning shown over the wizard. It does not change the current screen.
      JOptionPane.showMessageDialog(this,
            SimulatorManagerI18N.t("Nothing was selected to Import!"),  //$NON-NLS-1$
            SimulatorManagerI18N.t("No data selected"),  //$NON-NLS-1$
            JOptionPane.WARNING_MESSAGE);
   }

   @Override
   public void requestToConfirmSelections() {
      Tracer.getInstance().debugFmt("Requesting confirmation to proceed"); //$NON-NLS-1$

      final String message;
      final MessagePanel.IconType icon;
      // With no entities to replace, Next becomes Import and runs the import. Otherwise Next leads
      // to the controller's dangling-reference step.
      if (model.getEntitiesToSwap().isEmpty()) {
         message = SimulatorManagerI18N.t("Your Data is ready to Import."); //$NON-NLS-1$
         icon = MessagePanel.IconType.OK;
         setNextButtonAction(CommonStrings.IMPORT, controller::doImport);
      }
      else {
         message = SimulatorManagerI18N.t("Press Next to rewire the Scripts using Entities that you are not importing."); //$NON-NLS-1$
         icon = MessagePanel.IconType.INFO;
         setNextButtonAction(controller::resolveDanglingReferences);
      }
      
      showSummary(
            SimulatorManagerI18N.t("Review Selected Data"),  //$NON-NLS-1$
            SimulatorManagerI18N.t("This screen allows you to review the selected data."),  //$NON-NLS-1$
            message, icon);
   }

   @Override
   public void promptForSubstitutes(final MappableContent mappableContent, final Collection<IImportableEntity<?>> entitiesToSwap) {
      Tracer.getInstance().debugFmt("Prompting for substitutes for %s", entitiesToSwap); //$NON-NLS-1$

      // Restricts the mappable content to references to the entities being swapped, so the bulk
      // edit lists only those.
      final IMappableContent filtered = new ContentToSwap(mappableContent, entitiesToSwap);
      final BulkEditModel bulkEditModel = new BulkEditModel(filtered, true);
      bulkEditModel.create();
      final BulkEditPanel bulkEdits =
            new BulkEditPanel(bulkEditModel, filtered, trackMapDialog, localScenario);
      bulkEdits.attachToModel();
      updateView(
            SimulatorManagerI18N.t("Replace Entity References"), //$NON-NLS-1$
            SimulatorManagerI18N.t("Some Scripts that you have chosen to import refer to Entities that will not be Imported.\n\nYou must select replacement Entities from your Scenario."), //$NON-NLS-1$
            bulkEdits,
            SimulatorManagerI18N.t("Select replacements for Entities used in Scripts.")); //$NON-NLS-1$
      // As on the position-mapping screen, Next follows the savable state of the model after each
      // change.
      bulkEditModel.addModelListener(new AsyncSwingModelListener((source, changes) -> setNextButtonEnabled(bulkEditModel.validate().isSavable())), true);
      // Labels the buttons Back and Import. The final action imports using the unfiltered content
      // and the substitutions chosen here.
      setButtonActions(CommonStrings.BACK, CommonStrings.IMPORT, () -> {
         bulkEdits.detachFromModel();
         bulkEditModel.destroy();
      }, controller::undo, () -> controller.doImport(mappableContent, bulkEditModel.createBulkEditMap()));
   }

   @Override
   public boolean requestAutomaticImport(final Collection<IImportableEntity<?>> autoImport) {
      Tracer.getInstance().debugFmt("Requesting auto import of %s", autoImport); //$NON-NLS-1$

      final StringBuilder msg =
            new StringBuilder(SimulatorManagerI18N.t("The following Entities must be imported for the selected Scripts to work properly:")); //$NON-NLS-1$
      msg.append(CommonStrings.NEW_LINE);
      // Adds one bullet line per entity in the form "name (description)".
      for (IImportableEntity<?> entity : autoImport) {
         msg.append(START_BULLET_POINT).append(
               MessageFormat.format(SimulatorManagerI18N.t("{0} ({1})"), //$NON-NLS-1$
                     entity.getName(), entity.getDescription()));
      }
      msg.append(DOUBLE_LINE);
      msg.append(SimulatorManagerI18N.t("Would you like to import these Entities?")); //$NON-NLS-1$
      int response = JOptionPane.showConfirmDialog(this, msg.toString(),
            SimulatorManagerI18N.t("Import Required Entities"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
      // Only an explicit Yes returns true. No, or closing the dialog, returns false.
      return response == JOptionPane.YES_OPTION;
   }
}
