package com.symelin.simulatormanager.manager;

import com.symelin.common.log.Tracer;
import com.symelin.simulatormanager.types.Privilege;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Privilege manager class responsible for determining what rights the instructor has.
 */
public class PrivilegeManager
{
   private static PrivilegeManager instance = null;
   private EnumSet<Privilege> privileges;
   private int instructorId;
   private static final Set<Privilege> ALL_PRIVILEGES = Collections.unmodifiableSet(EnumSet.allOf(Privilege.class)); 
   private final Map<String, Runnable> legacyPrivilegeHandlers;

   /** 
    * Privilege manager constructor
    */
   private PrivilegeManager()
   {
      privileges = EnumSet.noneOf(Privilege.class);
      // -1 means no instructor is logged on.
      instructorId = -1;

      Map<String, Runnable> handlers = new HashMap<>();
      // The same key is used for the handler lookup and in the warning text.
      final String scenarioSave = "SCENARIO_SAVE";

      /*
       * Special handling for the legacy SCENARIO_SAVE privilege: it is
       * mapped onto the SCENARIO_EDIT and SCENARIO_COPY privileges.
       */
      handlers.put(scenarioSave, () -> {
         // The legacy name grants both privileges and is never stored in the set itself.
         addPrivilege(Privilege.SCENARIO_COPY);
         addPrivilege(Privilege.SCENARIO_EDIT);
         Tracer.getInstance().warningFmt("The legacy %s privilege has been automatically mapped to %s and %s.", scenarioSave, Privilege.SCENARIO_COPY, Privilege.SCENARIO_EDIT);
      });

      // Read-only, so the legacy mapping cannot change after construction.
      legacyPrivilegeHandlers = Collections.unmodifiableMap(handlers);
   }

   /**
    * Retrieves the single instance of the class instance
    * 
    * @return the single instance of this class
    */
   public static synchronized PrivilegeManager getInstance()
   {
      if (instance == null)
      {
         instance = new PrivilegeManager();
      }

      return instance;
   }

   /**
    * Clears any privileges from a previously logged on instructor
    */
   public void clearPrivileges()
   {
      privileges.clear();
      // Resets the id as well, so getInstructorId() reports no instructor.
      instructorId = -1;
   }

   /**
    * Initialises the privileges and associated data.
    * 
    * @param aId - id of the instructor.
    * @param aPrivilegeList - list of privileges as text.
    */
   public void initialisePrivileges(final int aId, List<String> aPrivilegeList)
   {
      // Cleared first, so privileges of a previous instructor never carry over.
      clearPrivileges();
      instructorId = aId;
      // An unknown name throws partway through, leaving the privileges before it already added.
      addTextPrivileges(aPrivilegeList);
   }

   /**
    * Adds privileges given as text
    * 
    * @param aPrivList - list of privileges to be added.
    */
   public void addTextPrivileges(List<String> aPrivList)
   {
      for (String aPriv : aPrivList)
      {
         addPrivilege(aPriv);
      }
   }

   public void addEnumPrivileges(final List<Privilege> aPrivList)
   {
      for (Privilege aPriv : aPrivList)
      {
         if (!privileges.contains(aPriv))
         {
            privileges.add(aPriv);
         }
      }
   }

   /**
    * Adds a privilege to our memory map if it doesn't already exist
    * 
    * @param priv - the privilege string to add.
    */
   public void addPrivilege(String priv)
   {
      // Legacy names are checked first, so they never reach Privilege.valueOf.
      Runnable handler = legacyPrivilegeHandlers.get(priv);
      if (handler != null)
      {
         handler.run();
      }
      else
      {
         // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
         // for null.
         Privilege p = Privilege.valueOf(priv);
         addPrivilege(p);
      }

   }

   /**
    * Adds a privilege to our memory map if it doesn't already exist
    * 
    * @param priv - privilege to add
    */
   public void addPrivilege(Privilege priv)
   {
      // Null is ignored rather than added, since EnumSet rejects null.
      if (priv != null && !hasPrivilege(priv))
      {
         privileges.add(priv);
      }
   }

   public void deletePrivilege(final Privilege parPrivilege)
   {
      if (parPrivilege != null && hasPrivilege(parPrivilege))
      {
         privileges.remove(parPrivilege);
      }
   }

   /**
    * Does the instructor have privilege to do certain activities.
    * 
    * @param priv - the privilege the instructor is required to have
    * @return true if the instructor has the given privilege, false otherwise
    */
   public boolean hasPrivilege(Privilege priv)
   {
      return privileges.contains(priv);
   }

   public boolean hasPrivileges(EnumSet<Privilege> aPrivs)
   {
      // An empty aPrivs returns true.
      return privileges.containsAll(aPrivs);
   }

   /**
    * Checks if there is any given privilege
    * 
    * @param aPrivArgs
    * @return true if at least one privilege is included.
    */
   public boolean hasAnyPrivilege(Privilege... aPrivArgs)
   {
      // Called with no arguments, this returns false.
      return Stream.of(aPrivArgs).anyMatch(privileges::contains);
   }
   
   public boolean hasAnyPrivilege(EnumSet<Privilege> aPrivs)
   {
      // Returns false if either aPrivs or the held set is empty.
      return privileges.stream().anyMatch(aPrivs::contains);
   }

   /**
    * Does the instructor have all privileges?
    * 
    * @return true if the instructor has all privileges, false otherwise
    */
   public boolean hasAllPrivileges()
   {
      // True only when every Privilege constant is held, including any constants added to the enum
      // later.
      return privileges.containsAll(ALL_PRIVILEGES);
   }

   /**
    * Returns the current instructor identifier
    * 
    * @return the current instructor identifier
    */
   public int getInstructorId()
   {
      return instructorId;
   }

   /**
    * Returns an EnumSet of privileges
    * 
    * @return an EnumSet of privileges
    */
   public EnumSet<Privilege> getPrivileges()
   {
      // Returns the live set, so changes made by the caller alter this manager's privileges.
      return privileges;
   }

   @Override
   public String toString()
   {
      return this.getClass().getSimpleName() + " : " + privileges.toString();
   }
}
