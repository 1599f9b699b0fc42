// Stand-in for the maker's com.symelin.contentutils library (DBSimTraineeSelectionDialog): picks a trainee.
package com.symelin.contentutils.user.gui.select;

import static com.symelin.contentutils.i18n.ContentUtilsI18N.t;

import com.symelin.common.dataobjects.DBSimTrainee;
import com.symelin.common.dataobjects.DBUserGroup;

import java.awt.Window;
import java.util.Collection;

/**
 * A dialog listing trainees, optionally only those of one user group, for the user to pick one.
 */
public class DBSimTraineeSelectionDialog extends DBSimUserSelectionDialog<DBSimTrainee> {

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

    /**
     * @param owner the owner window
     * @param modal whether the dialog blocks its owner while shown
     * @param aCache supplies the trainees and groups
     */
    public DBSimTraineeSelectionDialog(Window owner, boolean modal, ITraineeCache aCache) {
        super(owner, t("Select Trainee"), modal, t("Trainees:"), aCache::getAllTrainees, aCache::getTraineeUserGroups,
                aCache::getTrainees, DBSimTrainee::getUser);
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
                return getDisplayName(item);
            case 1:
                return item.getDriverNumber();
            default:
                return item.getWorkLocation();
        }
    }
}
