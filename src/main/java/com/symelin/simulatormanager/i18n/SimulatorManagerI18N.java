/*
 * Looks up translated message text in the SimulatorManagerConsole catalogue through one shared
 * LibIntl instance.
 */
package com.symelin.simulatormanager.i18n;

import com.symelin.common.i18n.libintl.LibIntl;

import java.text.MessageFormat;

public final class SimulatorManagerI18N
{
   private static final String DOMAIN = "SimulatorManagerConsole";
   private static final LibIntl libIntl = new LibIntl(DOMAIN);
   
   public static String t(String message)
   {
      return libIntl.getText(message);
   }

   /**
    * Translation happens before formatting, so catalogue entries keep {0}-style placeholders and
    * MessageFormat quoting rules.
    */
   public static String t(String message, Object... arguments) 
   {
      return MessageFormat.format(libIntl.getText(message), arguments);
   }

   private SimulatorManagerI18N() 
   {
   }
}
