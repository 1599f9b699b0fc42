package com.symelin.simulatormanager.marshalling;

import com.symelin.common.dataobjects.DBTrainType;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * This factory is used to instantiate the correct object instance of
 * ITrainMarshallingRules.
 *  
 *
 */
public class TrainMarshallingRulesFactory {

	/** Cache of the rules per train type name */
	private static final Map<String,ITrainMarshallingRules> rules = new TreeMap<String,ITrainMarshallingRules>();
	/** The default rules */
	private static ITrainMarshallingRules defaultRules = null;
	/** The registry */
	private static final Registry registry = Registry.getInstance();
	/** Max number of marshalling rules */
	private static final int MAX_MARSHALLING_RULES=100;
	/** The registry domain */
	private static final String REGISTRY_DOMAIN="smc.marshalling";
	/** The registry key for the default marshalling rules class */
	private static final String REGISTRY_KEY_DEFAULT_CLASS="class.default";
	/** The registry key prefix for the train type name */
	private static final String REGISTRY_KEY_NAME="name";
	/** The registry key prefix for the marshalling rules class */
	private static final String REGISTRY_KEY_CLASS="class";
	
	//
	// Static initialiser
	// ==================
	//
	/**
	 * Load the default rules.
	 */
	static {
		// The default is read once, when the class loads. Without the key it stays null, so train
		// types without their own entry get null rules.
		String className=registry.getString(REGISTRY_DOMAIN,REGISTRY_KEY_DEFAULT_CLASS,null);
		if (className!=null) {
			// A class that cannot be instantiated also leaves the default null.
			defaultRules=loadMarshallingRulesClass(className.trim());
		} else {
			defaultRules=null;
		}
	}
	
	// 
	// Private constructor
	// ===================
	//
	/**
	 * Private constructor.
	 */
	private TrainMarshallingRulesFactory() {
		// No instantiation
	}		
	
	//
	// getMarshallingRulesForTrainType
	// ===============================
	//
	/**
	 * Get the marshalling rules for a specified train type.
	 * The rules are loaded once per train type and cached.
	 * 
	 * @param  aTrainType DBTrainType the train type to get the rules for.
	 * @return ITrainMarshallingRules
	 */
	public static final ITrainMarshallingRules getMarshallingRulesForTrainType(DBTrainType aTrainType) {
		// Trimmed so the cache key matches the trimmed registry names.
		String trainTypeName = aTrainType.getTrainTypeName().trim();
		ITrainMarshallingRules r = null;
		// The check uses the key set, so a cached null result is reused and the registry is not
		// scanned again for that type.
		if (rules.keySet().contains(trainTypeName)) {
			r=rules.get(trainTypeName);
		} else {
			r = loadTrainMarshallingRulesForTrainType(trainTypeName);
			rules.put(trainTypeName, r);
		}		
		return r;
	}
	
	// 
	// loadTrainMarshallingRulesForTrainType
	// =====================================
	//
	/**
	 * Load the marshalling rules for a specified train type.
	 * 
	 * @param  trainTypeName String The train type to load the rules for.
	 * @return ITrainMarshallingRules
	 */
	private static final ITrainMarshallingRules loadTrainMarshallingRulesForTrainType(String trainTypeName) {
		// Entries are numbered name.1/class.1, name.2/class.2 and so on, up to 99. The first
		// missing name ends the scan, so the numbering must have no gaps. For duplicate names the
		// lowest number wins.
		for (int i=1;i<MAX_MARSHALLING_RULES;i++) {
			String rname = registry.getString(REGISTRY_DOMAIN, REGISTRY_KEY_NAME+"."+i, null);
			if (rname==null) {
				break;
			}
			if (rname.trim().equals(trainTypeName)) {
				return loadMarshallingRulesClass(
						registry.getString(REGISTRY_DOMAIN, REGISTRY_KEY_CLASS+"."+i).trim());
			}				
		}
		return TrainMarshallingRulesFactory.defaultRules;
	}
	
	//
	// loadMarshallingRulesClass
	// =========================
	//
	/**
	 * Instantiate a marshalling rules class by name.
	 * @param  className String fully qualified classname of marshalling rules.
	 * @return ITrainMarshallingRules, or null if it could not be instantiated
	 */
	private static final ITrainMarshallingRules loadMarshallingRulesClass(String className) {
		ITrainMarshallingRules rules = null;

		try {
			// The class needs a public no-argument constructor and must implement
			// ITrainMarshallingRules. Any failure is logged and gives null.
			// LimitedCarMarshallingRules has no such constructor, so it cannot be named directly.
			Class<?> cl = Class.forName(className);
			Constructor<?> co = cl.getConstructor();
			rules = (ITrainMarshallingRules) co.newInstance();
		} catch (Exception e) {
			Tracer.getInstance().error(e);
		}
		return rules;
	}
	
}
