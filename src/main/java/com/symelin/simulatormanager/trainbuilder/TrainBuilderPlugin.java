/*
 * Adds a train-editing page to the simulator manager frame. The constructor builds the page's
 * panel and a navigation button with a localized title and tooltip. initialiseModel registers the
 * shared TrainsController with the motor car, trailing car and train models.
 * attachToSimulatorManager adds this object to the frame as a main page. Whether the page may be
 * used is decided by the panel.
 */
package com.symelin.simulatormanager.trainbuilder;

import com.symelin.gui.components.NavigationButton;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.gui.common.GraphicsUtils;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.plugin.IMainFramePage;
import com.symelin.simulatormanager.plugin.ISimulatorManagerFramePlugin;
import com.symelin.simulatormanager.trainbuilder.controller.TrainsController;
import com.symelin.simulatormanager.trainbuilder.gui.TrainBuilderPanel;
import com.symelin.simulatormanager.trainbuilder.model.MotorCarModel;
import com.symelin.simulatormanager.trainbuilder.model.TrailingCarModel;
import com.symelin.simulatormanager.trainbuilder.model.TrainModel;

import java.awt.Image;

import javax.swing.JPanel;

public class TrainBuilderPlugin implements IMainFramePage, ISimulatorManagerFramePlugin
{
	
	private String name;
	private TrainBuilderPanel panel;
	private Image icon;
	private NavigationButton button;

	
	public TrainBuilderPlugin()
	{
		// The same string is the value returned by getName and the button's component name.
		name = "TrainBuilder";
		
		panel = new TrainBuilderPanel();
		
		//Create the button
		icon = GraphicsUtils.loadImage("TrainBuilder.png");
		button = new NavigationButton(icon, icon, SimulatorManagerI18N.t("Trains"), SimulatorManagerI18N.t("Create, modify and delete train configurations"));
		// Naming the button after the page ties the navigation button to the same identifier that
		// getName returns.
		button.setName(this.name);
	}
		
	/**
	 * Registers one TrainsController singleton with each of the three model singletons. An
	 * exception stops the remaining registrations and returns false. Registrations made before the
	 * failure are kept.
	 */
	public boolean initialiseModel()
	{

		boolean result=true;

		try
		{

			MotorCarModel motorCarModel = MotorCarModel.getInstance();
			motorCarModel.addController(TrainsController.getInstance());
			
			TrainModel trainModel = TrainModel.getInstance();
			trainModel.addController(TrainsController.getInstance());
			
			TrailingCarModel wagonModel = TrailingCarModel.getInstance();
			wagonModel.addController(TrainsController.getInstance());
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result=false;
		}

		return result;
	}

	 
	@Override
	public boolean isPageUsageAllowed(PrivilegeManager privileges)
	{    
		// The page itself holds no privilege rules, so the panel's answer is returned unchanged.
		return this.panel.isPageUsageAllowed(privileges);
	}

	@Override
	public JPanel getPanel()
	{
		return this.panel;
	}

	@Override
	public NavigationButton getButton()
	{
		return this.button;
	}

	@Override
	public String getName()
	{
		return this.name;
	}

	@Override
	public void attachToSimulatorManager(SimulatorManagerFrame frame)
	{
		frame.addMainFramePage(this);
		
	}

}
