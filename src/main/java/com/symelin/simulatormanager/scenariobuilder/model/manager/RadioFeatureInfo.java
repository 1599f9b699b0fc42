/*
 * A non-instantiable holder that re-exposes the radio feature type ids and group names from
 * ScenarioFeaturesPersistence. It also builds display names for blackspots.
 */
package com.symelin.simulatormanager.scenariobuilder.model.manager;

import com.symelin.content.i18n.TrackNetworksI18N;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.scenariobuilder.controller.ScenarioFeaturesPersistence;
import com.symelin.simulatormanager.scenariobuilder.feature.radio.RadioAreaBlackspot;

import java.text.MessageFormat;
import java.util.Collection;

public final class RadioFeatureInfo
{
	private RadioFeatureInfo()
	{ 
		// Throwing here means even reflective construction fails, so the class is only used
		// through its static members.
		throw new IllegalStateException("Helper class; cannot construct");
	}


	public static final int RADIO_AREA_FEATURE_TYPE     = ScenarioFeaturesPersistence.RADIO_AREA_FEATURE_TYPE;

	public static final int BLACKSPOT_FEATURE_TYPE      = ScenarioFeaturesPersistence.BLACKSPOT_FEATURE_TYPE;

	public static final int TRANSPONDER_FEATURE_TYPE    = ScenarioFeaturesPersistence.TRANSPONDER_FEATURE_TYPE;
		
	public static final Collection<String> RADIO_GROUP_NAMES   = ScenarioFeaturesPersistence.RADIO_GROUP_NAMES;

	
	/**
	 * Translated once, when the class is loaded, so a later language change does not affect this
	 * prefix.
	 */
	public static final String BLACKSPOT_FEATURE_NAME_PREFIX = SimulatorManagerI18N.t("Blackspot for ");

	public static String createBlackspotName(RadioAreaBlackspot blackspot)
	{
		// The prefix is followed directly by the radio area's translated name; an untranslated
		// prefix and an area named North give "Blackspot for North".
		return MessageFormat.format("{0}{1}", 
			                        BLACKSPOT_FEATURE_NAME_PREFIX, 
			                        TrackNetworksI18N.getText(blackspot.getRadioArea().getName()));
	}

	
}
