package com.symelin.simulatormanager.types;

/**
* SchemeStatus can be used to inidicate scheme processing in
* SchemeImportDia.
*/
public class SchemeStatus implements Comparable<SchemeStatus>
{
   /** Packed Integer representation of the SchemeStatus NONE. */
   private static final int NONE_ID = 1;
   
   /** Packed Integer representation of the SchemeStatus NEW. */
   private static final int NEW_ID = 2;
   
   /** Packed Integer representation of the SchemeStatus MOD. */
   private static final int MOD_ID = 3;
   
   /** Packed Integer representation of the SchemeStatus DELETE. */
   private static final int DELETE_ID = 4;
   
   /** Identifier for no scheme */
   public static SchemeStatus NONE = new SchemeStatus(NONE_ID, "No Scheme");
   
   /** Identifier for adding a scheme **/
   public static SchemeStatus NEW = new SchemeStatus(NEW_ID, "New Scheme");
   
   /** Identifier for a modified scheme **/
   public static SchemeStatus MOD = new SchemeStatus(MOD_ID, "Open Scheme");
   
   /** Identifier for a deleted scheme **/
   public static SchemeStatus DELETE = new SchemeStatus(DELETE_ID, "Delete Scheme");

   /** Packed Integer representation of this SchemeStatus. */
   private int id;

   /** Readable description of this SchemeStatus. */
   private String description;

   /**
    * Constructor.
    *
    * @param aId Packed Integer representation of this SchemeStatus.
    * @param aDescription Readable description of this SchemeStatus.
    */
   private SchemeStatus(int aId, String aDescription)
   {
      // The constructor is private, so the four constants are the only instances and each id has
      // exactly one object.
      id = aId;
      description = aDescription;
   }

   /** Gets the Packed Integer representation of this SchemeStatus. */
   public int getId()
   {
      return id;
   }

   /**
    * Gets the SchemeStatus associated with the packed integer representation specified.
    *
    * @param aId Packed Integer representation identifying the SchemeStatus.
    *
    * @return SchemeStatus associated with the packed integer representation.
    *
    * @throws TypeException The specified representation is invalid.
    */
   public static SchemeStatus valueOf(int aId) throws TypeException
   {
      SchemeStatus result = null;

      // Only ids 1 to 4 map to a status. Any other value, including 0 or a negative, throws the
      // unchecked TypeException. For example, valueOf(3) returns MOD, described as "Open Scheme".
      switch (aId)
      {
         case NONE_ID:
            result = NONE;
            break;
         case NEW_ID:
            result = NEW;
            break;
         case MOD_ID:
        	result = MOD;
            break;
         case DELETE_ID:
             result = DELETE;
             break;
         default:
            throw new TypeException(String.format("No SchemeStatus with identifier %d", aId));
      }

      return result;
   }

   /**
    * Compares this Status against the specified one by their Packed Integer
    * representations.
    *
    * @see Comparable#compareTo(Object)
    */
   public int compareTo(SchemeStatus aObject)
   {
      // Ids lie between 1 and 4, so the difference is between -3 and 3 and cannot overflow. This
      // gives the order NONE < NEW < MOD < DELETE.
      return id - aObject.id;
   }

   /**
    * Attempts to determine equality.
    *
    * The final declaration is useful here since:
    *
    * There are only a fixed number of SchemeStatus objects. Each is a singleton. They can only ever
    * be equal if they are the same.
    *
    * @param o The object to compare with this Object.
    */
   public final boolean equals(Object o)
   {
      // Identity equality agrees with compareTo only because each id has a single instance.
      return super.equals(o);
   }

   /**
    * Returns the hash code for this object.
    *
    * The final declaration is used as the implementation of <code>equals(Object)</code> which is
    * also declared final.
    */
   public final int hashCode()
   {
      // This is the identity hash, matching the identity equals above.
      return super.hashCode();
   }

   /** {@inheritDoc} */
   public String toString()
   {
      StringBuffer result = new StringBuffer("SchemeStatus");

      // With the shown constants this is never null. NEW prints as "SchemeStatus (New Scheme)".
      if (description != null)
      {
         result.append(" (");
         result.append(description);
         result.append(")");
      }

      return result.toString();
   }
}
