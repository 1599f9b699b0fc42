// Stand-in for the maker's com.symelin.common.dataobjects library (DBTrain): trains and cars over JDBC (H2).
package com.symelin.common.dataobjects;

import com.symelin.common.database.validation.ValidateFailMessages;
import com.symelin.foundation.DataObject;

import java.sql.SQLException;

/**
 * A train (consist): its cars are its elements. Table TRAIN; deleting a train deletes its elements.
 */
public class DBTrain extends DataObject {

    /** The table. */
    public static final String TABLE = "TRAIN";

    private DBTrainElementManager elements;

    /**
     * An empty train row (saved as a new row).
     */
    public DBTrain() {
        super(TABLE, "TRAIN_ID");
    }

    /**
     * The train row with the given key, loaded.
     * @param id the key (TRAIN_ID).
     */
    public DBTrain(int id) {
        this();
        setPrimaryKey(id);
        load();
    }

    /**
     * @return the train id (key).
     */
    public int getTrainId() {
        return getInt("TRAIN_ID");
    }

    /**
     * @param value the train id (key).
     */
    public void setTrainId(int value) {
        set("TRAIN_ID", value);
    }

    /**
     * @return the train name.
     */
    public String getDescription() {
        return getString("DESCRIPTION");
    }

    /**
     * @param value the train name.
     */
    public void setTrainDescription(String value) {
        set("DESCRIPTION", value);
    }

    /**
     * @return the train type id.
     */
    public int getTrainTypeId() {
        return getInt("TRAIN_TYPE_ID");
    }

    /**
     * @param value the train type id.
     */
    public void setTrainTypeId(int value) {
        set("TRAIN_TYPE_ID", value);
    }

    /**
     * @return the train type, or null if unknown.
     */
    public DBTrainType getTrainType() {
        return loadByKey(new DBTrainType(), getTrainTypeId());
    }

    /**
     * The train's elements (cars in order), the same list on every call: loaded on the first
     * call, then changed in memory (add, clear) and saved with its own save().
     * @return the elements.
     */
    public DBTrainElementManager getElements() {
        if (elements == null) {
            elements = new DBTrainElementManager(this);
        }
        return elements;
    }

    /**
     * Deleting a train deletes its elements first.
     */
    @Override
    public void saveOrThrow() throws SQLException {
        if (isMarkedForDelete() && getTrainId() != 0) {
            execute("DELETE FROM TRAIN_ELEMENT WHERE TRAIN_ID = ?", getTrainId());
        }
        super.saveOrThrow();
    }

    /**
     * A train needs a name.
     */
    @Override
    protected void validate(ValidateFailMessages messages) {
        if (getDescription() == null || getDescription().trim().isEmpty()) {
            messages.addError("The train has no name.");
        }
    }
}
