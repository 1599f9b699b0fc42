package com.symelin.simulatormanager.trainbuilder.gui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.symelin.common.log.Tracer;
import com.symelin.gui.font.FontUtils;
import com.symelin.simulatormanager.gui.beans.TopUnitLabel;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.model.objects.ICar;
import com.symelin.simulatormanager.trainbuilder.model.ITrainModel;
import com.symelin.simulatormanager.trainbuilder.model.TrainModel;
import com.symelin.simulatormanager.units.UnitConverters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Base implementation of a train config panel plugin. Common attributes for
 * passenger and freight trains can be implemented in this class.
 *
 */
abstract class StdConfigPanelPlugin extends JPanel implements ITrainConfigPanelPlugin {

    private static final String BLANK = "";
    
    /**
     * Number formatter for the number of cars.
     */
    private static final NumberFormat CAR_FORMAT = NumberFormat.getIntegerInstance();

    /**
     * The chart showing the load of each car
     */
    private final TrainLoadPanel trainLoad = new TrainLoadPanel();

    /**
     * A label to display the train loading
     */
    private final TopUnitLabel totalLoadLabel = new TopUnitLabel();
    
    /**
     * A label to display the total trailing cars
     */
    private final TopUnitLabel totalTrailingCarsLabel = new TopUnitLabel();
    
    /**
     * A label to display the total length
     */
    private final TopUnitLabel totalLengthLabel = new TopUnitLabel();
    
    /**
     * A label to display the total mass
     */
    private final TopUnitLabel totalMassLabel = new TopUnitLabel();
    
    /**
     * A label to display the total motor cars
     */
    private final TopUnitLabel totalMotorCarsLabel = new TopUnitLabel();
    
    /**
     * Labels for the Y scale of the chart
     */
    //todo check if 6 is really the number of Y-scale labels.
    private final JLabel[] scaleLabels = {new JLabel(), new JLabel(), new JLabel(), 
                                          new JLabel(), new JLabel(), new JLabel()};

    /**
     * A label for indicating the rear of the train
     */
    private final JLabel rearLabel = new JLabel();
    
    /**
     * A label for indicating the front of the train
     */
    private final JLabel frontLabel1 = new JLabel();
    
    /**
     * a label for the Y scale of the chart
     */
    private final JLabel yScaleLabel = new JLabel();
    
    /**
     * The train model containing all of the information
     */
    protected ITrainModel model = new TrainModel();
    
    /**
     * Label for displaying the total passengers. It's a member of the
     * subclasses but currently not used from freight config panels.
     */
    protected final TopUnitLabel totalPassengersLabel = new TopUnitLabel();

    /**
     * The JPanel containing the renderings of the train
     */
    protected final TrainDisplayPanel trainDisplay = new TrainDisplayPanel(1000, 50);

    /**
     * Constructor.
     */
    public StdConfigPanelPlugin() {
        // This is the private createLayout, which subclasses cannot override. It sets the XYLayout
        // before their constructors add components.
        createLayout();
    }
    
    /**
     * Takes a list of components and adds the supplied components
     * 
     * @param cc a list of components 
     */
    public final void addComponents(ConfigComponents cc) {

        final Map<ConfigComponents.Component, String> components = cc.getComponents();
        // The front, rear and scale labels use the label font scaled to 0.81.
        final Font font = FontUtils.deriveFont(FontUtils.UIFontType.LABEL, 0.81);
        
        // Iterate through the components and add them to the panel
        for (ConfigComponents.Component comp : components.keySet()) {
            final String name = components.get(comp);
            
            switch (comp) {
                // create a TopUnitLabel for the totalLength
                case TOTALLENGTHLABEL:
                    cc.create(totalLengthLabel, name, BLANK, 
                              UnitConverters.TRAIN_LENGTH_CONV.getLabel(), true);
                    // The top row of summary labels shares y = 1 and height 44, spread across x
                    // from 54 to 939.
                    this.add(totalLengthLabel, new XYConstraints(54, 1, 105, 44));
                    continue;
                    
                // create a TopUnitLabel for totalTrailingCars
                case TOTALTRAILINGCARSLABEL:
                    cc.create(totalTrailingCarsLabel, name, BLANK, BLANK, true);
                    this.add(totalTrailingCarsLabel, new XYConstraints(240, 1, 93, 44));
                    continue;
                 
                // create a TopUnitLabel for totalMotorCars
                case TOTALMOTORCARSLABEL:
                    cc.create(totalMotorCarsLabel, name, BLANK, BLANK, true);
                    this.add(totalMotorCarsLabel, new XYConstraints(422, 1, 93, 44));
                    continue;
                    
                // create a TopUnitLabel for the totalLoad
                case TOTALLOADLABEL:
                    cc.create(totalLoadLabel, name, BLANK, 
                              UnitConverters.TRAIN_WEIGHT_CONV.getLabel(), true);
                    this.add(totalLoadLabel, new XYConstraints(606, 1, 115, 44));
                    continue;

                // create a TopUnitLabel for the total Mass
                case TOTALMASSLABEL:
                    cc.create(totalMassLabel, name, BLANK, 
                              UnitConverters.TRAIN_WEIGHT_CONV.getLabel(), true);
                    this.add(totalMassLabel, new XYConstraints(779, 1, 115, 44));
                    continue;
                    
                // create a TopUnitLabel for totalPassengers
                case TOTALPASSENGERLABEL:
                    cc.create(totalPassengersLabel, name, BLANK, 
                              SimulatorManagerI18N.t("people"), true);
                    this.add(totalPassengersLabel, new XYConstraints(939, 1, 115, 44));
                    continue;
                    
                // create a TrainLoadPanel component
                case TRAINLOAD:
                    // The chart and the car display start at x = 73 with width 957, so the cars
                    // line up under their bars.
                    cc.create(trainLoad, Color.WHITE, new Dimension(1000, 100));
                    this.add(trainLoad, new XYConstraints(73, 56, 957, -1));
                    continue;
                    
                // create a label indicating the front of the train
                case FRONTLABEL1:
                    cc.create(frontLabel1, name, font, Color.red);
                    this.add(frontLabel1, new XYConstraints(71, 157, -1, -1));
                    continue;
                    
                // create a label indicating the rear of the train
                case REARLABEL:
                    cc.create(rearLabel, name, font, Color.red);
                    this.add(rearLabel, new XYConstraints(1006, 158, -1, -1));
                    continue;
                
                //create a trainDisplayPanel that marks cars in the train
                case TRAINDISPLAY:
                    cc.create(trainDisplay, BorderFactory.createLoweredBevelBorder(), new Dimension(1000, 60));
                    this.add(trainDisplay, new XYConstraints(73, 172, 957, -1));
                    continue;
                    
                // create the labels for the y-scale of the chart
                //todo check if 6 is really the number of Y-scale labels.
                case SCALELABELS:
                    // Only the bottom label gets the supplied text. Labels 1 to 5 are filled by
                    // setScale.
                    scaleLabels[0].setText(name);
                    for (int i = 0; i < scaleLabels.length; i++) {
                        cc.create(scaleLabels[i], font, SwingConstants.RIGHT);
                        // The labels stack upward 20 pixels apart, with label 0 at y = 149 and
                        // label 5 at y = 49.
                        this.add(scaleLabels[i], new XYConstraints(49, 149 - i * 20, 0, 10));
                    }
                    continue;
                    
                // create a label for the y-scale of the chart
                case YSCALELABEL:
                    yScaleLabel.setText(name);
                    this.add(yScaleLabel, new XYConstraints(11, 97, -1, 16));
                    continue;
                    
                // The default case is reached only by enum constants with no case above.
                default:
                    continue;
            }
        }
    }
    
    private void createLayout() {
        try {
            final XYLayout xyLayout = new XYLayout();
            // The layout is 1123 wide, while the preferred size below is 1180.
            xyLayout.setWidth(1123);
            xyLayout.setHeight(309);
            this.setLayout(xyLayout);
            this.setPreferredSize(new Dimension(1180, 309));
        }
        catch (final Exception ex) {
            Tracer.getInstance().error(ex);
        }
    }

    /**
     * Sets the Scale labels of the chart
     * @param sd the ScaleData object 
     */
    protected void setScale(ScaleData sd) {
        
        final double maxScale = sd.getMaxScale();
        // set the labels on the scale of the chart
        if (maxScale > 0) {
            for(int i = 1; i < scaleLabels.length; i++) {
                // There are five equal steps up to maxScale. For maxScale 1500 the labels read
                // 300, 600, 900, 1200 and 1500. The multiple of 5 from ScaleData keeps these steps
                // round.
                final double val = maxScale / 5 * i;
                scaleLabels[i].setText(UnitConverters.TRAIN_WEIGHT_CONV.convertToFormatted(val));
            }
        } 
        else {
            // With a zero scale, labels 1 to 5 are blanked. Label 0 keeps its text.
            for (int i = 1; i < scaleLabels.length; i++) {
                scaleLabels[i].setText(BLANK);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateDisplay() {
        totalLengthLabel.setData(UnitConverters.TRAIN_LENGTH_CONV.convertToFormatted(model.getTotalLength()));
        totalTrailingCarsLabel.setData(CAR_FORMAT.format(model.getTotalTrailingCars()));
        totalMotorCarsLabel.setData(CAR_FORMAT.format(model.getTotalMotorCars()));

        totalLoadLabel.setData(UnitConverters.TRAIN_WEIGHT_CONV.convertToFormatted(model.getTotalLoad()));
        totalMassLabel.setData(UnitConverters.TRAIN_WEIGHT_CONV.convertToFormatted(model.getTotalMass()));

        // The chart is refreshed last, after the summary labels.
        setConfig(model.getTrainCarConfigList());
    }

    /**
     * Clears the UI display and data object train config lists.
     */
    @Override
    public final void clearDisplay() {

        try {
            // A new empty model replaces the current one. updateDisplay is overridable, so the
            // subclass version also runs.
            model = new TrainModel();
            updateDisplay();
        } 
        catch (final Exception ex) {
            // Failures here are only logged.
            Tracer.getInstance().error(ex);
        }

    }

    /**
     * A method that is derived by passenger and freight config panels.
     * 
     * @param config a list of ICar cars that the train is made up of
     * @param ti a list of car loads
     * @param displayInfo a list of DisplayInfo objects which represent
     * some attributes of the train such as color and width
     * @return the ScaleData object used to get the maximum load
     */
    protected abstract ScaleData getScale(List<ICar> config,
                                          List<Double> ti,
                                          List<DisplayInfo> displayInfo);
    
    /**
     * Update the UI with the the new chart.
     * 
     * @param config the list of ICar objects which represent single cars of the
     * train
     */
    protected final void setConfig(List<ICar> config) {
        
        try {
            // if the list is empty just clear the chart
            if (config.isEmpty()) {
                trainLoad.clearTrainConfig();
            } 
            else {
                
                // getScale fills this list and the display info list, one entry per car.
                final List<Double> trainInformation = new ArrayList<Double>();
                
                // a list of DisplayInfo objects representing the car data
                final List<DisplayInfo> displayInfo = new ArrayList<DisplayInfo>();

                // determine data regarding each car
                final ScaleData sd = getScale(config, trainInformation, displayInfo);
                // The scale labels are set from the same ScaleData that the chart uses to
                // normalise the bars.
                setScale(sd);

                // set the car information to the TrainLoadPanel
                trainLoad.updateTrainConfig(displayInfo, sd);
            }
        } 
        catch (final Exception ex) {
            Tracer.getInstance().error(ex);
            // Any exception while building the chart is logged and also reported in a dialog with
            // a new frame as parent.
            JOptionPane.showMessageDialog(new JFrame(),
                                          "Exception in creating bar and y-scale information for chart",
                                          "Exception in Config Panel", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void setModel(ITrainModel m) {
        // This does not refresh the display. The caller must call updateDisplay, as
        // TrainConfigPanel does.
        model = m;
    }
    
    /** {@inheritDoc} */
    @Override
    public final JPanel getPanel() {
        return this;
    }
}
