// Stand-in for the maker's com.symelin.eventscript GUI library (AbstractEditModel): base class of editor models.
package com.symelin.eventscript.gui.edit.common.model.impl;

import com.symelin.eventscript.gui.edit.common.model.IEditModel;
import com.symelin.eventscript.gui.edit.validation.ValidationResult;
import com.symelin.foundation.Model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class of editor models. Subclasses declare the enum of changes they fire, reset themselves in
 * {@link #doReset()} and check their state in {@link #revalidate()}. Changes fired internally while the model
 * resets are collected and reported once, after the reset has finished.
 */
public abstract class AbstractEditModel extends Model implements IEditModel {

    private Class<? extends Enum<?>> validChangeEnum;
    private boolean resetting = false;
    private final Set<Enum<?>> pendingChanges = new LinkedHashSet<>();

    /** Creates the model. */
    protected AbstractEditModel() {
    }

    /**
     * Declares the enum whose constants this model fires; firing any other change is an error.
     *
     * @param aChangeEnum the change enum class
     */
    protected final void setValidChangeEnum(Class<? extends Enum<?>> aChangeEnum) {
        validChangeEnum = aChangeEnum;
    }

    /**
     * Notifies listeners of a change.
     *
     * @param aChange the change, a constant of the declared change enum
     * @param aExternal true if the change was requested from outside the model; false if the model made it
     *            itself (changes of the latter kind made during a reset are reported when the reset ends)
     */
    protected final void fireModelChangedEvent(Enum<?> aChange, boolean aExternal) {
        if (validChangeEnum != null && !validChangeEnum.isInstance(aChange)) {
            throw new IllegalArgumentException(aChange + " is not a change of " + validChangeEnum.getName());
        }
        if (resetting && !aExternal) {
            pendingChanges.add(aChange);
        } else {
            fireModelChangedEvent(aChange);
        }
    }

    @Override
    protected void onCreate() {
        // nothing to attach by default
    }

    @Override
    protected void onDestroy() {
        // nothing to detach by default
    }

    @Override
    public final void reset() {
        resetting = true;
        try {
            doReset();
        } finally {
            resetting = false;
        }
        List<Enum<?>> changes = new ArrayList<>(pendingChanges);
        pendingChanges.clear();
        for (Enum<?> change : changes) {
            fireModelChangedEvent(change);
        }
    }

    @Override
    public final ValidationResult validate() {
        return revalidate();
    }

    /** Puts the model's values back to their initial state. */
    protected abstract void doReset();

    /**
     * Checks the current values of the model.
     *
     * @return the validation result
     */
    protected abstract ValidationResult revalidate();
}
