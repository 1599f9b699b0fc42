package com.symelin.simulatormanager.settings.plugin.prefs.document;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * Preferences regarding the filtering of features.
 * 
 *
 */
public final class FeatureFilterConfig {

	private final String featureGroupName;
	private final boolean show;

	/**
	 * Constructor
	 * 
	 * @param aFeatureGroupName The name of the feature group involved in the settings.
	 * @param aInclude True for inclusion, False for exclusion
	 */
	public FeatureFilterConfig(final String aFeatureGroupName, final boolean aInclude) {
		// A null group name is rejected here, so the null branches in hashCode and equals are
		// never taken for instances built through this constructor.
		featureGroupName = Objects.requireNonNull( aFeatureGroupName);
		show = aInclude;
	}

	/**
	 * @return Retrieves the featureGroupName.
	 */
	public String getFeatureGroupName() {
		return featureGroupName;
	}

	/**
	 * @return True for inclusion, False for exclusion
	 */
	public boolean isShow() {
		return show;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((featureGroupName == null) ? 0 : featureGroupName.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (show ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes behaves the same as instanceof here, because the class is final.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FeatureFilterConfig other = (FeatureFilterConfig) obj;
		if (featureGroupName == null) {
			if (other.featureGroupName != null) {
				return false;
			}
		} else if (!featureGroupName.equals(other.featureGroupName)) {
			return false;
		}
		if (show != other.show) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return MessageFormat.format( "{0} [featureGroupName={1}, include={2}]", getClass().getSimpleName(), //
				featureGroupName, //
				Boolean.valueOf( show));
	}

}
