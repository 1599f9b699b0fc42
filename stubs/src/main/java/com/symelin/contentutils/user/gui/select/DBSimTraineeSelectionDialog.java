// Stand-in for the maker's com.symelin.contentutils library (DBSimTraineeSelectionDialog): picks a trainee.
package com.symelin.contentutils.user.gui.select;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBSimTrainee;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.gui.components.GenericDialog;
import com.symelin.gui.language.NaturalStringComparator;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

/**
 * A dialog listing trainees, optionally only those of one user group, for the user to pick one.
 */
public class DBSimTraineeSelectionDialog extends GenericDialog<DBSimTrainee, DBUserGroup> {

    /**
     * Supplies the trainees and user groups the dialog offers.
     */
    public interface ITraineeCache {

        /** @return all trainees to offer */
        Collection<DBSimTrainee> getAllTrainees();

        /** @return the user groups containing trainees */
        Collection<DBUserGroup> getTraineeUserGroups();

        /**
         * @param group a user group
         * @return the trainees of the group (null or empty if none)
         */
        Collection<DBSimTrainee> getTrainees(DBUserGroup group);
    }

    private final ITraineeCache cache;

    /**
     * @param owner the owner window
     * @param modal whether the dialog blocks its owner while shown
     * @param aCache supplies the trainees and groups
     */
    public DBSimTraineeSelectionDialog(Window owner, boolean modal, ITraineeCache aCache) {
        super(owner, t("Select Trainee"), modal, t("Trainees:"));
        cache = Objects.requireNonNull(aCache);
        updateFilterData();
        updateTableData();
    }

    /**
     * @return the trainee chosen when the dialog was last shown, or null if cancelled
     */
    public DBSimTrainee getSelectedTrainee() {
        return getSelectedItem();
    }

    @Override
    protected String[] getTableColumnNames() {
        return new String[] { t("Name"), t("Driver Number"), t("Work Location") };
    }

    @Override
    protected String getTableValueAt(int column, DBSimTrainee item) {
        switch (column) {
            case 0:
                return DBSimUserFormatter.getDisplayName(item.getUser());
            case 1:
                return item.getDriverNumber();
            default:
                return item.getWorkLocation();
        }
    }

    @Override
    protected void refreshData() {
        // the cache is read afresh by each update
    }

    @Override
    protected Collection<DBSimTrainee> getTableItems() {
        return sortByName(cache.getAllTrainees());
    }

    @Override
    protected Collection<DBSimTrainee> getTableItems(DBUserGroup filter) {
        return sortByName(cache.getTrainees(filter));
    }

    @Override
    protected Collection<DBUserGroup> getFilters() {
        Collection<DBUserGroup> groups = cache.getTraineeUserGroups();
        return groups == null ? Collections.emptyList()
                : NaturalStringComparator.createSortedCopy(groups, this::getFilterName);
    }

    @Override
    protected String getFilterName(DBUserGroup filter) {
        return filter.getUserGroupName();
    }

    private static Collection<DBSimTrainee> sortByName(Collection<DBSimTrainee> trainees) {
        return trainees == null ? Collections.emptyList()
                : NaturalStringComparator.createSortedCopy(trainees, i -> DBSimUserFormatter.getDisplayName(i.getUser()));
    }
}
