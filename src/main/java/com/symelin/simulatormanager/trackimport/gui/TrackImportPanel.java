/*
 * Swing panel that imports a zipped track package. The import button checks the startup
 * configuration and lets the user pick a file. It then runs doImportTrack on a background thread
 * behind a working dialog. doImportTrack chains validation of the zip contents, a name-uniqueness
 * check in the database, reachability of each configured network share, and finally extraction
 * plus the import itself, stopping at the first step that returns false. Each step reports its
 * outcome only by writing result_type, result_title and result_message through setResultMessage,
 * and the thread shows whatever those fields hold once the working dialog closes.
 */
package com.symelin.simulatormanager.trackimport.gui;

import com.symelin.common.dataobjects.DBTrackNetwork;
import com.symelin.common.log.Tracer;
import com.symelin.common.registry.Registry;
import com.symelin.file.SimpleFileFilter;
import com.symelin.gui.components.Buttons;
import com.symelin.gui.components.WorkingDialog;
import com.symelin.gui.icon.EditingIcons;
import com.symelin.gui.layout.Layout;
import com.symelin.simulatormanager.common.SimulatorManagerFrame;
import com.symelin.simulatormanager.i18n.SimulatorManagerI18N;
import com.symelin.simulatormanager.manager.PrivilegeManager;
import com.symelin.simulatormanager.types.ImportExportErrorTypes;
import com.symelin.simulatormanager.types.Privilege;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Holds the selected file, the destination list and the last result message as instance state,
 * written by the importer thread and read when the result dialog is shown.
 */
public class TrackImportPanel extends JPanel {
  private static final String BLANK = "";
  private static final Tracer tracer = Tracer.getInstance();

  /**
   * Set by selectFile and null after a cancelled dialog; every later step derives entry names and
   * the track name from its name.
   */
  private File selectedFile = null;
  private static final Registry registry = Registry.getInstance();
  private static final String IMPORT_TRACK_DELETABLE_OPTION = "-d";
  private static final String IMPORT_TRACK_SKIN_OPTION = "-s";
  private static final String IMPORT_TRACK_INSERT_OPTION = "0";
  /**
   * These static values are filled once by the static block below, from system properties and the
   * registry database section.
   */
  private static final String tempDir;
  private static final String userName;
  private static final String password;
  private static final String tnsName;

  static
  {
    // Appends a trailing separator when it is missing, so tempDir always ends in one, e.g. /tmp
    // becomes /tmp/.
    String tmpdir = System.getProperty("java.io.tmpdir");
    String fileSeparator = System.getProperty("file.separator");
    if( ! tmpdir.endsWith(fileSeparator))
      tmpdir = tmpdir + fileSeparator;
    tempDir = tmpdir;

    // Missing database keys fall back to empty strings rather than null, so the connect string can
    // always be concatenated.
    userName = registry.getString("database", "username", "");
    password = registry.getString("database", "password", "");
    tnsName  = registry.getString("database", "tnsname", "");
  }

  private String defaultPath = null;
  private String importTrackExe = null;
  private String importTrackPath = null;

  /**
   * One configured share: computer_name and shared_name form the UNC path, human_name appears only
   * in messages, and handle is set by validateDestinations.
   */
  private class Destination
  {
    public String computer_name  = null;
    public String shared_name    = null;
    public String human_name     = null;
    File          handle         = null;
  }

  private ArrayList<Destination> destinations = new ArrayList<Destination>();

  /**
   * True only when both importer path and application are configured and their combined file
   * exists at construction time; the import button refuses to start otherwise.
   */
  private boolean configurationOK = false;

  /**
   * Last outcome written by setResultMessage and read by displayResultMessage; -1 until some step
   * reports.
   */
  int result_type = -1;
  String result_message = null;
  String result_title = null;

  /**
   * Any exception from reading the registry or building the layout is only logged, so construction
   * still completes, possibly with an empty panel.
   */
  public TrackImportPanel()
  {
    try
    {
      readProperties();
      layOutWorkPanel();
    }
    catch (Exception ex)
    {
      tracer.error(ex);
    }
  }

  /**
   * Loads the file-chooser start path, the importer location and the destinations from the
   * registry; configurationOK records whether the importer file was found.
   */
  private void readProperties()
  {
    defaultPath    = registry.getString("simulatormanager.trackimport.filechooser",
      "defaultpath", "C:\\");
    importTrackPath  = registry.getString("simulatormanager.trackimport.importtrack",
      "path"          , null);
    importTrackExe = registry.getString("simulatormanager.trackimport.importtrack",
      "application"   , null);
    registry.getString("simulatormanager.trackimport.importtrack",
      "xmlschemapath"      , null);

    // File(parent, child) joins the two values, e.g. path C:\tools and application imp.exe give
    // C:\tools\imp.exe, and that file's existence decides configurationOK.
    if(null != importTrackPath && null != importTrackExe) {
      File importTrack = new File(importTrackPath, importTrackExe);
      if( ! importTrack.exists())
      {
        Tracer.getInstance().error("Incorrect configuration for importTrack.exe");
        configurationOK = false;
      }
      else
        configurationOK = true;
    }
    else {
      Tracer.getInstance().error("Missing configuration for importTrack.exe");
      configurationOK = false;
    }

    // Destinations are numbered from 1 in the registry: with count 2 the keys read are
    // 1.computer_name, 1.shared_name and 1.human_name, then the same with the prefix 2.; a count
    // of 0 leaves the list empty.
    int count = registry.getInteger("simulatormanager.trackimport.destination",
      "count", 0);
    for(int i = 0; i < count; i++)
    {
      String index = i + 1 + ".";
      Destination d = new Destination();
      d.computer_name = registry.getString("simulatormanager.trackimport.destination",
          index +"computer_name");
      d.shared_name = registry.getString("simulatormanager.trackimport.destination",
          index +"shared_name");
      d.human_name = registry.getString("simulatormanager.trackimport.destination",
          index +"human_name");
      destinations.add(d);
    }
  }


  /**
   * Places a single intro panel holding both buttons into one GridBag cell that fills in both
   * directions.
   */
  private void layOutWorkPanel()
  {
    JButton importButton = new JButton(
      SimulatorManagerI18N.t("Import Track..."), EditingIcons.IMPORT);
    importButton.addActionListener(e -> importButton_actionPerformed());

    JButton deleteButton = Buttons.createNegativeButton(
      SimulatorManagerI18N.t("Delete Track..."), EditingIcons.DELETE);
    deleteButton.addActionListener(e -> deleteButton_actionPerformed());

    setLayout(new GridBagLayout());

    add(Layout.createIntroPanel(SimulatorManagerI18N.t("Track Management"), BLANK,
         new JButton[]{importButton, deleteButton}),
      new GridBagConstraints(
      0, 0, 1, 1, 0, 0.5, GridBagConstraints.CENTER,
      GridBagConstraints.BOTH, Layout.DEFAULT_INSETS, 0, 0));
  }

  /**
   * Check if tool usage is allowed
   *
   * @return true if tool usage is allowed; otherwise false
   */
  public boolean isToolUsageAllowed()
  {
    return PrivilegeManager.getInstance().hasPrivilege(Privilege.TRACK_EDIT_ALL);
  }



  /**
   * The zip filter only limits what is listed, so any file can still be returned; validateFile
   * therefore opens it as a zip before trusting it.
   */
  private boolean selectFile()
  {
    JFileChooser fileChooser = new JFileChooser(defaultPath);
    fileChooser.addChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
    fileChooser.addChoosableFileFilter(new SimpleFileFilter(
      SimulatorManagerI18N.t("Zip files (*.zip)"),
      new String[]{"zip"}));

    boolean result = (fileChooser.showDialog(this, SimulatorManagerI18N.t("Import"))
      == JFileChooser.APPROVE_OPTION);

    if(result)
      selectedFile = fileChooser.getSelectedFile();
    else
      selectedFile = null;

    return result;
  }

  /**
   * Removes everything from the last dot onward, e.g. track.v2.zip gives track.v2; a name with no
   * dot is returned whole.
   */
  private String getFileName(String name)
  {
    int pos = name.lastIndexOf(".");
    if(pos >=0 )
      return name.substring(0, pos);
    else
      return name;
  }

  /**
   * For a file named oval.zip, the archive must hold oval.pak, oval.xml, oval-skins.xml and
   * world_types.xml at its root, matched as exact entry names. Any exception while opening,
   * including a file that is not a zip, is reported as an invalid zip.
   */
  private boolean validateFile()
  {
    boolean result = false;

    try
    {
      ZipFile zf = new ZipFile(selectedFile, ZipFile.OPEN_READ);
      String fileName = getFileName(selectedFile.getName());

      result = (null != zf.getEntry(fileName + ".pak") &&
          null != zf.getEntry(fileName + ".xml") &&
          null != zf.getEntry(fileName + "-skins.xml") &&
          null != zf.getEntry("world_types.xml"));

      zf.close();

      if( ! result)
        this.setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
            "The selected file {0} is not a valid track file"), fileName),
          SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
    }
    catch(Exception e)
    {
      tracer.error(e);
      this.setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
          "The file {0} is not a valid zip file."), selectedFile.getName()),
        SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
      result = false;
    }

    return result;
  }

  /**
   * Resolves the name and then waits up to 5000 ms for a reachability check; a lookup or check
   * that throws is logged and counted as unreachable.
   */
  private boolean pingHost(String host)
  {
    boolean result = false;
    try
    {
      InetAddress ia = InetAddress.getByName(host);
      result = ia.isReachable(5000);
    }
    catch(Exception e)
    {
      tracer.error(e);
      result = false;
    }

    return result;
  }

  /**
   * Checks every destination instead of stopping at the first failure, adding one message line per
   * problem so the user sees all of them together; an empty destination list returns true.
   */
  private boolean validateDestinations()
  {
    boolean result = true;
    String message = "";
    for(Destination d : destinations)
    {
      // Clears any handle left over from an earlier import, so an unreachable host ends up with a
      // null handle.
      if(null != d.handle)
        d.handle = null;

      if(pingHost(d.computer_name))
      {
        // E.g. computer sim01 and share tracks give \\sim01\tracks. A share that exists but cannot
        // be written is reported as read only, and a missing one as not valid.
        String address = "\\\\" + d.computer_name + "\\" + d.shared_name;
        d.handle = new File(address);
        if(d.handle.exists())
        {
          if( ! d.handle.canWrite())
          {
            message += MessageFormat.format(SimulatorManagerI18N.t("The computer \"{0}\" is accessible, but the share name \"{1}\" is read only.\n"),
                d.human_name, d.shared_name);
            result = false;
          }
        }
        else
        {
          message += MessageFormat.format(SimulatorManagerI18N.t("The computer \"{0}\" is accessible, but the share name \"{1}\" is not valid.\n"),
              d.human_name, d.shared_name);
          result = false;
        }

      }
      else
      {
        message += MessageFormat.format(SimulatorManagerI18N.t("The computer \"{0}\" is not accessible.  Ensure the computer \"{1}\" is available and the share name \"{2}\" is setup correctly.\n"),
                           d.human_name, d.computer_name, d.shared_name);
        result = false;
      }
    }

    if( ! result)
      this.setResultMessage(message, SimulatorManagerI18N.t("Error"),
        JOptionPane.ERROR_MESSAGE);

    return result;
  }

  /**
   * The track name is the file name without its extension. The database lookup returning id 0 is
   * taken as no existing track, while any other id blocks the import.
   */
  private boolean validateTrackName()
  {
    boolean result = false;

    String trackName = getFileName(selectedFile.getName());
    DBTrackNetwork trackNet = new DBTrackNetwork();
    trackNet.setTrackNetworkName(trackName);
    result = trackNet.getTrackNetworkIdForName() == 0;
    if( ! result)
      setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
          "Cannot import track {0}. A track with this name already exists."),
        trackName), SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);

    return result;
  }


  /**
   * Copies data from the specified source InputStream into
   * the specified destination OutputStream and then closes
   * both streams.
   *
   * @param is InputStream to be copied
   * @param os OutputStream to receive the copy
   * @throws IOException if the copy is unsuccessful
   */
  private static final void copyInputStream(InputStream is,OutputStream os)
      throws IOException {
    byte[] buffer = new byte[1024];
    int len;

    while((len = is.read(buffer)) >= 0) {
      os.write(buffer, 0, len);
    }

    is.close();
    os.close();
  }

  /**
   * Writes each file entry into tempDir under its entry name, replacing any file already there
   * with that name. Directory entries produce nothing, so the first failing entry ends extraction
   * and is reported as a failed extraction.
   */
  private boolean extractZipFile()
  {
    tracer.infoFmt("Extracting zip file contents to %s", tempDir);
    boolean result = true;
    try
    {
      ZipFile zipFile = new ZipFile(selectedFile, ZipFile.OPEN_READ);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();

      while(entries.hasMoreElements())
      {
        ZipEntry entry = entries.nextElement();
        if(entry.isDirectory())
        {
          // Directory
        }
        else
        {
          File dest = new File(tempDir, entry.getName());
          // Rejects an entry whose canonical path leaves tempDir, e.g. one named ../x, and the
          // thrown IOException ends extraction through the handler below.
          if( ! isWithinDirectory(new File(tempDir), dest))
          {
            zipFile.close();
            throw new IOException("Zip entry " + entry.getName() +
                " lies outside " + tempDir);
          }
          copyInputStream(zipFile.getInputStream(entry),
            new BufferedOutputStream(new FileOutputStream(dest)));
        }
      }
      zipFile.close();
    }
    catch(IOException e)
    {
      tracer.error(e);
      result = false;
      setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
          "Extracting file {0} to {1} failed."), selectedFile.getName(), tempDir),
          SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
    }
    return result;
  }


  /**
   * Canonical paths resolve .. segments, and the separator appended to the base stops a sibling
   * such as /tmpx from passing as inside /tmp.
   */
  private static boolean isWithinDirectory(File base, File file) throws IOException
  {
    String basePath = base.getCanonicalPath();
    if( ! basePath.endsWith(File.separator))
      basePath = basePath + File.separator;
    return file.getCanonicalPath().startsWith(basePath);
  }

  /**
   * Builds the user/password@tnsname value that is passed to the importer as one argument.
   */
  private String getOracleConnectString()
  {
    return userName + '/' + password + '@' + tnsName;
  }

  /**
   * Extracts the package, copies the pak file to every destination, then runs the importer with
   * tempDir as its working directory. The working directory lets the relative xml and skin names
   * and the . argument resolve to the extracted files.
   */
  private boolean importTrack()
  {
    String trackName = getFileName(selectedFile.getName());
    String pakName   = trackName + ".pak";
    String xmlName   = trackName + ".xml";
    String skinName  = trackName + "-skins.xml";

    File pakSource = new File(tempDir, pakName);

    boolean result = true;
    try
    {
      // extractZipFile records its own failure message, so this returns without overwriting it.
      if( ! extractZipFile())
        return false;

      // The first share that fails to receive the copy ends the import before the importer runs,
      // and shares earlier in the list keep their copy.
      for(Destination d : destinations)
      {
        File pakDestination = new File("\\\\" +  d.computer_name + "\\" +
            d.shared_name + "\\", pakName);
        try
        {
          copyInputStream(
            new BufferedInputStream(new FileInputStream(pakSource)),
            new BufferedOutputStream(new FileOutputStream(pakDestination)));
        }
        catch(Exception e)
        {
          result = false;
          tracer.error(e);
          this.setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
              "Copying  file {0} to \"{1}\" computer failed."), pakName, d.human_name),
            SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);

          return result;
        }
      }

      File xmlSource = new File(tempDir);
      File importer = new File(importTrackPath, importTrackExe);
      String[] args = {importer.getAbsolutePath(), IMPORT_TRACK_DELETABLE_OPTION,
          IMPORT_TRACK_SKIN_OPTION, skinName, xmlName, ".", getOracleConnectString(),
          IMPORT_TRACK_INSERT_OPTION};

      // Log the arguments with the database password masked
      String[] logArgs = args.clone();
      // Index 6 is the connect-string position in args, so both arrays must keep the same argument
      // order.
      logArgs[6] = userName + "/***@" + tnsName;
      tracer.debugFmt("Starting process with %s", Arrays.toString(logArgs));
      ProcessBuilder pb = new ProcessBuilder(args);
      pb.directory(xmlSource);
      // Merges stderr into stdout so a single reader drains all output; reading it fully before
      // waitFor keeps the process from stalling on a full output pipe.
      pb.redirectErrorStream(true);
      Process proc = pb.start();

      InputStream is = proc.getInputStream();
      InputStreamReader isr = new InputStreamReader(is);
      BufferedReader br = new BufferedReader(isr);
      String line;
      StringBuilder output = new StringBuilder("Output from ImportTrack.exe:\n");
      while((line = br.readLine()) != null)
      {
        output.append(line).append('\n');
      }
      tracer.debug(output.toString());

      int returnValue = proc.waitFor();
      // Exit code 0 means success. Any other code is translated by ImportExportErrorTypes into a
      // description used in both the log and the dialog.
      result = returnValue == 0;

      if( ! result)
      {
        String errorMsg = ImportExportErrorTypes.getErrorDesc(returnValue);
        tracer.errorFmt("Track import failed (result = %s - %s).\n%s", result,
            errorMsg, output);
        setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
            "Importing track \"{0}\" failed. {1}"), trackName, errorMsg),
          SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
      }
    }
    catch(Exception e)
    {
      tracer.error(e);
      result = false;
      setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
          "Importing track \"{0}\" failed."), trackName),
        SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
    }

    return result;
  }

  /**
   * Each call overwrites the previous one, so the dialog shows only the last outcome recorded.
   */
  private void setResultMessage(String message, String title, int type)
  {
    result_type = type;
    result_title = title;
    result_message = message;
  }

  private void displayResultMessage()
  {
    JOptionPane.showMessageDialog(this, result_message, result_title, result_type);
  }

  /**
   * The import runs on its own thread so the working dialog can appear. The dialog is hidden in
   * finally even if the import throws, and the result message is shown only after a normal return.
   */
  private void importButton_actionPerformed() {

    if(configurationOK)
    {
      if(selectFile())
      {
        Thread t = new Thread("Importer")
        {
          public void run()
          {
            WorkingDialog workingDialog = new WorkingDialog(SimulatorManagerFrame.getInstance());
            try{
              workingDialog.showMessage(
                  SimulatorManagerI18N.t("Importing Track.  Please wait..."));
              doImportTrack();
            }finally{
              workingDialog.hideMessage();
            }
            displayResultMessage();
          }
        };
        t.start();
      }
    }
    else
    {
      setResultMessage(SimulatorManagerI18N.t(
          "Cannot import track.  Check your configuration and try again."),
        SimulatorManagerI18N.t("Error"), JOptionPane.ERROR_MESSAGE);
      displayResultMessage();
    }
  }

  /**
   * Relies on short-circuit order: each step runs only when all before it returned true, so
   * nothing is extracted or copied for an invalid file, a duplicate name or an unreachable share.
   * Only full success records the information message; otherwise the failing step's message
   * remains.
   */
  public void doImportTrack()
  {
    if(validateFile() && validateTrackName() && validateDestinations() && importTrack())
      this.setResultMessage(MessageFormat.format(SimulatorManagerI18N.t(
          "The track {0} imported successfully."), getFileName(selectedFile.getName())),
        SimulatorManagerI18N.t("Information"), JOptionPane.INFORMATION_MESSAGE);

  }


  /**
   * The dialog is disposed once setVisible returns.
   */
  private void deleteButton_actionPerformed() {
    TrackDeleteDialog dialog = new TrackDeleteDialog();
    dialog.setVisible(true);
    dialog.dispose();

  }
}
