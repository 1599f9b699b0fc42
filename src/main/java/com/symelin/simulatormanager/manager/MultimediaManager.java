/*
 * Serves as the lazily created single point for multimedia persistence, handing loads, adds,
 * deletes and scenario-association checks to one shared OracleMultimediaPersistence. Successful
 * adds and deletes are announced to this model's listeners with a Change value, while any other
 * result is returned without an event. It also listens to ScenarioManager: on any change there,
 * whatever its kind, it refreshes the scenario associations and then fires ASSOCIATIONS_UPDATED.
 */
package com.symelin.simulatormanager.manager;

import com.symelin.common.document.multimedia.Multimedia;
import com.symelin.common.persistence.multimedia.IMultimediaPersistence;
import com.symelin.common.persistence.multimedia.OracleMultimediaPersistence;
import com.symelin.foundation.AsyncSwingModelListener;
import com.symelin.foundation.IModelListener;
import com.symelin.foundation.Model;
import com.symelin.persistence.PersistenceResult;
import com.symelin.simulatormanager.scenariobuilder.model.manager.ScenarioManager;

import java.io.File;
import java.util.Collection;

public final class MultimediaManager extends Model implements IMultimediaPersistence
{
   /**
    * Holder idiom: INSTANCE is only reached from getInstance, so the class initializer that
    * constructs the manager and calls create() runs once, on first use, with the JVM making that
    * initialization thread-safe.
    */
   private static final class MultimediaManagerHolder
   {
      private static final MultimediaManager INSTANCE;

      static
      {
         INSTANCE = new MultimediaManager();
         INSTANCE.create();
      }
   }

   public enum Change
   {
      MULTIMEDIA_ADDED,
      MULTIMEDIA_REMOVED,
      ASSOCIATIONS_UPDATED;
   }

   private static final OracleMultimediaPersistence MULTIMEDIA_PERSISTENCE = new OracleMultimediaPersistence();

   private final AsyncSwingModelListener listener = new AsyncSwingModelListener(new IModelListener()
   {
      public void update(Model model, Enum<?> whatChanged)
      {
         MULTIMEDIA_PERSISTENCE.refreshScenarioAssocs();
         fireModelChangedEvent(MultimediaManager.Change.ASSOCIATIONS_UPDATED);
      }
   });

   private MultimediaManager()
   {
      super();
   }

   protected void onCreate()
   {
      // onDestroy removes this same listener object, so registration and removal must both go
      // through this field.
      ScenarioManager.getInstance().addModelListener(listener, true);
   }

   protected void onDestroy()
   {
      ScenarioManager.getInstance().removeModelListener(listener);
   }

   public static MultimediaManager getInstance()
   {
      return MultimediaManagerHolder.INSTANCE;
   }

   @Override
   public Collection<Multimedia> loadMultimedia()
   {
      return MULTIMEDIA_PERSISTENCE.loadMultimedia();
   }

   public PersistenceResult addMultimedia(Multimedia aMultimedia, File aFile)
   {
      PersistenceResult result = MULTIMEDIA_PERSISTENCE.addMultimedia(aMultimedia, aFile);
      if (result.equals(PersistenceResult.SUCCESS))
      {
         fireModelChangedEvent(Change.MULTIMEDIA_ADDED);
      }
      return result;
   }

   public boolean assocatedWithAnyScenario(Multimedia aMultimedia)
   {
      return MULTIMEDIA_PERSISTENCE.assocatedWithAnyScenario(aMultimedia);
   }

   public PersistenceResult deleteMultimedia(Multimedia aMultimedia)
   {
      PersistenceResult result = MULTIMEDIA_PERSISTENCE.deleteMultimedia(aMultimedia);
      if (result.equals(PersistenceResult.SUCCESS))
      {
         fireModelChangedEvent(Change.MULTIMEDIA_REMOVED);
      }
      return result;
   }

   /**
    * Hands out the same persistence object the manager uses, so adds or deletes made directly
    * through it fire no MULTIMEDIA_ADDED or MULTIMEDIA_REMOVED events.
    */
   public static OracleMultimediaPersistence getOraclePersistence()
   {
      return MULTIMEDIA_PERSISTENCE;
   }
}
