package com.symelin.simulatormanager.manager;

import com.symelin.common.dataobjects.DBFeatureTypeGroup;
import com.symelin.common.dataobjects.DBFeatureTypeGroupManager;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for managing the feature type groups, which are
 * actually a big lookup table for our feature types.  A feature type group
 * could be a 'Signal' or 'Switch.'
 *
 * Handles caching of these groups.
 */
public class FeatureTypeGroupManager
{
   /**
    * Guards the list while it is cleared and refilled.
    */
   private static Object mutex = new Object();
   private static FeatureTypeGroupManager instance = null;
   private DBFeatureTypeGroupManager dbFeatureTypeGroupManager;
   private List<DBFeatureTypeGroup> featureGroups;

   /**
    * Constructor of this class.  Note that this class is a singleton.
    */
   private FeatureTypeGroupManager()
   {
      dbFeatureTypeGroupManager = new DBFeatureTypeGroupManager();
      featureGroups = new ArrayList<DBFeatureTypeGroup>();

      // Loads at construction, so the first getInstance() call reads the database.
      refreshData();
   }

   /**
    * Retrieves the single instance of this class.
    *
    * @return FeatureTypeGroupManager object.
    */
   public static synchronized FeatureTypeGroupManager getInstance()
   {
      if ( instance == null )
      {
         instance = new FeatureTypeGroupManager();
      }

      return instance;
   }

   /**
    * Retrieve the list of feature type groups that exist.
    *
    * @return a list of feature type groups.
    */
   public List<DBFeatureTypeGroup> getFeatureTypeGroups()
   {
      // A read-only view of the live list, so a later refreshData() changes what holders of the
      // view see.
      return Collections.unmodifiableList(featureGroups);
   }

   /**
    * Retrieve a feature type group.
    *
    * @param aId feature type group id.
    * @return feature type group object if found, null otherwise.
    */
   public DBFeatureTypeGroup getFeatureTypeGroup(final int aId)
   {
      return Functional.findIf(featureGroups,
                                new IUnaryPredicate<DBFeatureTypeGroup>()
      {
         public boolean evaluate(DBFeatureTypeGroup o)
         {
            return o.getFeatureTypeGroupId() == aId;
         }
      });
   }

   /**
    * Retrieve a feature type group.
    *
    * @param aName feature type group name.
    * @return feature type group object if found, null otherwise.
    */
   public DBFeatureTypeGroup getFeatureTypeGroupByName(final String aName)
   {
      return Functional.findIf(featureGroups,
                                new IUnaryPredicate<DBFeatureTypeGroup>()
      {
         public boolean evaluate(DBFeatureTypeGroup o)
         {
            // A null aName matches no group, since equals(null) is false.
            return o.getFeatureTypeGroupName().equals(aName);
         }
      });
   }

   /**
    * Refresh the feature group data, get the data from the database.
    */
   public void refreshData()
   {
      //Request the data from the database.
      dbFeatureTypeGroupManager.reload();

      refreshInternalData();
   }

   /**
    * Copy the feature groups loaded from the database into the local list
    */
   private void refreshInternalData()
   {
      synchronized(mutex)
      {
         // Clearing and refilling the same list object keeps views from getFeatureTypeGroups()
         // current.
         featureGroups.clear();
         featureGroups.addAll(dbFeatureTypeGroupManager);
      }
   }
}
