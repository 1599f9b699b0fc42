package com.symelin.simulatormanager.manager;

import com.symelin.common.dataobjects.DBFeatureType;
import com.symelin.common.dataobjects.DBFeatureTypeState;
import com.symelin.common.dataobjects.DBFeatureTypeStateManager;
import com.symelin.foundation.functional.Functional;
import com.symelin.foundation.functional.IUnaryPredicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible for managing the feature type states, which are
 * associated with our feature types.
 *
 * Feature type states are defined for a specific feature type.  Hence, we
 * have a different set of states for each feature type (including none).
 * For example, TIS has a different set of states from say, switches.
 *
 * Handles the caching of these states.
 */
public class FeatureStateManager
{
   private static FeatureStateManager instance = null;
   // Cache of the feature type states, keyed by feature type id.
   private HashMap<Integer, List<DBFeatureTypeState>> associationCache;

   /**
    * Constructor of this class.  Note that this class is a singleton.
    */
   private FeatureStateManager()
   {
      associationCache = new HashMap<Integer, List<DBFeatureTypeState>>();
   }

   /**
    * Retrieves the single instance of this class.
    *
    * @return FeatureStateManager object.
    */
   public static synchronized FeatureStateManager getInstance()
   {
      // The synchronized method ensures only one instance is created.
      if ( instance == null )
      {
         instance = new FeatureStateManager();
      }

      return instance;
   }
   
   
   /**
    * Returns the corresponding association for a feature type state.
    * 
    * @param aFeatureTypeId
    * @param aFeatureStateName
    * @return DBFeatureTypeState
    */
   public DBFeatureTypeState getFeatureState(final int aFeatureTypeId, final String aFeatureStateName)
   {
      // May load from the database the first time this feature type id is asked for.
      List<DBFeatureTypeState> featureStates = this.getFeatureStates(aFeatureTypeId);
      
      return Functional.findIf(featureStates, new IUnaryPredicate<DBFeatureTypeState>()
         {
         public boolean evaluate(DBFeatureTypeState o)
         {
            // aFeatureStateName must not be null, since equals is called on it; a null name throws
            // once the list has any state.
            return (aFeatureStateName.equals(o.getFeatureTypeStateName()));
         }
         });
   }

   /**
    * Retrieve the feature states associated with a feature
    *
    * @param aFeatureTypeId - feature type id
    * @return list of feature states
    */
   public List<DBFeatureTypeState> getFeatureStates(final int aFeatureTypeId)
   {
      List<DBFeatureTypeState> result;
      
      // Check our cache for the specific feature type.
      //
      Integer integerFeatureId = aFeatureTypeId;
      result = associationCache.get(integerFeatureId);

      // A null entry means the id was never loaded. Entries are never evicted, so database changes
      // made after the first load are not seen by this instance.
      if ( result == null )
      {
         // Unable to find feature in our cache, so refresh it.
         //
         DBFeatureType feature = new DBFeatureType();
         feature.setFeatureTypeId(aFeatureTypeId);

         // Create the association manager and load it.
         //
         DBFeatureTypeStateManager assocManager =
               new DBFeatureTypeStateManager(feature);
         assocManager.load();

         // Create our new list
         //
         result = new ArrayList<DBFeatureTypeState>(assocManager);
         
         // Save our result in the cache.  Even though it may be empty,
         // we cache that result for future use.
         //
         associationCache.put(integerFeatureId, result);
      }

      return result;
   }

   /**
    * Returns the default feature state of a feature.
    * 
    * @param aFeatureId The feature to retrieve default feature state.
    * @return The default feature state, null if there is none
    */
   public DBFeatureTypeState getDefaultFeatureState(final int aFeatureId)
   {
      // Goes through the cache, so it may trigger the first database load for this id.
      return Functional.findIf(getFeatureStates(aFeatureId), new IUnaryPredicate<DBFeatureTypeState>()
      {

         public boolean evaluate(DBFeatureTypeState o)
         {
            return o.isDefaultState();
         }
      });
   }
}
