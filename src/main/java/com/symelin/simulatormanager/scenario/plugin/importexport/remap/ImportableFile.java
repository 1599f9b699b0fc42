package com.symelin.simulatormanager.scenario.plugin.importexport.remap;

import com.symelin.common.log.Tracer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Objects;

/**
 * A wrapper for a file.  If the file is temporary, it will be deleted when it is released.
 * 
 */

public final class ImportableFile {

    private final File file;
    private final boolean temporary;
    
    /**
     * Cleared by release(). After that, getFile() throws.
     */
    private boolean live = true;

    /**
     * 
     * @param file the file to import
     * @param temporary if true, the file will be deleted when release() is called.
     */
    public ImportableFile(File file, boolean temporary) {
        this.file = Objects.requireNonNull(file);
        this.temporary = temporary;
        if (temporary) {
            // Backup for a temporary file whose release() is never called.
            file.deleteOnExit();
        }
    }
    
    public File getFile() {
        if (!live) {
            throw new IllegalStateException("Cannot return a file after release() is called!");
        }
        return file;
    }
    
    /**
     * Release the file so that it is no longer useable by this wrapper.
     */
    public void release() {
        // If the file is temporary, then delete it.
        if (temporary) {
            // A failed delete is only logged. The wrapper is still marked released below.
            try {
                Files.delete(file.toPath());
            } catch (IOException e) {
                Tracer.getInstance().error("Could not delete temporary file!");
                Tracer.getInstance().error(e);
            }
        }
        live = false;
    }
}
