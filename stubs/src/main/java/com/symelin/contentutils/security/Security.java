// Stand-in for the maker's com.symelin.contentutils library (Security): a plain stand-in for the sign-in service.
// It lists the instructors of the database and checks the password stored in the instructor's row; it grants
// nothing else (no roles, sessions or password hashing).
package com.symelin.contentutils.security;

import com.symelin.common.dataobjects.DBSimInstructor;
import com.symelin.common.dataobjects.DBSimInstructorManager;
import com.symelin.contentutils.scenario.gui.formatter.DBSimUserFormatter;
import com.symelin.gui.i18n.L10nWrapper;
import com.symelin.gui.language.NaturalStringComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sign-in of instructors against the instructor rows of the database.
 */
public final class Security {

    private Security() {
    }

    /**
     * @return the instructors who may sign in, labelled with their names and sorted by them
     */
    public static List<L10nWrapper<DBSimInstructor>> availableLoginAccounts() {
        DBSimInstructorManager instructors = new DBSimInstructorManager();
        instructors.load();
        List<L10nWrapper<DBSimInstructor>> accounts = new ArrayList<>();
        for (DBSimInstructor instructor : instructors) {
            accounts.add(new L10nWrapper<>(DBSimUserFormatter.getDisplayName(instructor.getUser()), instructor));
        }
        accounts.sort(NaturalStringComparator.createNaturalComparator(L10nWrapper::getLocalisedText));
        return accounts;
    }

    /**
     * Checks the password against the one stored in the instructor's row (read afresh).
     *
     * @param anInstructor the instructor signing in
     * @param aPassword the password typed
     * @return true if the password matches
     */
    public static boolean login(DBSimInstructor anInstructor, String aPassword) {
        if (anInstructor == null || aPassword == null) {
            return false;
        }
        DBSimInstructor stored = new DBSimInstructor();
        stored.setPrimaryKey(anInstructor.getUserId());
        if (!stored.load()) {
            return false;
        }
        String password = stored.getPassword();
        return Objects.equals(password == null ? "" : password, aPassword);
    }
}
