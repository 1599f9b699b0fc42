package com.symelin.simulatormanager.plugin;

import com.symelin.simulatormanager.common.SimulatorManagerFrame;

/**
 * Plugin interface for the SimulatorManagerFrame. <br>
 * <br>
 * This plugin can customize the MainFrame of the SimulatorManager application.
 * The plugin receives a copy of the SimulatorManagerFrame, which it may alter
 * in any way. It does not have to return a new instance so the way to alter
 * the SimulatorManagerFrame is to make public setters available to add, remove,
 * hide or exchange components.
 */
public interface ISimulatorManagerFramePlugin
{

	/**
	 * Customize layout and/or behavior of the MainFrame.
	 * @param aSimulatorManagerFrame - a copy of the <i>MainFrame</i>
	 */
	void attachToSimulatorManager(SimulatorManagerFrame aSimulatorManagerFrame);
}
