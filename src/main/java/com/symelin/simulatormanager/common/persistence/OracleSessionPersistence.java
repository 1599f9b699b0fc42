package com.symelin.simulatormanager.common.persistence;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.IDatabase;
import com.symelin.common.dataobjects.DBPremiershipManager;
import com.symelin.common.dataobjects.DBScenarioManager;
import com.symelin.common.dataobjects.DBSessionData;
import com.symelin.common.dataobjects.DBSessionFeature;
import com.symelin.common.dataobjects.DBSessionInfractionManager;
import com.symelin.common.dataobjects.DBSessionSnapshot;
import com.symelin.common.dataobjects.DBSessionSummary;
import com.symelin.common.dataobjects.DBSessionTimeStampManager;
import com.symelin.common.dataobjects.DBSimSession;
import com.symelin.common.dataobjects.DBSimSessionHub;
import com.symelin.common.dataobjects.DBSimSessionHubManager;
import com.symelin.common.dataobjects.DBSimSessionManager;
import com.symelin.common.log.Tracer;
import com.symelin.foundation.DataObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 SessionPersistence
 Helper class for Session handling.
 */
public final class OracleSessionPersistence
{
    /**
     * The constructor throws so the class cannot be instantiated, even through reflection; all
     * members are static.
     */
    private OracleSessionPersistence()
    {
        throw new RuntimeException("Helper class, can't construct");
    }

    public enum RemoveResult
    {
        SUCCESS, // go ahead
        CHILD_SESSION_FOUND, // would leave children in limbo
        CHILD_SCENARIO_FOUND, // would trigger cascade constraint
        SESSION_PROTECTED, // session requested is protected 
        PROTECTED_CHILD_FOUND, // child session is protected 
        FAILURE; // other unspecified failure

        /**
         * Picks the constant declared later, so declaration order is the severity ranking and
         * reordering the constants changes results. A null argument yields the other one, for
         * example worst(null, FAILURE) is FAILURE.
         */
        public static RemoveResult worst ( RemoveResult r1, RemoveResult r2 )
        {
            if ( r1 == null ) return r2;
            if ( r2 == null ) return r1;
            return (r1.ordinal() > r2.ordinal()) ? r1 : r2;
        }
    }

    /**
     Build a DBSimSession for each distinct session id referenced by the given
     set of DBSimSessionHubs.
     @param aSessionHubs -
     @return Map<ID,DBSimSession> - may be empty but not null.
     */
    public static Map<Integer, DBSimSession> findSessions ( List<DBSimSessionHub> aSessionHubs )
    {
        // Duplicate ids collapse into one entry. An empty list gives an empty map. The sessions
        // are built from the id only and nothing is loaded here.
        Map<Integer, DBSimSession> sessions = new HashMap<Integer, DBSimSession>();
        for ( DBSimSessionHub sessionHub : aSessionHubs )
        {
            int sessionId = sessionHub.getSessionId();
            if ( !sessions.containsKey(sessionId) )
            {
                DBSimSession session = new DBSimSession(sessionId);
                sessions.put(sessionId, session);
            }
        }
        return sessions;
    }

    /**
     Mark each of the sessions, their hubs and related objects for deletion.
     NOTE: This method starts a database transaction and will roll back the 
     entire deletion set if any session cannot be removed.
     @param sessions -
     @return function success.
     */
    public static RemoveResult delete ( Collection<DBSimSession> sessions )
    {
        RemoveResult result = RemoveResult.SUCCESS;
        IDatabase database = null;
        try
        {
            database = DatabaseService.getDefaultService();
            database.startTransaction();

            // An empty collection commits an empty transaction and returns SUCCESS.
            for ( DBSimSession sess : sessions )
            {
                // result is always SUCCESS at this point, so this reduces to the result of
                // markForDeletion for this session.
                result = RemoveResult.worst(result, markForDeletion(sess));
                if ( !result.equals(RemoveResult.SUCCESS) )
                {
                    // The rollback undoes every session already marked in this call, including
                    // partial saves made by the failing markForRemoval.
                    database.rollback();
                    return result;
                }
                Tracer.getInstance()
                        .infoFmt("Successfully deleted SimSession record " + "for SessionId = %s",
                                new Object[]{ sess.getSessionId() });
            }
            // The commit happens only after every session has been marked successfully.
            database.commit();
            Tracer.getInstance().infoFmt(
                    "Successfully committed session deletion.",
                    new Object[0]);
        }
        catch ( Exception x )
        {
            Tracer.getInstance().error(
                    "Could not delete sessions for selected user.");
            Tracer.getInstance().error(x);
            // database stays null when getDefaultService throws, so there is nothing to roll back.
            if ( database != null )
            {
                // A failed rollback is only logged; the method still reports FAILURE.
                try
                {
                    database.rollback();
                }
                catch ( Exception rx )
                {
                    Tracer.getInstance().error(rx);
                }
            }
            result = RemoveResult.FAILURE;
        }
        return result;
    }

    /**
     Mark the session, its hubs and related objects for deletion by calling
     markForRemoval without an expiry date.
     @param aSession -
     @return function success.
     */
    public static RemoveResult markForDeletion ( DBSimSession aSession )
    {
        return markForRemoval(aSession, null);
    }

    /**
     Traverse the session hub graph, mark the session and remaining objects 
     for deletion (if expiryDate==null) or mark the session and its hubs for
     expiry (otherwise).
     @return whether action was possible without error.
     */
    public static RemoveResult markForRemoval ( DBSimSession aSession,
                                                Date expiryDate )
    {
        // With a date, the session and its hubs get expired and related objects are kept. With
        // null, everything is deleted.
        final boolean MARK_SESSIONS_EXPIRED = expiryDate != null;

        DBSimSessionManager sessions = new DBSimSessionManager(aSession);
        sessions.load();
        // Any session the manager loads for this session blocks removal before anything is saved.
        if ( !sessions.isEmpty() )
        {
            return RemoveResult.CHILD_SESSION_FOUND;
        }

        // Check associated snapshots for dependants and mark them for deletion
        for ( DBSessionSnapshot snapshot : DBSessionSnapshot.loadChildren(aSession) )
        {
            // An early return from this loop leaves earlier snapshots already saved as deleted.
            // delete() undoes them through its rollback.
            DBSimSessionManager snapshotSessions = new DBSimSessionManager(
                    snapshot);
            snapshotSessions.load();
            DBScenarioManager scenarios = new DBScenarioManager(snapshot);
            scenarios.load();
            // Scenarios are checked before sessions, so CHILD_SCENARIO_FOUND wins when a snapshot
            // has both.
            if ( !scenarios.isEmpty() )
            {
                return RemoveResult.CHILD_SCENARIO_FOUND;
            }
            if ( !snapshotSessions.isEmpty() )
            {
                return RemoveResult.CHILD_SESSION_FOUND;
            }
            // In expiry mode, snapshots are checked for dependants but are neither deleted nor
            // expired.
            if ( !MARK_SESSIONS_EXPIRED )
            {
                snapshot.markForDelete();
                if ( !snapshot.save() )
                {
                    return RemoveResult.FAILURE;
                }
            }
        }

        if ( !MARK_SESSIONS_EXPIRED )
        {
            // delete all directly related objects
            DBSessionTimeStampManager timestamps = new DBSessionTimeStampManager(aSession);
            timestamps.load();
            DBSessionInfractionManager infractions = new DBSessionInfractionManager(aSession);
            infractions.load();
            DBPremiershipManager premierships = new DBPremiershipManager(aSession);
            premierships.load();
            // The || short-circuits, so after the first failed save the later groups are not
            // touched.
            if ( !deleteAll(timestamps) || !deleteAll(infractions)
                    || !deleteAll(premierships)
                    || !deleteAll(DBSessionData.loadChildren(aSession))
                    || !deleteAll(DBSessionFeature.loadChildren(aSession))
                    || !deleteAll(DBSessionSummary.loadChildren(aSession)) )
            {
                return RemoveResult.FAILURE;
            }
        }

        // continue with general cleanup of hubs and the session itself
        DBSimSessionHubManager sessionHubs = new DBSimSessionHubManager(aSession);
        sessionHubs.load();
        for ( DBSimSessionHub sessionHub : sessionHubs )
        {
            // A protected hub stops the loop, but the hubs before it are already saved.
            if ( sessionHub.isProtected() )
            {
                return RemoveResult.PROTECTED_CHILD_FOUND;
            }
            if ( MARK_SESSIONS_EXPIRED )
            {
                sessionHub.setExpired(expiryDate);
            }
            else
            {
                sessionHub.markForDelete();
            }
            if ( !sessionHub.save() )
            {
                return RemoveResult.FAILURE;
            }
        }
        // Session protection is checked only after its snapshots, related objects and hubs have
        // been saved.
        if ( aSession.isProtected() )
        {
            return RemoveResult.SESSION_PROTECTED;
        }
        if ( MARK_SESSIONS_EXPIRED )
        {
            aSession.setExpired(expiryDate);
        }
        else
        {
            aSession.markForDelete();
        }
        if ( !aSession.save() )
        {
            return RemoveResult.FAILURE;
        }
        return RemoveResult.SUCCESS;
    }

    /**
     * Stops at the first failed save and leaves the remaining items unmarked. An empty collection
     * returns true.
     */
    private static boolean deleteAll ( Collection<? extends DataObject> items )
    {
        for ( DataObject item : items )
        {
            item.markForDelete();
            if ( !item.save() )
            {
                return false;
            }
        }
        return true;
    }
}
