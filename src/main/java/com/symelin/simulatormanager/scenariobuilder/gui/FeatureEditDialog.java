/*
 * Edits one FeatureEditModel in both directions. The setup, track position and 3D offset panels
 * are built with callbacks that write user input straight into the model. A ListenerManager maps
 * each FeatureEditModel.Change to a method that copies the new model value back into its panel.
 * Every such write or copy ends in updateReceived, which revalidates the model, sets the message
 * text and allows saving only when name, state, segment and offset are acceptable. Callers call
 * attachListeners after construction to start receiving model changes and detachListeners when
 * done, then read savePressed and checkForUserChanges.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;
import static java.util.Objects.requireNonNull;

import com.symelin.eventscript.gui.IModelListenerHandler;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.ListenerManager;
import com.symelin.foundation.Model;
import com.symelin.foundation.SwingModelListener;
import com.symelin.gui.components.MessagePanel;
import com.symelin.gui.container.Windows;
import com.symelin.gui.layout.Layout;
import com.symelin.signaltrackviewer.gui.icon.SignalTrackViewerIcons;
import com.symelin.simulatormanager.scenariobuilder.feature.FeatureNameTypeStatePanel;
import com.symelin.simulatormanager.scenariobuilder.feature.IContext;
import com.symelin.simulatormanager.scenariobuilder.model.FeatureEditModel;
import com.symelin.trackdatautils.model.FeatureType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/** Generic enough for any Feature type. */
public final class FeatureEditDialog
    extends AbstractEditDialog
    implements IModelListenerHandler
{

    /** The model represented by this dialog. */
    private final FeatureEditModel model;
    
    /**
     * Supplies the parent window, the dialog handed to the position panel, and the context passed
     * to the name and state validity check.
     */
    private final IContext context;

    /**
     * Localises the given feature type's name through the setup panel's localiser; a null type
     * throws NullPointerException from getName.
     */
    @Deprecated
    public static String localiseFeatureTypeName( final FeatureType ftype )
    {
        return FeatureNameTypeStatePanel.localiseFeatureTypeName( ftype.getName() );
    }
    
    /**
     * Stays true until attachListeners runs, so the revalidation done while the dialog is being
     * built does not mark it as modified.
     */
    private boolean initialising = true;

    private final FeatureNameTypeStatePanel setupPanel;
    private final SegmentPositionSelectionPanel positionSelector;
    private final SpacialOffsetSelectionPanel spacialOffsetSelector;


    /** Will say messages explaining the meaning of this form, or describing any bad input. */
    private final MessagePanel messagePanel = new MessagePanel();

    /**
     * Holds the model-change listeners built in the constructor; they are connected to the model
     * only between attachListeners and detachListeners.
     */
    private final ListenerManager listeners;
    /**
     * Becomes true on the first updateReceived after initialising is cleared, and is the value
     * checkForUserChanges reports.
     */
    private boolean modified = false;
    /**
     * Set only by doSave, so it stays false when the dialog is closed any other way.
     */
    private boolean savePressed = false;

    /**
     * Note that this constructor does not display the dialog on screen.
     */
    public FeatureEditDialog( final IContext aContext, final FeatureEditModel aModel ) {
        // Lays out every Panel value in declaration order and registers no additional listeners.
        this( aContext, aModel, Panel.defaultList(), null );
    }

    /**
     * Note that this constructor does not display the dialog on screen; the panels are laid out in the order of the
     * list.
     */
    public FeatureEditDialog( final IContext aContext, final FeatureEditModel aModel, final List<?> panels,
            final Map<Enum<?>, IModelListener> additionalListeners )
    {
        super( aContext.getParentWindow(), t( "Feature" ) );
        setIconImage( SignalTrackViewerIcons.FEATURE_BI );
        model = requireNonNull( aModel );
        context = requireNonNull( aContext );
        //Create the panels with buttons and listeners that drive the Model
        setupPanel = new FeatureNameTypeStatePanel( model.getFeatureType(), this::updateName, model::setFeatureState );
        positionSelector = new SegmentPositionSelectionPanel( context.getSTVDialog(),
                model::setSegment,
                model::setPositionOffset,
                model::setOrientation );
        spacialOffsetSelector = new SpacialOffsetSelectionPanel(
                model::setOffsetFromTrack,
                model::setHeight,
                h -> model.setHeading(h.floatValue()),
                p -> model.setPitch(p.floatValue()),
                r -> model.setRoll(r.floatValue()));
        // Each registration ties one change kind to the method that copies that single model value
        // into its panel; each of those methods ends in updateReceived.
        ListenerManager.Builder builder = new ListenerManager.Builder(model, SwingModelListener::new)
                .add( this::updateName, FeatureEditModel.Change.NAME_CHANGE, true )
                .add( this::updateFeatureState, FeatureEditModel.Change.STATE_CHANGE, true )
                .add( this::updateSegment, FeatureEditModel.Change.SEGMENT_CHANGE, true )
                .add( this::updateSegmentOffset, FeatureEditModel.Change.POSITION_OFFSET_CHANGE, true )
                .add( this::updateOrientation, FeatureEditModel.Change.ORIENTATION_CHANGE, true )
                .add( this::updateHorizontalOffset, FeatureEditModel.Change.OFFSET_FROM_TRACK_CHANGE, true )
                .add( this::updateVerticalOffset, FeatureEditModel.Change.HEIGHT_CHANGE, true )
                .add( this::updateHeading, FeatureEditModel.Change.HEADING_CHANGE, true )
                .add( this::updatePitch, FeatureEditModel.Change.PITCH_CHANGE, true )
                .add( this::updateRoll, FeatureEditModel.Change.ROLL_CHANGE, true );
        if ( additionalListeners != null ) {
            // Each extra listener is wrapped so that updateReceived runs after it, keeping the
            // message panel and save state current for change kinds the dialog does not handle
            // itself.
            additionalListeners.forEach( (change, listener) -> builder.add( (model,whatChanged) -> {
                listener.update(model, whatChanged);
                updateReceived();
            }, change, true) );
        }
        listeners = builder.build();
        // Add panels specified in the list, and nothing else.
        layOutDialog( panels );
        
        // Validates once so the message and save state match the starting model; modified stays
        // false because initialising is still true.
        updateReceived();
        
        prepareTransactionalDialog();

        Windows.setFocusEmphasisGlassPane( this );
    }

    /**
     * Must follow construction, because the listeners built there are not connected until now and
     * only later model changes set modified.
     */
    public void attachListeners()
    {
        listeners.attachToModel();
        // Allow user changes to produce dirty state.
        initialising = false;
    }

    public void detachListeners()
    {
        listeners.detachFromModel();
    }

    public boolean savePressed() {
        return savePressed;
    }



    /**
     * Each list entry gets its own row in list order, and the save/cancel panel takes the row
     * after the last. Entries that are neither a JPanel nor a Panel value are skipped and leave
     * their row empty. An empty list yields only the save/cancel row. If a Panel value repeats,
     * Swing removes the component from its earlier row when it is added again, so it ends up in
     * the last row that names it.
     */
    private void layOutDialog(final List<?> panels) {
        requireNonNull( panels );
        final Insets labelInsets = new Insets( 5, 10, 5, 0 );
        final Insets defaultInsets = new Insets( 5,10,5,10 );
        setLayout( new GridBagLayout() );


        // Wraps the spatial offset panel with an explanatory label in its own titled panel, which
        // the TRACK_OFFSET_PANEL entry places.
        final JPanel trackOffsetPanel = new JPanel();
        trackOffsetPanel.setLayout( new GridBagLayout() );
        final JLabel trackOffsetInfo = new JLabel( t( "Offset from ground as seen from the Feature's Orientation direction:" ) );
        trackOffsetPanel.add( trackOffsetInfo, new GridBagConstraints(0,0,  1,1, 0.0,0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                labelInsets,   0,0 ) );
        trackOffsetPanel.add( spacialOffsetSelector, new GridBagConstraints(0,1,   1,1, 1.0,1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                Layout.ZERO_INSETS,0,0 ) );
        
        positionSelector.setBorder( new TitledBorder( t( "Track Position" ) ) );
        trackOffsetPanel.setBorder(new TitledBorder( t( "3D Placement Options" ) ));

        GridBagConstraints constraints;
        
        for (int i=0; i < panels.size(); i++)
        {
            Object panel = panels.get(i);
            // the layout is filled from top, however the last element is filling
            // from to the bottom.
            if (i == panels.size() - 1)
            {
                // With three entries, rows 0 and 1 anchor NORTH, row 2 anchors SOUTH, and
                // save/cancel goes in row 3.
                constraints =  new GridBagConstraints( 0,i, 1, 1, 1.0, 0.0,
                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                        defaultInsets, 0, 0 );
                
            }
            else
            {
                constraints =  new GridBagConstraints(0,i, 1,1, 1.0,0.0,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        defaultInsets, 0,0 );
            }
            if ( panel instanceof JPanel )
                add( (JPanel) panel ,constraints );
            if ( panel instanceof Panel )
            {
                final Panel panelEnum = (Panel) panel;
                switch( panelEnum )
                {
                    case SETUP_PANEL: add( setupPanel, constraints ); break;
                    case POSITION_SELECTOR: add( positionSelector, constraints ); break;
                    case TRACK_OFFSET_PANEL: add ( trackOffsetPanel, constraints); break;
                    case MESSAGE_PANEL: add( messagePanel, constraints ); break;
                }
            }
        }
        
        add( createSaveCancelPanel(), new GridBagConstraints( 0,panels.size(), 1,1, 1.0,0.0, 
                GridBagConstraints.SOUTH, GridBagConstraints.NONE, defaultInsets,0,0 ) );
    }
    
    /**
     * Packs before showing so the window fits whichever panels the list added.
     */
    @Override
    public void setVisible( final boolean b )
    {
        pack();
        super.setVisible( b );
    }

    /**
     * Just pass feature name changes from the UI component to the model.
     */
    private void updateName( final String name )
    {
        // Skipping an equal name avoids a redundant model write and revalidation; a null name
        // throws NullPointerException here.
        if ( !name.equals( model.getFeatureName() ) )
        {
            model.setFeatureName( name );
            updateReceived();
        }
    }

    /**
     * Called only with true in this class, from updateReceived.
     */
    private void enableFields( final boolean enable )
    {
        setupPanel.setEnabled( enable );
        positionSelector.setEnabled( enable );
        spacialOffsetSelector.setEnabled( enable );
    }

    /**
     * When FeatureState changes, show it in the setup panel.
     */
    private void updateFeatureState( final Model  aModel, final Enum<?>  whatChanged )
    {
        // only when a feature type is known
        if ( model.getFeatureType() != null )
            setupPanel.setFeatureState( model.getFeatureState() );
        // Revalidates even when no feature type is set and the panel is left untouched.
        updateReceived();
    }

    /**
     * Like the other model-change handlers below, copies one model value into its panel and
     * revalidates; the Model and change arguments are not used.
     */
    private void updateSegment( final Model aModel, final Enum<?> whatChanged)
    {
        positionSelector.setSegment( model.getSegment() );
        updateReceived();
    }
    
    private void updateSegmentOffset( final Model aModel, final Enum<?> whatChanged )
    {
        positionSelector.setOffset( model.getPositionOffset() );
        updateReceived();
    }
    
    private void updateOrientation( final Model aModel, final Enum<?> whatChanged )
    {
        positionSelector.setOrientation( model.getOrientation() );
        updateReceived();
    }
    
    private void updateHorizontalOffset( final Model aModel, final Enum<?> whatChanged )
    {
        spacialOffsetSelector.setHorizontalOffset( model.getOffsetFromTrack() );
        updateReceived();
    }
    
    private void updateVerticalOffset( final Model aModel, final Enum<?> whatChanged )
    {
        spacialOffsetSelector.setVerticalOffset( model.getHeight() );
        updateReceived();
    }

    private void updateHeading( final Model aModel, final Enum<?> whatChanged )
    {
        spacialOffsetSelector.setHeading( model.getHeading() );
        updateReceived();
    }
    
    private void updatePitch( final Model aModel, final Enum<?> whatChanged )
    {
        spacialOffsetSelector.setPitch( model.getPitch() );
        updateReceived();
    }
    
    private void updateRoll( final Model aModel, final Enum<?> whatChanged )
    {
        spacialOffsetSelector.setRoll( model.getRoll() );
        updateReceived();
    }

    /**
     * Show the model's feature name in the setup panel.
     */
    private void updateName( final Model aModel, final Enum<?> whatChanged )
    {
        // Copies the model's name into the setup panel, the opposite direction to
        // updateName(String).
        setupPanel.setFeatureName( model.getFeatureName() );
        updateReceived();
    }

    /**
     * Saving is disabled first, so every failing branch leaves it disabled and only the final
     * branch re-enables it. The checks run in order: checkValidity on name and state, then state
     * present, then segment present, then offset within the segment.
     */
    private void updateReceived()
    {
        if ( !initialising )
            modified = true;
        setSaveable( false );
        if ( FeatureNameTypeStatePanel.checkValidity(
                context,
                model.getFeatureName(),
                model.getFeatureState(),
                messagePanel ) )
        {
            // For a segment of length 100, offsets 0 and 100 both reach the OK message, while
            // 100.5 or -1 throws IllegalStateException.
            if ( model.getFeatureState() == null )
            {
                messagePanel.setMessage( t( "Please enter a Feature State" ) );
            }
            else if ( model.getSegment() == null )
            {
                messagePanel.setMessage( t( "Please enter a Feature Position" ) );
            }
            else if ( model.getPositionOffset() < 0.0d ||
                     model.getPositionOffset() > model.getSegment().getLength() )
            {
                // This is a programming problem only, guard against it.
                throw new IllegalStateException("Out-of-range value selected using a spinner!");
            }
            else
            {
                messagePanel.setMessage( t( "Press Ok to confirm these selections." ), MessagePanel.IconType.OK );
                setSaveable(true);
            }
        }
        // Fields are re-enabled on every call, whatever the validation result.
        enableFields( true );
    }


    /**
     * Records that save was pressed and returns true; callers read the flag through savePressed().
     */
    @Override
    protected final boolean doSave() {
        savePressed = true;
        return savePressed;
    }

    /**
     * Reports whether any model change arrived after attachListeners, not whether the values
     * differ from the starting ones.
     */
    @Override
    protected boolean checkForUserChanges() {
        return modified;
    }

    /**
     * Names the built-in panels a layout list can contain; declaration order is the default layout
     * order.
     */
    public enum Panel {
        // Add additional panels to maintain layout order - but do not change order of entries.
        SETUP_PANEL,
        POSITION_SELECTOR,
        TRACK_OFFSET_PANEL,
        MESSAGE_PANEL;

        /**
         * Returns a fixed-size list over a fresh copy of the values, in declaration order.
         */
        protected static List<Panel> defaultList() {
           return Arrays.asList(values());
        }
    }
}
