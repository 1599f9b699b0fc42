// Stand-in for the maker's com.symelin.contentutils library (DBSimInstructorSelectionDialog): picks an instructor.
package com.symelin.contentutils.user.gui.select;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.gui.components.GenericDialog;
import com.symelin.gui.language.NaturalStringComparator;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

/**
 * A dialog listing instructors, optionally only those of one user group, for the user to pick one.
 */
public class DBSimInstructorSelectionDialog extends GenericDialog<DBSimInstructor, DBUserGroup> {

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

    private final IInstructorCache cache;

    /**
     * @param owner the owner window
     * @param modal whether the dialog blocks its owner while shown
     * @param aCache supplies the instructors and groups
     */
    public DBSimInstructorSelectionDialog(Window owner, boolean modal, IInstructorCache aCache) {
        super(owner, t("Select Instructor"), modal, t("Instructors:"));
        cache = Objects.requireNonNull(aCache);
        updateFilterData();
        updateTableData();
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
        return DBSimUserFormatter.getDisplayName(item.getUser());
    }

    @Override
    protected void refreshData() {
        // the cache is read afresh by each update
    }

    @Override
    protected Collection<DBSimInstructor> getTableItems() {
        return sortByName(cache.getAllInstructors());
    }

    @Override
    protected Collection<DBSimInstructor> getTableItems(DBUserGroup filter) {
        return sortByName(cache.getInstructors(filter));
    }

    @Override
    protected Collection<DBUserGroup> getFilters() {
        Collection<DBUserGroup> groups = cache.getInstructorUserGroups();
        return groups == null ? Collections.emptyList()
                : NaturalStringComparator.createSortedCopy(groups, this::getFilterName);
    }

    @Override
    protected String getFilterName(DBUserGroup filter) {
        return filter.getUserGroupName();
    }

    private static Collection<DBSimInstructor> sortByName(Collection<DBSimInstructor> instructors) {
        return instructors == null ? Collections.emptyList()
                : NaturalStringComparator.createSortedCopy(instructors, i -> DBSimUserFormatter.getDisplayName(i.getUser()));
    }
}
