/*
 * Lays out a three-row form for a feature: an editable name, a read-only localised type and a
 * combo of the type's initial states. The panel keeps no name or state of its own. It forwards
 * each name edit to onNameChange and each combo selection to onStateSelection, and the owner
 * pushes values back through setFeatureName and setFeatureState. The static checkValidity turns a
 * context's name verdict and the chosen state into one pass or fail, with a message.
 */
package com.symelin.simulatormanager.scenariobuilder.feature;

import com.symelin.content.i18n.FeatureTypesI18N;
import com.symelin.contentutils.scenario.gui.inspect.FeatureDataTable;
import com.symelin.gui.components.ComboBoxes;
import com.symelin.gui.components.LabelListCellRenderer;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.components.TextFields;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.model.manager.RadioFeatureInfo;
import com.symelin.trackdatautils.model.FeatureType;
import com.symelin.trackdatautils.model.data.FeatureTypeData;
import com.symelin.trackdatautils.model.data.FeatureTypeStateData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FeatureNameTypeStatePanel
    extends
        JPanel
{
    /**
     * Localised once when the class loads and used as the leading, state-less entry of the combo.
     */
    private final static String STATE_SELECT_STRING = SimulatorManagerI18N.t( "<Select an Initial State>" );

    private JTextField nameField;

    private JLabel nameLabel;

    private JLabel featureTypeLabel;

    private JTextField typeField;

    private JLabel initialStateLabel;

    private JComboBox<L10nWrapper<FeatureTypeStateData>> statesCombo;

    /**
     * Fixed at construction and never null; supplies the states, the type text and the id used to
     * find state icons.
     */
    private final FeatureTypeData featureType;

    /**
     * Localises the given {@link FeatureType} name.
     *
     * @param o - the feature type
     * @return - the localised name
     */
    public static String localiseFeatureTypeName( FeatureType o )
    {
        return localiseFeatureTypeName( o.getName() );
    }


    public static String localiseFeatureTypeName( FeatureTypeData o )
    {
        return localiseFeatureTypeName( o.getName() );
    }


    public static String localiseFeatureTypeName( String name )
    {
        return FeatureTypesI18N.getText( name );
    }


    /**
     * Checks that the given name and state are valid.
     * <p>
     * If they are not then a suitable error message is printed in the supplied {@link MessagePanel}.
     *
     * @param aContext - the context used to test the name
     * @param name - the feature name
     * @param state - the feature state
     * @param messagePanel - the message panel
     * @return true iff the name and state are valid
     */
    public static boolean checkValidity( IContext aContext,
                                         String name,
                                         FeatureTypeStateData state,
                                         MessagePanel messagePanel )
    {
        // The verdict is computed before the empty check, so a null name reaches
        // testFeatureNameLegality. An empty or null name is still reported as missing rather than
        // illegal, because that branch is tested first.
        IContext.NameLegality nameLegal = aContext.testFeatureNameLegality( name );
        if ( name == null || "".equals( name ) )
        {
            messagePanel.setMessage( SimulatorManagerI18N.t( "Please enter a Feature Name" ) );
            return false;
        }
        else if ( !IContext.NameLegality.LEGAL.equals( nameLegal ) )
        {
            String m = null;
            switch ( nameLegal )
            {
                case DUPLICATE_SCENARIO_FEATURE :
                    m = SimulatorManagerI18N.t( "There is already another Feature called \"{0}\" in this Scenario." );
                    break;
                case DUPLICATE_TRACK_FEATURE :
                    m = SimulatorManagerI18N.t( "There is already another Feature called \"{0}\" on this Track." );
                    break;
                case RESERVED_PREFIX_BLACKSPOT:
                    // This message is formatted with the reserved prefix here and then passed
                    // through MessageFormat again below, with the name as argument.
                    m = MessageFormat.format( SimulatorManagerI18N.t( "Feature Names cannot start with \"{0}\"." ), 
                                              RadioFeatureInfo.BLACKSPOT_FEATURE_NAME_PREFIX );                    
                    break;
                case ILLEGAL :
                    m = SimulatorManagerI18N.t( "The Feature Name \"{0}\" is not allowed." );
                    break;
                default :
                    break;
            }

            // The {0} in each duplicate or illegal template receives the name; e.g. a duplicate
            // track name Alpha yields There is already another Feature called "Alpha" on this
            // Track.
            messagePanel.setMessage( MessageFormat.format( m, name ), MessagePanel.IconType.ERROR );
            return false;
        }
        else if ( state == null )
        {
            messagePanel.setMessage( SimulatorManagerI18N.t( "Please enter a Feature State" ) );
            return false;
        }
        return true;
    }


    public FeatureNameTypeStatePanel( FeatureTypeData aType,
                                      Consumer<String> onNameChange,
                                      Consumer<FeatureTypeStateData> onStateSelection )
    {
        this.nameField = new JTextField();
        this.nameLabel = new JLabel( SimulatorManagerI18N.t( "Name" ) );
        this.featureTypeLabel = new JLabel( SimulatorManagerI18N.t( "Type" ) );
        this.typeField = new JTextField();
        this.initialStateLabel = new JLabel( SimulatorManagerI18N.t( "Initial State" ) );
        this.statesCombo = new JComboBox<>();



        featureType = Objects.requireNonNull( aType );

        // Type field
        typeField.setText( localiseFeatureTypeName( featureType ) );
        typeField.setEditable( false );

        // States
        populateStatesCombo( featureType.getStates() );

        // Define margins for standard component positioning
        Insets labelInsets = new Insets( 5, 10, 5, 0 );
        Insets defaultInsets = new Insets( 5, 10, 5, 10 );
        // Every document change in the name field is passed straight to onNameChange.
        TextFields.addBasicDocumentListener( nameField, onNameChange );

        // Layout
        setLayout( new GridBagLayout() );

        // Column 0 holds right-aligned labels with zero weight. Column 1 holds fields with weightx
        // 1 and horizontal fill, so all extra width goes to the fields.
        add( nameLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0 ) );
        add( nameField, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0 ) );

        add( featureTypeLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0 ) );
        add( typeField, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0 ) );

        add( initialStateLabel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, labelInsets, 0, 0 ) );
        add( statesCombo, new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, defaultInsets, 0, 0 ) );

        // Layout done
        statesCombo.addActionListener( new ComboBoxListener( onStateSelection ) );
        // Each state entry is drawn with its icon from createIcon, falling back to a padding icon
        // of size 32.
        statesCombo.setRenderer( new LabelListCellRenderer( LabelListCellRenderer.getIconOrFallback( this::createIcon, LabelListCellRenderer.createPaddingIcon( 32 ) ) ) );

        enableFields();
    }


    private ImageIcon createIcon( FeatureTypeStateData s )
    {
        return new ImageIcon( FeatureDataTable.getImage( featureType.getId(), s.getID() ) );
    }


    private void populateStatesCombo( Collection<FeatureTypeStateData> states )
    {
        // Three cases by state count. With several states: a prompt entry plus the states sorted
        // by localised name, e.g. three states give four items. With one: just that state. With
        // none: the state row is hidden.
        if ( states.size() > 1 )
        {
            // Built from the prompt text alone, with no state object, unlike the entries for real
            // states.
            L10nWrapper<FeatureTypeStateData> pleaseSelect = new L10nWrapper<>( STATE_SELECT_STRING );
            List<L10nWrapper<FeatureTypeStateData>> sortedStates = L10nWrapper.asSortedList( states, state -> FeatureTypesI18N.getText( state.getName() ) );
            ComboBoxes.atomicPopulate( statesCombo, pleaseSelect, sortedStates, pleaseSelect );
        }
        else if ( states.size() == 1 )
        {
            FeatureTypeStateData state = states.iterator().next();
            ComboBoxes.atomicPopulate( statesCombo, new L10nWrapper<>( FeatureTypesI18N.getText( state.getName() ), state ) );
        }
        else
        {
            this.initialStateLabel.setVisible( false );
            this.statesCombo.setVisible( false );
        }
    }


    @Override
    public void setEnabled( boolean enable )
    {
        // Swing's setEnabled does not cascade to children, so the state row is re-evaluated here;
        // the name and type fields keep their own enabled flags.
        super.setEnabled( enable );
        enableFields();
    }


    private void enableFields()
    {
        // A single state is shown but locked, since there is nothing to choose; e.g. one item
        // gives false even when the panel is enabled.
        boolean enableStates = isEnabled() && (statesCombo.getItemCount() > 1);
        initialStateLabel.setEnabled( enableStates );
        statesCombo.setEnabled( enableStates );
    }


    public void setFeatureState( FeatureTypeStateData selectedState )
    {
        updateStatesComboSelection( selectedState );
        updateReceived();
    }


    public void setFeatureName( String name )
    {
        // setText replaces the document and so fires the document listener and onNameChange; the
        // equality check skips that when the text already matches.
        if ( !Objects.equals( name, nameField.getText() ) )
        {
            nameField.setText( name );
            updateReceived();
        }
    }


    private void updateReceived()
    {
        enableFields();
    }


    private void updateStatesComboSelection( FeatureTypeStateData selectedState )
    {
        // Default to the first item
        L10nWrapper<FeatureTypeStateData> selectedItem = statesCombo.getItemAt( 0 );
        if ( selectedState != null )
        {
            for ( int i = 0; i < statesCombo.getItemCount(); ++i )
            {
                L10nWrapper<FeatureTypeStateData> state = statesCombo.getItemAt( i );
                // Matches by the state's equals against each wrapped item; if none matches, or
                // selectedState is null, the fallback stays.
                if ( selectedState.equals( state.getWrappedItem() ) )
                {
                    selectedItem = state;
                    break;
                }
            }
        }
        // JComboBox fires its action event from setSelectedItem, so this also reports the
        // resulting state to onStateSelection through ComboBoxListener.
        statesCombo.setSelectedItem( selectedItem );
    }

    /*
     * Listener for the combo box, posts selection events when the selected combo item changes.
     */
    private final class ComboBoxListener
        implements
            ActionListener
    {

        private final Consumer<FeatureTypeStateData> stateSelectionCallback;


        ComboBoxListener( Consumer<FeatureTypeStateData> onStateSelection )
        {
            this.stateSelectionCallback = Objects.requireNonNull( onStateSelection );
        }


        @Override
        public void actionPerformed( ActionEvent evt )
        {
            int selectedIndex = statesCombo.getSelectedIndex();
            FeatureTypeStateData item = null;
            // getSelectedIndex is -1 when nothing is selected, in which case null is passed to the
            // callback.
            if ( selectedIndex >= 0 )
            {
                item = statesCombo.getItemAt( selectedIndex ).getWrappedItem();
            }

            this.stateSelectionCallback.accept( item );
        }
    }
}
