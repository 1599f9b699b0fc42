package com.symelin.simulatormanager.scenariobuilder.feature.radio;

import com.symelin.foundation.IModelListener;
import com.symelin.simulatormanager.scenariobuilder.model.TableRowEditControlModel;

/**
 * A model for mediating edit requests for radio area features.
 */
public class RadioEditsControlModel extends TableRowEditControlModel implements IModelListener {

	private static RadioEditsControlModel _instance = null;

	/**
	 * Private constructor, satisfying singleton design pattern.
	 */
	private RadioEditsControlModel() {
		super();
	}

	/**
	 * Getter for the instance field.
	 *
	 * @return the instance
	 */
	public static RadioEditsControlModel getInstance() {
		// Built and created on the first call. Later calls return the same object. The method is
		// not synchronized.
		if (null == _instance) {
			_instance = new RadioEditsControlModel();
			_instance.create();
		}
		return _instance;
	}


}
