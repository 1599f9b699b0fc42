// Stand-in for the maker's com.symelin.file library (SimpleFileFilter): a file chooser filter by file name extension.
package com.symelin.file;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files whose name ends in one of the given extensions (case ignored).
 */
public class SimpleFileFilter extends FileFilter {

    private final String description;
    private final String[] extensions;

    /**
     * @param aDescription the text shown in the file chooser
     * @param aExtensions the extensions, without the dot (e.g. "png")
     */
    public SimpleFileFilter(String aDescription, String[] aExtensions) {
        description = aDescription;
        extensions = new String[aExtensions.length];
        for (int i = 0; i < aExtensions.length; i++) {
            String ext = aExtensions[i].toLowerCase(Locale.ROOT);
            extensions[i] = ext.startsWith(".") ? ext : "." + ext;
        }
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (name.endsWith(ext) && name.length() > ext.length()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
