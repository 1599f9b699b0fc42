package com.symelin.simulatormanager.plugin;

import com.symelin.common.dataobjects.DBScenario;
import com.symelin.common.dataobjects.DBScenarioType;
import com.symelin.simulatormanager.scenariobuilder.model.valueobjects.ScenarioModel;

import java.util.Collection;

import javax.swing.JOptionPane;

/**
 * Interface for rules that limit the functionality of the <i>Scenario Builder</i>.<br>
 * <br>
 * This may contain validation functions for the <i>Save</i> and <i>Delete</i> buttons
 * and the list of selectable <i>Scenarios</i> and <i>Scenario Types</i>.<br>
 * This interface may be used to make rules more user friendly as needed.<br>
 * For more advanced rules the rules itself may warn the user.
 */
public interface IScenarioBuilderRules
{
	/**
	 * Creates a list of {@link DBScenario}s that the user is allowed to
	 * select to open.
	 * @return allowed {@link DBScenario}s
	 */
	Collection<DBScenario> userSelectableScenarios();
	
	/**
	 * Creates a list of {@link DBScenarioType}s that the user is allowed to
	 * choose while editing a {@link DBScenario}.
	 * @param  aScenario the scenario about to change to or have its scenario type changed
	 * @return allowed {@link DBScenarioType}s
	 */
	Collection<DBScenarioType> userSelectableScenarioTypes(ScenarioModel aScenario);
	
	/** The rules to decide the user's privileges for displaying and editing each tab */
	Permission tabPermissions(String aTabName, ScenarioModel aScenario);
	
	/**
	 * Allows the rules to check whether the currently displayed scenario is allowed to be saved.
	 * These checks can be used by a plugin to warn the user.
	 * @return whether or not there was a problem (and the message for the warning to display
	 * to the user)
	 */
	Result allowSave(ScenarioModel aScenario);
	
	/**
	 * Allows the rules to check whether the currently displayed scenario is allowed to be saved
	 * as a new scenario.
	 * These checks can be used by a plugin to warn the user.
	 * @return whether or not there was a problem (and the message for the warning to display
	 * to the user)
	 */
	Result allowSaveAsNew(ScenarioModel aScenario);
	
	/**
	 * Allows the rules to check whether the currently displayed scenario is allowed to be deleted.
	 * These checks can be used by a plugin to warn the user.
	 * @return whether or not there was a problem (and the message for the warning to display
	 * to the user)
	 */
	Result allowDelete(ScenarioModel aScenario);
	
	/**
	 * The result of consulting some or all of the rule checks. You should assess
	 * something above and beyond being open or disabled, and the result of that
	 * check can be used to modulate the appearance of the component.<br>
	 * <br>
	 * For example, 
	 * <ol>
	 *   <li>If there was no real privilege system, the returned privilege
	 *    option would determine whether or not the user was given permission
	 *    to edit each of the tabs</li>
	 *   <li>If there was a privilege system, then any full privileges from the
	 *    privilege system would need to be factored out here, and return
	 *    <i>disabled</i> if anything else happened
	 *    </li>
	 * </ol> 
	 */
	public enum Permission
	{
		/** The user should be able to see the contents of the tab but not use it */
		DISABLED,
		/** The user should have complete access to the tab */
		FULL,
	}

	/**
	 * This returns the occasionally returned message from the interface rules.
	 * You should check first to see if allowed is set, and if not you can obtain
	 * a summary from here to display to the user indicating why the operation
	 * was not permitted.
	 */
	public class Result
	{
		//
		// Preconfigured messages
		// ======================
		//
		private static Result ALLOWED = new Result(true, null, null, JOptionPane.PLAIN_MESSAGE);
	
		
		/**
		 * Results made with a message always carry a non-null title and message. Only the shared
		 * plain allowed result has both null.
		 */
		private boolean allowed;
		private String popupTitle, popupMessage;
		private int popupType;
		
		//
		// allowed
		// =======
		//
		/**
		 * Static factory method for the convenient common case of
		 * no message returned and the requested operation permitted.
		 *
		 * @return result
		 */
		public static Result allowed()
		{
			// Every call returns the same instance, which has no setters. Its title and message
			// are null, so check isAllowed before showing a popup.
			return ALLOWED;
		}
		
		//
		// allowed
		// =======
		//
		/**
		 * Static factory method for the case of a message that should be presented to
		 * the user, but the requested operation permitted.
		 *
		 * @return result
		 */
		public static Result allowed(String aPopupTitle, String aPopupMessage)
		{
			// Nulls are refused so that any result built with a message can be shown without
			// further checks.
			if (aPopupTitle == null || aPopupMessage == null)
				throw new IllegalArgumentException("Can't specify null text in messages!");
			
			// The popup type follows the outcome: plain for silent permission, information for
			// permission with a note, error for refusal.
			return new Result(true, aPopupTitle, aPopupMessage, JOptionPane.INFORMATION_MESSAGE);
		}
		
		
		//
		// disallowed
		// ==========
		//
		/**
		 * Static factory method for a message that should be presented to
		 * the user, explaining that the requested operation is NOT permitted.
		 *
		 * @param aPopupTitle
		 * @param aPopupMessage
		 */
		public static Result disallowed(String aPopupTitle, String aPopupMessage)
		{
			if (aPopupTitle == null || aPopupMessage == null)
				throw new IllegalArgumentException("Can't specify null text in messages!");
			
			return new Result(false, aPopupTitle, aPopupMessage, JOptionPane.ERROR_MESSAGE);
		}
		
	
		/**
		 * Private, so the three factories are the only way to pair the allowed flag with a popup
		 * type.
		 */
		private Result(boolean aAllowed, String aPopupTitle, String aPopupMessage, int aPopupType)
		{
			this.allowed = aAllowed;
			this.popupTitle = aPopupTitle;
			this.popupMessage = aPopupMessage;
			this.popupType = aPopupType;
		}
		
		/** @return true, if the operation should be permitted */
		public boolean isAllowed()
		{
			return allowed;
		}
		
		/** @return the title for a popup window to describe the result to the user */
		public String getPopupTitle()
		{
			return popupTitle;
		}

		/** @return the message for a popup window to describe the result to the user */
		public String getPopupMessage()
		{
			return popupMessage;
		}
		
		/** @see JOptionPane#showMessageDialog(java.awt.Component, Object, String, int) */
		public int getPopupType()
		{
			// This is a JOptionPane message type constant, usable directly as the messageType
			// argument of showMessageDialog.
			return popupType;
		}
	}

}
