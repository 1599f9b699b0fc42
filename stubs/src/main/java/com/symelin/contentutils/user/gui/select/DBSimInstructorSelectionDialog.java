// Stand-in for the maker's com.symelin.contentutils library (DBSimInstructorSelectionDialog): picks an instructor.
package com.symelin.contentutils.user.gui.select;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.dataobjects.DBUserGroup;

import java.awt.Window;
import java.util.Collection;

/**
 * A dialog listing instructors, optionally only those of one user group, for the user to pick one.
 */
public class DBSimInstructorSelectionDialog extends DBSimUserSelectionDialog<DBSimInstructor> {

    /**
     * Supplies the instructors and user groups the dialog offers.
     */
    public interface IInstructorCache {

        /** @return all instructors to offer */
        Collection<DBSimInstructor> getAllInstructors();

        /** @return the user groups containing instructors */
        Collection<DBUserGroup> getInstructorUserGroups();

        /**
         * @param group a user group
         * @return the instructors of the group (null or empty if none)
         */
        Collection<DBSimInstructor> getInstructors(DBUserGroup group);
    }

    /**
     * @param owner the owner window
     * @param modal whether the dialog blocks its owner while shown
     * @param aCache supplies the instructors and groups
     */
    public DBSimInstructorSelectionDialog(Window owner, boolean modal, IInstructorCache aCache) {
        super(owner, t("Select Instructor"), modal, t("Instructors:"), aCache::getAllInstructors, aCache::getInstructorUserGroups,
                aCache::getInstructors, DBSimInstructor::getUser);
    }

    /**
     * @return the instructor chosen when the dialog was last shown, or null if cancelled
     */
    public DBSimInstructor getSelectedInstructor() {
        return getSelectedItem();
    }

    @Override
    protected String[] getTableColumnNames() {
        return new String[] { t("Name") };
    }

    @Override
    protected String getTableValueAt(int column, DBSimInstructor item) {
        return getDisplayName(item);
    }
}
