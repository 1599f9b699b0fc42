// Stand-in for the maker's com.symelin.common.document library (Multimedia): a media clip that scripts can play.
package com.symelin.common.document.multimedia;

import java.util.Locale;
import java.util.Objects;

/**
 * A multimedia clip stored on the server: its id, its unique name, the name of its stored file
 * ("Multimedia_&lt;id&gt;_&lt;original file name&gt;" once stored) and its format.
 */
public final class Multimedia {

    /**
     * The kind of media of a clip.
     */
    public enum Format {
        /** Sound only. */
        AUDIO("wav", "mp3", "au", "aif", "aiff", "ogg", "wma"),
        /** Moving pictures. */
        VIDEO("avi", "mpg", "mpeg", "mp4", "mov", "wmv", "mkv"),
        /** A still picture. */
        IMAGE("png", "jpg", "jpeg", "gif", "bmp");

        private final String[] extensions;

        Format(String... someExtensions) {
            extensions = someExtensions;
        }

        /**
         * @param aFileName a file name
         * @return the format of the file by its extension, or null if it is not a known media file
         */
        public static Format forFileName(String aFileName) {
            int dot = aFileName == null ? -1 : aFileName.lastIndexOf('.');
            if (dot < 0) {
                return null;
            }
            String extension = aFileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            for (Format format : values()) {
                for (String e : format.extensions) {
                    if (e.equals(extension)) {
                        return format;
                    }
                }
            }
            return null;
        }
    }

    private final int id;
    private final String name;
    private final String fileName;
    private final Format format;

    /**
     * A clip chosen by the user, not yet stored.
     * @param aName the unique name of the clip
     * @param aFileName the name of the chosen file
     * @param aFormat the media format
     */
    public Multimedia(String aName, String aFileName, Format aFormat) {
        this(0, aName, aFileName, aFormat);
    }

    /**
     * @param anId the database id (0 for a clip not yet stored)
     * @param aName the unique name of the clip
     * @param aFileName the file name (the stored name once stored)
     * @param aFormat the media format
     */
    public Multimedia(int anId, String aName, String aFileName, Format aFormat) {
        id = anId;
        name = Objects.requireNonNull(aName);
        fileName = Objects.requireNonNull(aFileName);
        format = Objects.requireNonNull(aFormat);
    }

    /**
     * @return the database id (0 for a clip not yet stored)
     */
    public int getId() {
        return id;
    }

    /**
     * @return the unique name of the clip
     */
    public String getName() {
        return name;
    }

    /**
     * @return the file name (the stored name once stored)
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return the media format
     */
    public Format getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Multimedia)) {
            return false;
        }
        Multimedia other = (Multimedia) o;
        return id == other.id && name.equals(other.name) && fileName.equals(other.fileName) && format == other.format;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, fileName, format);
    }

    @Override
    public String toString() {
        return name;
    }
}
