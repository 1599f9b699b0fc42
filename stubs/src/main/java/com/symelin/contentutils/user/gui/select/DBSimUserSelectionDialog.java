// Stand-in for the maker's com.symelin.contentutils library (shared by DBSimInstructorSelectionDialog and DBSimTraineeSelectionDialog): picks a user.
package com.symelin.contentutils.user.gui.select;

import com.symelin.common.dataobjects.DBSimUser;
import com.symelin.common.dataobjects.DBUserGroup;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.gui.components.GenericDialog;
import com.symelin.gui.language.NaturalStringComparator;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A dialog listing users of one kind (instructors or trainees) by name, optionally only those of one user
 * group, for the user to pick one.
 *
 * @param <U> the kind of user
 */
abstract class DBSimUserSelectionDialog<U> extends GenericDialog<U, DBUserGroup> {

    private final Supplier<Collection<U>> allUsers;
    private final Supplier<Collection<DBUserGroup>> userGroups;
    private final Function<DBUserGroup, Collection<U>> usersOfGroup;
    private final Function<U, DBSimUser> userOf;

    /**
     * @param owner the owner window
     * @param title the dialog title
     * @param modal whether the dialog blocks its owner while shown
     * @param tableTitle the text above the table
     * @param aAllUsers supplies all users to offer
     * @param aUserGroups supplies the user groups containing such users
     * @param aUsersOfGroup gives the users of a group (null or empty if none)
     * @param aUserOf gives the user row of a user
     */
    DBSimUserSelectionDialog(Window owner, String title, boolean modal, String tableTitle,
            Supplier<Collection<U>> aAllUsers, Supplier<Collection<DBUserGroup>> aUserGroups,
            Function<DBUserGroup, Collection<U>> aUsersOfGroup, Function<U, DBSimUser> aUserOf) {
        super(owner, title, modal, tableTitle);
        allUsers = aAllUsers;
        userGroups = aUserGroups;
        usersOfGroup = aUsersOfGroup;
        userOf = aUserOf;
        updateFilterData();
        updateTableData();
    }

    /**
     * @param item a user
     * @return the user's name as shown
     */
    final String getDisplayName(U item) {
        return DBSimUserFormatter.getDisplayName(userOf.apply(item));
    }

    @Override
    protected void refreshData() {
        // the cache is read afresh by each update
    }

    @Override
    protected Collection<U> getTableItems() {
        return sortByName(allUsers.get());
    }

    @Override
    protected Collection<U> getTableItems(DBUserGroup filter) {
        return sortByName(usersOfGroup.apply(filter));
    }

    @Override
    protected Collection<DBUserGroup> getFilters() {
        Collection<DBUserGroup> groups = userGroups.get();
        return groups == null ? Collections.emptyList()
                : NaturalStringComparator.createSortedCopy(groups, this::getFilterName);
    }

    @Override
    protected String getFilterName(DBUserGroup filter) {
        return filter.getUserGroupName();
    }

    private Collection<U> sortByName(Collection<U> users) {
        return users == null ? Collections.emptyList()
                : NaturalStringComparator.createSortedCopy(users, this::getDisplayName);
    }
}
