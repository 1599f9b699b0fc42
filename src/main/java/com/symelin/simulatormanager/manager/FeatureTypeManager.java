package com.symelin.simulatormanager.manager;

import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeGroup;
import com.symelin.common.dataobjects.DBFeatureTypeManager;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class is responsible for managing the feature types, which are a
 * lookup table for all features.  A feature could be a 'Switch' or
 * 'Signal'.
 *
 * Handles caching of these features.
 */
public class FeatureTypeManager
{
   private static Object mutex = new Object();
   private static FeatureTypeManager instance = null;
   private DBFeatureTypeManager dbFeatureTypeManager;
   private Map<Integer, DBFeatureType> featureMap;

   /**
    * Constructor of this class.  Note that this class is a singleton.
    */
   private FeatureTypeManager()
   {
      dbFeatureTypeManager = new DBFeatureTypeManager();
      // TreeMap keeps the ids sorted, so values() and the filters built on it yield feature types
      // in ascending id order.
      featureMap = new TreeMap<Integer, DBFeatureType>();

      // Loads at construction, so the first getInstance() call reads the database.
      refreshData();
   }

   /**
    * Retrieves the single instance of this class.
    *
    * @return FeatureTypeManager object.
    */
   public static synchronized FeatureTypeManager getInstance()
   {
      if ( instance == null )
      {
         instance = new FeatureTypeManager();
      }

      return instance;
   }

   /**
    * Returns the list of feature types that belonging to a given group.
    * @param aGroup the feature group to retrieve its feature types.
    * 
    * @return list of feature types belonging to aGroup.
    */
   public List<DBFeatureType> getFeatureTypes(final DBFeatureTypeGroup aGroup)
   {
      final int groupId = aGroup.getFeatureTypeGroupId();
      // Walks the map in id order, so the result is sorted by id.
      return Functional.filter(featureMap.values(), new IUnaryPredicate<DBFeatureType>()
      {

         public boolean evaluate(DBFeatureType aFeatureType)
         {
            return aFeatureType.getFeatureTypeGroupId() == groupId;
         }
      });
   }
   
   /**
    * Retrieve a feature type by its id.
    *
    * @param aID feature type id.
    * @return the feature type, null if there is none
    */
   public DBFeatureType getFeatureType(final int aID)
   {
      // aID is autoboxed for the lookup; an unknown id returns null.
      return featureMap.get(aID);
   }

   /**
    * Retrieve featureType map.
    *
    * @return a map of feature type where key is feature type id.
    */
   public Map<Integer, DBFeatureType> getFeatureTypeMap()
   {
      // A read-only view of the live map, so refreshData() changes what holders of the view see.
      return Collections.unmodifiableMap(featureMap);
   }
   
   /**
    * Retrieve the feature type by its name.
    *
    * @param aName feature type name
    * @return a feature type
    */
   public DBFeatureType getFeatureTypeByName(final String aName)
   {
      return Functional.findIf(featureMap.values(), new IUnaryPredicate<DBFeatureType>(){

         public boolean evaluate(DBFeatureType o)
         {
            // A null aName matches no feature type, since equals(null) is false.
            return o.getFeatureTypeName().equals(aName);
         }});
   }

   

   /**
    * Refresh the feature types data, get the data from the database.
    */
   public void refreshData()
   {
      //Request the data from the database.
      dbFeatureTypeManager.reload();

      refreshInternalData();
   }

   /**
    * Retrieve and hash the feature types from the database
    */
   private void refreshInternalData()
   {
      synchronized(mutex)
      {
         // Cleared and refilled in place, so views from getFeatureTypeMap() keep seeing the
         // current data.
         featureMap.clear();

         for (DBFeatureType feature : dbFeatureTypeManager)
         {
            // A later type with the same id replaces the earlier one.
            featureMap.put(feature.getFeatureTypeId(), feature);
         }
      }
   }
}
