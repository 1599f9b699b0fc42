package com.symelin.simulatormanager.scenariobuilder.gui;

import com.symelin.gui.components.Buttons;
import com.symelin.gui.dialog.ConfirmDialog;
import com.symelin.gui.dialog.Dialogs;
import com.symelin.gui.i18n.CommonStrings;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Abstract parent class for transactional dialogs i.e. those with explicit
 * save and cancel buttons for confirming/cancelling the saving of any made
 * changes.
 * 
 */
public abstract class AbstractEditDialog
  extends JDialog
{
  /**
   * Flag for whether this dialog disposes itself when saved or cancelled.
   */
  private final boolean disposeOnClose;
  
  /** Button confirming the transaction (ok, save etc.). */
  private final JButton saveButton;
  
  /** Button cancelling the transaction. */
  private final JButton cancelButton;


  /**
   * Create a new AbstractEditDialog.
   * 
   * @param parent  the window parent
   * @param aTitle  the dialog title
   */
  public AbstractEditDialog( Window parent, String aTitle )
  {
    this( parent, aTitle, true );
  }
  
  
  /**
   * Create a new AbstractEditDialog.
   * 
   * @param parent  the window parent
   * @param aTitle  the dialog title
   * @param dispose whether the dialog should dispose itself when saved or cancelled
   */
  AbstractEditDialog( Window parent, String aTitle, boolean dispose )
  {
    // APPLICATION_MODAL blocks input to every other window of the application while the dialog is
    // shown.
    super( parent, aTitle, ModalityType.APPLICATION_MODAL );
    
    saveButton = Buttons.createConfirmEditsButton();
    cancelButton = Buttons.createCancelButton();
    
    disposeOnClose = dispose;
    // With dispose off, the frame close button does nothing by itself. Closing then depends on the
    // bindings set up by prepareTransactionalDialog.
    setDefaultCloseOperation( disposeOnClose ?
                              WindowConstants.DISPOSE_ON_CLOSE :
                              WindowConstants.DO_NOTHING_ON_CLOSE );
    
    // The dialog closes only when doSave reports success; on false it stays open so the user can
    // correct input.
    saveButton.addActionListener( e -> {
      if ( doSave() ) {
        closeDialog();
      }
    } );
    
    cancelButton.addActionListener( e -> {
      // Starts at 0, the value treated as confirmation, so with no detected changes the discard
      // question is skipped and cancel goes ahead.
      int ok = 0;
      if ( checkForUserChanges() ) {
        ok = ConfirmDialog.show( ConfirmDialog.Question.CONFIRM_DISCARD_CHANGES,
                                 AbstractEditDialog.this );
      }
      if ( ok == 0 ) {
        // doCancel may still veto closing by returning false.
        if ( doCancel() ) {
          closeDialog();
        }
      }
    } );
  }


  /**
   * Create a panel containing the save and cancel buttons.
   * 
   * @return the panel
   */
  public JPanel createSaveCancelPanel()
  {
    JPanel saveCancelPanel = new JPanel();
    saveCancelPanel.setLayout( new GridBagLayout() );
    saveCancelPanel.add( saveButton,
                         new GridBagConstraints( 0, 0, 1, 1, 1, 1,
                                                 GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE,
                                                 new Insets( 0, 0, 0, 5 ),
                                                 0, 0 ) );
    saveCancelPanel.add( cancelButton,
                         new GridBagConstraints( 1, 0, 1, 1, 1, 1,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets( 0, 5, 0, 0 ),
                                                 0, 0 ) );
    // Default component
    cancelButton.requestFocusInWindow();
    return saveCancelPanel;
  }
  

  /**
   * Initialise dialog key bindings for save/cancel and frame closing.
   */
  protected final void prepareTransactionalDialog()
  {
    Dialogs.prepareTransactionalDialog( this, saveButton, cancelButton );
  }
  
  
  /**
   * Close the dialog by dispose or hiding as applicable.
   */
  private void closeDialog()
  {
    if ( disposeOnClose ) {
      dispose();
    }
    else {
      setVisible( false );
    }
  }
  
  
  /**
   * {@inheritDoc}
   * Additionally request cancel button focus unless button is null.
   */
  @Override
  public void setVisible( boolean b )
  {
    super.setVisible( b );
    // The field is still null if this runs before the constructor assigns the buttons, for example
    // from the superclass constructor.
    if ( b && cancelButton != null ) {
      cancelButton.requestFocusInWindow();
    }
  }
  
  
  /**
   * Set this dialog to be editable or not. When not editable, the
   * save button is hidden and cancel renamed to close.
   * Note you must call {@link #setSaveable(boolean)} in addition to enable/disable
   * the save button according to current user input data.
   * 
   * @param b the new value
   */
  public final void setEditable( boolean b )
  {
    saveButton.setVisible( b );
    cancelButton.setText( b ?
                          CommonStrings.CANCEL :
                          SimulatorManagerI18N.t("Close") );
  }
  
  
  /**
   * Set whether user input is in a saveable state or not by
   * enabling/disabling the save button state.
   * Note the state is only applied if {@link #setEditable(boolean)}
   * is true.
   * 
   * @param saveable  the new value
   */
  protected final void setSaveable( boolean saveable )
  {
    // Takes effect visibly only while setEditable(true) keeps the save button shown.
    saveButton.setEnabled( saveable );
  }
  

  /**
   * Implement to save the user changes in the respective application way.
   * The dialog will close after if this method returns true. Otherwise the
   * method should report any issue to the user and return false to keep the
   * dialog open.
   * 
   * @return true if the save was successful and dialog can be closed,
   *         false otherwise
   */
  protected abstract boolean doSave();
  
  
  /**
   * Implement to check whether any user changes are detected by the application.
   * This is used to warn on discarding changes on an explicit cancel command.
   * 
   * @return true if user changes are detected, false otherwise
   */
  protected abstract boolean checkForUserChanges();
  
  
  /**
   * Implement if any specific actions should be done when cancel is invoked.
   * The dialog will close after if this method returns true.
   * Note when this is executed, the user has been warned about discarding changes
   * (if any) and has confirmed the cancel operation. So this cannot be aborted.
   * Default implementation returns true.
   * 
   * @return true (default) if cancel is possible and dialog can be closed
   */
  protected boolean doCancel()
  {
    return true;
  }


}
