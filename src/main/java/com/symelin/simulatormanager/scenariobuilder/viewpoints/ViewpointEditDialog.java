/*
 * Presents one viewpoint's name, X/Y/Z position and heading/pitch/roll in text fields and keeps
 * them in step with the shared ViewpointEditModel singleton. Edits flow outward: when a field
 * loses focus its text is parsed and handed to a ViewpointSelectionController. The model's change
 * events then flow back into update, which rewrites the affected field and marks the edit state
 * MODIFIED. Loading or discarding a whole viewpoint repopulates every field and marks the state
 * UNMODIFIED, while a scenario change, or certain edit-state or edit-mode notifications from the
 * ViewpointEditsControlModel, blank the fields. attachListeners and detachListeners add and remove
 * this dialog on both models as a matched pair, and one NumberFormat is shared by every number
 * shown and parsed.
 */
package com.symelin.simulatormanager.scenariobuilder.viewpoints;

import com.symelin.common.document.scenario.viewpoint.ScenarioViewpoint;
import com.symelin.common.log.Tracer;
import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.gui.container.Windows;
import com.symelin.simulatormanager.gui.model.EditMode;
import com.symelin.simulatormanager.gui.model.EditState;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.gui.TableRowEditDialog;
import com.symelin.simulatormanager.scenariobuilder.gui.icon.ScenarioBuilderIcons;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The <code>ViewpointEditDialog</code> class implements a dialog which displays data for the
 * viewpoint held in the ViewpointEditModel instance. Changes to the ViewpointEditModel are
 * checked by the update method and the contents of the dialog updated to reflect values set on the
 * model instance.
 * <p>
 * The dialog is divided into a setupPanel (top) holding the name and a placementPanel (lower)
 * holding position and orientation. Any change to an individual value in the model marks the
 * edit state as Modified.
 */
public class ViewpointEditDialog 
extends TableRowEditDialog
implements IModelListener, IModelListenerHandler {
  
  /**
   * Empty text used to clear the name field and as the initial text of each numeric field until
   * resetFields or update replaces it.
   */
  private static final String BLANK = "";

  private Tracer tracer = Tracer.getInstance();
  
  /**
   * Receives each field's value when focus leaves it; created in the constructor only after jbInit
   * has built the fields whose handlers call it.
   */
  private ViewpointSelectionController selectionController;
  /**
   * The ViewpointEditModel singleton; the listener methods register on it and the controller built
   * in the constructor is given this same instance.
   */
  private final  ViewpointEditModel model;
  
  /**
   * Shared by every numeric field for both display and parsing, so shown text and accepted input
   * follow the default locale; with at least one fraction digit set in jbInit and the default
   * maximum of three, 0.0 shows as "0.0" and 1.23456 as "1.235".
   */
  private NumberFormat numberFormat = NumberFormat.getInstance();
	
	private JPanel setupPanel = new JPanel();
	private JPanel placementPanel = new JPanel();

	private JLabel nameLabel;
	private JTextField nameField = new JTextField();
	
	private JLabel xCoordinateLabel;
	private JTextField xCoordinateField = new JTextField();
	private JLabel yCoordinateLabel;
	private JTextField yCoordinateField = new JTextField();
	private JLabel zCoordinateLabel;
	private JTextField zCoordinateField = new JTextField();

	private JLabel headingLabel;
	private JTextField headingField = new JTextField();
	private JLabel pitchLabel;
	private JTextField pitchField = new JTextField();
	private JLabel rollLabel;
	private JTextField rollField = new JTextField();
	
  /**
   * 
   * @param aParent
   * @param aViewpointsController
   */
  public ViewpointEditDialog(Window aParent, ScenarioViewpointsController aViewpointsController) {
    // The ViewpointEditsControlModel singleton is passed as the table-row edit-control model, so
    // every instance of this dialog works against one shared edit state and mode.
    super(aParent, aViewpointsController, ViewpointEditsControlModel.getInstance(), SimulatorManagerI18N.t("Viewpoint"));
    this.setIconImage(ScenarioBuilderIcons.CAMERA_VIEW_BI);

    model = ViewpointEditModel.getInstance();
  	// Order matters here: the fields and their focus handlers exist before the controller they
  	// call is created, and the layout is complete before the transactional setup and the focus
  	// glass pane are applied to it.
  	try {
    	this.jbInit();
      
      selectionController = new ViewpointSelectionController(model);
      
      super.prepareTransactionalDialog();

      Windows.setFocusEmphasisGlassPane(this);
     }
    catch(Exception ee) {
    	// A failure in any step is only logged and printed, so the constructor still returns a
    	// dialog on which the later steps may not have run.
    	tracer.debugFmt("construction exception - %s", ee.getMessage());
    	ee.printStackTrace();
    }
  }

  /**
   * Builds the two-panel layout and wires a focus-lost handler to each of the seven fields. In the
   * placement panel, labels take columns 0, 2 and 4 and fields columns 1, 3 and 5, with position
   * on row 0, a separator on row 1 and orientation on row 2.
   */
  private void jbInit() throws Exception {
  	
  	// Labels get no right inset so each sits tight against the field to its right, while fields
  	// keep 10 pixels on both sides.
  	Insets labelInsets = new Insets(5, 10, 5, 0);
  	Insets defaultInsets = new Insets(5, 10, 5, 10);

  	this.nameLabel = new JLabel(SimulatorManagerI18N.t("Name"));
  	// Values reach the controller only when focus leaves a field, not on each keystroke, so text
  	// being typed is not in the model until then.
  	this.nameField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			viewpointNameField_focusLost();
  		}
  	});
  	setupPanel.setLayout(new GridBagLayout());
  	setupPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
  			GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	// Spans two columns with weight 1.0, so the name field takes all the spare width of the top
  	// panel.
  	setupPanel.add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
  			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));

  	// Affects every later format call on the shared formatter, so whole numbers display with one
  	// decimal, e.g. 5 shows as "5.0".
  	numberFormat.setMinimumFractionDigits(1);

  	this.xCoordinateLabel = new JLabel(SimulatorManagerI18N.t("X"));
  	this.xCoordinateField.setText(BLANK);
  	this.xCoordinateField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			xCoordinateField_focusLost();
  		}
  	});
  	this.yCoordinateLabel = new JLabel(SimulatorManagerI18N.t("Y"));
  	this.yCoordinateField.setText(BLANK);
  	this.yCoordinateField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			yCoordinateField_focusLost();
  		}
  	});
  	this.zCoordinateLabel = new JLabel(SimulatorManagerI18N.t("Z"));
  	this.zCoordinateField.setText(BLANK);
  	this.zCoordinateField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			zCoordinateField_focusLost();
  		}
  	});
  	
  	JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
  	
  	this.headingLabel = new JLabel(SimulatorManagerI18N.t("Heading"));
  	this.headingField.setText(BLANK);
  	this.headingField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			headingField_focusLost();
  		}
  	});
  	this.pitchLabel = new JLabel(SimulatorManagerI18N.t("Pitch"));
  	this.pitchField.setText(BLANK);
  	this.pitchField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			pitchField_focusLost();
  		}
  	});
  	this.rollLabel = new JLabel(SimulatorManagerI18N.t("Roll"));
  	this.rollField.setText(BLANK);
  	this.rollField.addFocusListener(new FocusAdapter(){
  		public void focusLost(FocusEvent e) {
  			rollField_focusLost();
  		}
  	});
  	placementPanel.setLayout(new GridBagLayout());
  	TitledBorder titledBorder2 = new TitledBorder(SimulatorManagerI18N.t("Viewpoint Placement"));
  	placementPanel.setBorder(titledBorder2);
  	placementPanel.add(xCoordinateLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	// Weight 1.0 on each field and 0.0 on each label shares any spare width equally among the
  	// three fields of a row.
  	placementPanel.add(xCoordinateField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	placementPanel.add(yCoordinateLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	placementPanel.add(yCoordinateField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	placementPanel.add(zCoordinateLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	placementPanel.add(zCoordinateField, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	
  	// Spans all six columns of row 1 so the line runs the full width between the position and
  	// orientation rows.
  	placementPanel.add(separator, new GridBagConstraints(0, 1, 6, 1, 1.0, 0.0,
  			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	
  	placementPanel.add(headingLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	placementPanel.add(headingField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	placementPanel.add(pitchLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	placementPanel.add(pitchField, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	placementPanel.add(rollLabel, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
    		GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0));
  	placementPanel.add(rollField, new GridBagConstraints(5, 2, 1, 1, 1.0, 0.0,
    		GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
  	
  	this.setLayout(new GridBagLayout());
    this.add(setupPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0));
    // The internal horizontal padding of 170 pixels is added to the placement panel's own width
    // inside the dialog.
    this.add(placementPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, defaultInsets, 170, 0));
    // Only this row has vertical weight, so extra height goes to the save/cancel row and the two
    // panels stay at the top.
    this.add(createSaveCancelPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, defaultInsets, 0, 0));
  }

  /**
   * Shows an empty name and a formatted zero in each numeric field. Only the text changes: the
   * model is untouched, and since setText moves no focus, no focus handler and so no controller
   * call follows.
   */
  private void resetFields() {
  	
  	tracer.debug("resetFields()");
  	
  	this.nameField.setText(BLANK);

    this.xCoordinateField.setText(numberFormat.format(0.0));
    this.yCoordinateField.setText(numberFormat.format(0.0));
    this.zCoordinateField.setText(numberFormat.format(0.0));

    this.headingField.setText(numberFormat.format(0.0));
    this.pitchField.setText(numberFormat.format(0.0));
    this.rollField.setText(numberFormat.format(0.0));
  }
  
  /* IModelListener implementation */
  
  public void update(Model model, Enum<?> whatChanged) {
  	
  	// Events are told apart first by source model, then by change kind; notifications from any
  	// other model are ignored. The parameter hides the model field inside this method.
  	if(model instanceof ViewpointEditModel) {
  		
  	final ViewpointEditModel	viewpointEditModel = (ViewpointEditModel)model;
  	
  		// A whole viewpoint was loaded or discarded, both of which fire this change: every field
  		// is rewritten and the state returns to UNMODIFIED because the fields now match the model.
  		if ( (ViewpointEditModel.Change.SCENARIO_VIEWPOINT_CHANGE == whatChanged)) {
    	
  	    tracer.debug("update() - scenario viewpoint has changed - populating field ");
  			
  			// getScenarioViewpoint builds a new ScenarioViewpoint from the model's current values
  			// and stores it in the model, so this read also refreshes the viewpoint the model
  			// holds.
  			final ScenarioViewpoint scenViewpoint = viewpointEditModel.getScenarioViewpoint();

  			if(null != scenViewpoint) {
  				this.resetFields();

  		    this.nameField.setText(viewpointEditModel.getName());
          this.xCoordinateField.setText(numberFormat.format( viewpointEditModel.getXCoordinate() ));
          this.yCoordinateField.setText(numberFormat.format( viewpointEditModel.getYCoordinate() ));
          this.zCoordinateField.setText(numberFormat.format( viewpointEditModel.getZCoordinate() ));
          this.headingField.setText(numberFormat.format( viewpointEditModel.getHeading() ));
          this.pitchField.setText(numberFormat.format( viewpointEditModel.getPitch() ));
          this.rollField.setText(numberFormat.format( viewpointEditModel.getRoll() ));
  			}

  			// Set after the fields are filled, and whether or not a viewpoint was returned.
  			this.getTableRowEditControlModel().setEditState(EditState.UNMODIFIED);
  		}
      else if (ViewpointEditModel.Change.SCENARIO_CHANGE == whatChanged) {
				this.resetFields();
      }
  		else {
  			
  	    // Any single-value change counts as an edit, so the state becomes MODIFIED before the one
  	    // changed field is rewritten; once a typed value reaches the model it is shown back in
  	    // formatted form, e.g. "2" comes back as "2.0".
  	    this.getTableRowEditControlModel().setEditState(EditState.MODIFIED);

  	    if(ViewpointEditModel.Change.NAME_CHANGE == whatChanged) {
		      this.nameField.setText(viewpointEditModel.getName());
  	    }
    	  else if(ViewpointEditModel.Change.X_COORDINATE_CHANGE == whatChanged) {
		      this.xCoordinateField.setText(numberFormat.format( viewpointEditModel.getXCoordinate() ));
    	  }
    	  else if(ViewpointEditModel.Change.Y_COORDINATE_CHANGE == whatChanged) {
		      this.yCoordinateField.setText(numberFormat.format( viewpointEditModel.getYCoordinate() ));
    	  }
    	  else if(ViewpointEditModel.Change.Z_COORDINATE_CHANGE == whatChanged) {
		      this.zCoordinateField.setText(numberFormat.format( viewpointEditModel.getZCoordinate() ));
    	  }
    	  else if(ViewpointEditModel.Change.HEADING_CHANGE == whatChanged) {
		      this.headingField.setText(numberFormat.format( viewpointEditModel.getHeading() ));
    	  }
    	  else if(ViewpointEditModel.Change.PITCH_CHANGE == whatChanged) {
		      this.pitchField.setText(numberFormat.format( viewpointEditModel.getPitch() ));
    	  }
    	  else if(ViewpointEditModel.Change.ROLL_CHANGE == whatChanged) {
		      this.rollField.setText(numberFormat.format( viewpointEditModel.getRoll() ));
    	  }
  		}
  	}
    else if (model instanceof ViewpointEditsControlModel) {
      
      final ViewpointEditsControlModel	ecModel = (ViewpointEditsControlModel)model;
      // Only an UNMODIFIED state outside EDITING mode clears the fields, so a return to UNMODIFIED
      // while still editing keeps what is shown.
      if(TableRowEditControlModel.Change.EDIT_STATE_CHANGE == whatChanged) {
        final EditState state = ecModel.getEditState();
        if(EditState.UNMODIFIED.equals(state) &&
        		!EditMode.EDITING.equals(ecModel.getEditMode()) ) {
          resetFields();
        }
      }
      else if(TableRowEditControlModel.Change.EDIT_MODE_CHANGE == whatChanged) {
        final EditMode mode = ecModel.getEditMode(); 
        if(EditMode.WAITING.equals(mode)) {
          resetFields();
        }
      }
    }
  }

  /* Callback handlers */  
  
  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#nameUpdate(String)} to update the value of the 
	 * viewpointName field from this view 
   */
  private void viewpointNameField_focusLost() {
      // The name goes to the controller exactly as typed, with no parsing or check, each time
      // focus leaves the field.
      tracer.debugFmt("viewpointNameField_focusLost() - calling controller with name %s", nameField.getText());
      
      selectionController.nameUpdate(nameField.getText());
  }
  
  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#xCoordinateUpdate(double)} to update the value of the 
	 * xCoordinate field from this view 
   */
  private void xCoordinateField_focusLost() {
  	
  	// The default 0 is never sent: the controller is called only after a parse succeeds.
  	double result = 0;
		try {
			// parse reads a number from the start of the text; empty text, or text that does not
			// begin with a number in the current locale, throws ParseException and skips the
			// controller call.
			result = numberFormat.parse(this.xCoordinateField.getText()).doubleValue();

      selectionController.xCoordinateUpdate(result);
		}
		catch (ParseException ex) {
			// On a parse failure the user is told, then the field is refilled from the model's
			// current X value, discarding the rejected text; the model itself is not changed.
			JOptionPane.showMessageDialog(this
			        ,SimulatorManagerI18N.t(
			                 "The X Coordinate must be a number with no more than 3 decimal places")
		        	,SimulatorManagerI18N.t("X Coordinate")
		        	,JOptionPane.ERROR_MESSAGE);
			this.xCoordinateField.setText(numberFormat
					.format(ViewpointEditModel.getInstance().getXCoordinate()));
		}
  }
  
  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#yCoordinateUpdate(double)} to update the value of the 
	 * yCoordinate field from this view 
   */
  private void yCoordinateField_focusLost() {
  	
  	// Follows the X handler step for step; only the controller method, message and restored value
  	// differ.
  	double result = 0;
		try {
			result = numberFormat.parse(this.yCoordinateField.getText()).doubleValue();

      selectionController.yCoordinateUpdate(result);
		}
		catch (ParseException ex) {
			JOptionPane.showMessageDialog(this
			        ,SimulatorManagerI18N.t(
			                 "The Y Coordinate must be a number with no more than 3 decimal places")
		        	,SimulatorManagerI18N.t("Y Coordinate")
		        	,JOptionPane.ERROR_MESSAGE);
			// ViewpointEditModel.getInstance() returns the same singleton held in the model field,
			// so the restored value is the one update reads.
			this.yCoordinateField.setText(numberFormat
					.format(ViewpointEditModel.getInstance().getYCoordinate()));
		}
  }
  
  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#zCoordinateUpdate(double)} to update the value of the 
	 * zCoordinate field from this view 
   */
  private void zCoordinateField_focusLost() {
  	
  	double result = 0;
		try {
			result = numberFormat.parse(this.zCoordinateField.getText()).doubleValue();

      selectionController.zCoordinateUpdate(result);
		}
		catch (ParseException ex) {
			JOptionPane.showMessageDialog(this
			        ,SimulatorManagerI18N.t(
			                 "The Z Coordinate must be a number with no more than 3 decimal places")
		        	,SimulatorManagerI18N.t("Z Coordinate")
		        	,JOptionPane.ERROR_MESSAGE);
			this.zCoordinateField.setText(numberFormat
					.format(ViewpointEditModel.getInstance().getZCoordinate()));
		}
  }

  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#headingUpdate(double)} to update the value of the 
	 * heading field from this view 
   */
  private void headingField_focusLost() {
  	
  	// Heading, pitch and roll accept any value the formatter can parse; no angle range is applied
  	// here.
  	double result = 0;
		try {
			result = numberFormat.parse(this.headingField.getText()).doubleValue();

      selectionController.headingUpdate(result);
		}
		catch (ParseException ex) {
			JOptionPane.showMessageDialog(this
			        ,SimulatorManagerI18N.t(
			                 "The Heading must be a number with no more than 3 decimal places")
		        	,SimulatorManagerI18N.t("Heading")
		        	,JOptionPane.ERROR_MESSAGE);
			this.headingField.setText(numberFormat
					.format(ViewpointEditModel.getInstance().getHeading()));
		}
  }

  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#pitchUpdate(double)} to update the value of the 
	 * pitch field from this view 
   */
  private void pitchField_focusLost() {
  	
  	double result = 0;
		try {
			result = numberFormat.parse(this.pitchField.getText()).doubleValue();

      selectionController.pitchUpdate(result);
		}
		catch (ParseException ex) {
			JOptionPane.showMessageDialog(this
			        ,SimulatorManagerI18N.t(
			                 "The Pitch must be a number with no more than 3 decimal places")
		        	,SimulatorManagerI18N.t("Pitch")
		        	,JOptionPane.ERROR_MESSAGE);
			this.pitchField.setText(numberFormat
					.format(ViewpointEditModel.getInstance().getPitch()));
		}
  }

  /**
	 * <code>focusLost</code> triggers a call to 
	 * {@link ViewpointSelectionController#rollUpdate(double)} to update the value of the 
	 * roll field from this view 
   */
  private void rollField_focusLost() {
  	
  	double result = 0;
		try {
			result = numberFormat.parse(this.rollField.getText()).doubleValue();

      selectionController.rollUpdate(result);
		}
		catch (ParseException ex) {
			JOptionPane.showMessageDialog(this
			        ,SimulatorManagerI18N.t(
			                 "The Roll must be a number with no more than 3 decimal places")
		        	,SimulatorManagerI18N.t("Roll")
		        	,JOptionPane.ERROR_MESSAGE);
			this.rollField.setText(numberFormat
					.format(ViewpointEditModel.getInstance().getRoll()));
		}
  }
  
	@Override
	protected boolean validateEntry() {
		// The numeric fields are parsed as focus leaves them; this check adds nothing further and
		// always accepts the entry.
		return true;
	}

  @Override
    public void attachListeners() {
    // Registers for all nine ViewpointEditModel change kinds plus the control model's
    // EDIT_STATE_CHANGE; detachListeners must remove exactly this set.
    model.addModelListener(this, ViewpointEditModel.Change.SCENARIO_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.SCENARIO_VIEWPOINT_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.NAME_CHANGE, false);

    model.addModelListener(this, ViewpointEditModel.Change.X_COORDINATE_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.Y_COORDINATE_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.Z_COORDINATE_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.HEADING_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.PITCH_CHANGE, false);
    model.addModelListener(this, ViewpointEditModel.Change.ROLL_CHANGE, false);
    
    getTableRowEditControlModel().addModelListener(this
        ,TableRowEditControlModel.Change.EDIT_STATE_CHANGE, false);

  }

  @Override
    public void detachListeners() {
  	// Mirrors attachListeners one for one, so after this call the dialog no longer receives any of
  	// the notifications it registered for.
  	model.removeModelListener(this, ViewpointEditModel.Change.SCENARIO_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.SCENARIO_VIEWPOINT_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.NAME_CHANGE);

  	model.removeModelListener(this, ViewpointEditModel.Change.X_COORDINATE_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.Y_COORDINATE_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.Z_COORDINATE_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.HEADING_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.PITCH_CHANGE);
  	model.removeModelListener(this, ViewpointEditModel.Change.ROLL_CHANGE);
  	    
    getTableRowEditControlModel().removeModelListener(this, TableRowEditControlModel.Change.EDIT_STATE_CHANGE);
  }
}
