package com.symelin.simulatormanager.types;

/**
 * TypeException used by all of the Type classes.
 */
@SuppressWarnings("serial")
public class TypeException extends RuntimeException
{
   /**
    * Constructor.
   */  
   public TypeException() 
   {
      // The exception is unchecked, so callers of the valueOf methods need not catch it.
      super();
   }  
   
   /**
    * Constructor.
    * 
    * @param message the exception message
    */  
   public TypeException(String message) 
   {
      super(message);
   }  
}
