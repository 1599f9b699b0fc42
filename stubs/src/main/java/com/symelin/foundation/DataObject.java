// Stand-in for the maker's com.symelin.foundation data-object library (DataObject): one table row over JDBC (H2).
package com.symelin.foundation;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.database.validation.ValidateFailMessages;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/*
 * HOW TO WRITE A THIN DATA-OBJECT CLASS (e.g. com.symelin.common.dataobjects.DBTrain):
 *
 *  - Table: the class name without "DB", in upper snake case (DBTrainGroupAssoc -> TRAIN_GROUP_ASSOC);
 *    key: one INT column <TABLE>_ID (TRAIN_ID) declared "INT AUTO_INCREMENT PRIMARY KEY" in the
 *    schema, unless the program names the key otherwise (DBSimInstructor: USER_ID). Columns: upper
 *    snake case of the property (getTrainTypeId -> TRAIN_TYPE_ID, getDescription -> DESCRIPTION).
 *
 *      public class DBTrain extends DataObject {
 *          public static final String TABLE = "TRAIN";
 *          public DBTrain() { super(TABLE, "TRAIN_ID"); }
 *          public int getTrainId() { return getInt("TRAIN_ID"); }
 *          public void setTrainId(int id) { set("TRAIN_ID", id); }
 *          public String getDescription() { return getString("DESCRIPTION"); }
 *          public void setDescription(String d) { set("DESCRIPTION", d); }
 *          // relation: load the referenced row by key (null if none)
 *          public DBTrainType getTrainType() { return loadByKey(new DBTrainType(), getInt("TRAIN_TYPE_ID")); }
 *          // one-to-many: a manager filtered on this row's key
 *          public DBTrainElementManager getElements() { ... new DBTrainElementManager(this) ... }
 *      }
 *
 *  - Typed columns also work: public static final Column<Integer> TRAIN_ID = new Column<>("TRAIN_ID",
 *    Integer.class); obj.getValue(TRAIN_ID), obj.setValue(TRAIN_ID, 3).
 *  - Getters/setters use the helpers get/set, getInt/getInteger, getLong, getDouble, getFloat,
 *    getString, getBoolean, getDate (java.util.Date; setting a java.util.Date stores a Timestamp).
 *    getInt of a NULL column is 0; the key is "unset" while it is null or 0, and save() then
 *    inserts and reads the generated key back. A new object whose key was set is saved by MERGE
 *    (insert or update). setNew() on a loaded object drops the key (the save inserts a copy).
 *  - Base members the program calls: load()/reload() (by key, true if found), save() (insert,
 *    update, or delete if markForDelete() was called), saveOrThrow(), delete(), setNew(),
 *    isNew(), markForDelete(), getSaveException(), getState(), keyEquals(other),
 *    validate()/validateAndSave() (override validate(ValidateFailMessages) and
 *    validateDelete(ValidateFailMessages) to add rules), getValidationFailMessages(), clone().
 *    For subclasses: loadWhere(condition, params...), loadByKey(obj, key), loadList(factory,
 *    condition, params...), execute(sql, ...),
 *    queryInt(sql, ...). A constructor taking the key (new DBTrain(id)) sets it and loads.
 *  - Save rules (cascades) go in an override of saveOrThrow() (save() calls it).
 *  - A manager extends DataObjectManager<DBTrain> (an ArrayList): constructor calls
 *    super(DBTrain::new) and, for a parent, addFilter("PARENT_ID", parent.getParentId()) (or
 *    addDynamicFilter("TRAIN_ID", train::getTrainId) for a parent not saved yet); optionally
 *    setOrderBy("DESCRIPTION") or setWhere("SQL condition with ?", params...). The program
 *    expects a manager built for a parent to be loaded already: such constructors call load().
 *    Base: load()/reload()/loadAll(), getCount(), getItemAt(i), addObject(), save(),
 *    markForDelete(), findByKey(id), getSaveException(); typed accessors like
 *    getTrainAt(i) { return get(i); }. A shared, loaded instance:
 *    public static DBCarManager getReference() { return reference(DBCarManager.class, DBCarManager::new); }
 */

/**
 * One row of one table, with the row's column values by (upper-case) column name. A data object
 * knows its table and its integer key column; it is loaded by key, and saved by inserting (with a
 * generated key unless one was set), updating or deleting its row on the connection of
 * {@link DatabaseService#getDefaultService()}.
 */
public abstract class DataObject implements Cloneable {

    private final String tableName;
    private final String keyColumn;
    private Map<String, Object> values = new LinkedHashMap<>();
    private boolean isNew = true;
    private boolean markedForDelete;
    private boolean modified;
    private Exception saveException;
    private ValidateFailMessages validationFailMessages = new ValidateFailMessages();

    /**
     * @param tableName the table.
     * @param keyColumn the integer key column.
     */
    protected DataObject(String tableName, String keyColumn) {
        this.tableName = tableName.toUpperCase(Locale.ROOT);
        this.keyColumn = keyColumn.toUpperCase(Locale.ROOT);
    }

    /**
     * @return the table. (Not getTableName: some data objects have a static method of that name.)
     */
    public String getTable() {
        return tableName;
    }

    /**
     * @return the key column.
     */
    public String getKeyColumn() {
        return keyColumn;
    }

    /**
     * @return the key, 0 while unset.
     */
    public int getPrimaryKey() {
        return getInt(keyColumn);
    }

    /**
     * @param key the key.
     */
    public void setPrimaryKey(int key) {
        set(keyColumn, key);
    }

    // ---- column values ----

    /**
     * A typed column, for {@link DataObject#getValue(Column)} and {@link DataObject#setValue(Column, Object)}.
     * @param <V> the Java type of its values (Integer, Long, Double, Float, String, Boolean, java.util.Date).
     */
    public static final class Column<V> {
        private final String name;
        private final Class<V> type;

        /**
         * @param name the column's name.
         * @param type the Java type of its values.
         */
        public Column(String name, Class<V> type) {
            this.name = name.toUpperCase(Locale.ROOT);
            this.type = type;
        }

        /**
         * @return the column's name.
         */
        public String getName() {
            return name;
        }

        /**
         * @return the Java type of its values.
         */
        public Class<V> getType() {
            return type;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * @param <V> the column's type.
     * @param column the column.
     * @return its value converted to the column's type (null if NULL).
     */
    public <V> V getValue(Column<V> column) {
        String name = column.getName();
        if (get(name) == null) {
            return null;
        }
        Class<V> type = column.getType();
        Object v;
        if (type == Integer.class) {
            v = getInt(name);
        } else if (type == Long.class) {
            v = getLong(name);
        } else if (type == Double.class) {
            v = getDouble(name);
        } else if (type == Float.class) {
            v = getFloat(name);
        } else if (type == Boolean.class) {
            v = getBoolean(name);
        } else if (type == String.class) {
            v = getString(name);
        } else if (java.util.Date.class.isAssignableFrom(type)) {
            v = getDate(name);
        } else {
            v = get(name);
        }
        return type.cast(v);
    }

    /**
     * @param <V> the column's type.
     * @param column the column.
     * @param value its new value (may be null).
     */
    public <V> void setValue(Column<V> column, V value) {
        set(column.getName(), value);
    }

    /**
     * @param column the column.
     * @return its value (null if unset or NULL).
     */
    protected Object get(String column) {
        return values.get(column.toUpperCase(Locale.ROOT));
    }

    /**
     * Sets a column value; a java.util.Date is stored as a Timestamp.
     * @param column the column.
     * @param value the value (may be null).
     */
    protected void set(String column, Object value) {
        Object stored = value;
        if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                && !(value instanceof java.sql.Time) && !(value instanceof Timestamp)) {
            stored = new Timestamp(((java.util.Date) value).getTime());
        } else if (value instanceof Enum<?>) {
            stored = ((Enum<?>) value).name();
        }
        values.put(column.toUpperCase(Locale.ROOT), stored);
        modified = true;
    }

    /**
     * @param column the column.
     * @return the value as an int, 0 if NULL.
     */
    protected int getInt(String column) {
        Object v = get(column);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        return v == null ? 0 : Integer.parseInt(v.toString().trim());
    }

    /**
     * @param column the column.
     * @return the value as an Integer, null if NULL.
     */
    protected Integer getInteger(String column) {
        return get(column) == null ? null : getInt(column);
    }

    /**
     * @param column the column.
     * @return the value as a long, 0 if NULL.
     */
    protected long getLong(String column) {
        Object v = get(column);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? 0L : Long.parseLong(v.toString().trim());
    }

    /**
     * @param column the column.
     * @return the value as a double, 0 if NULL.
     */
    protected double getDouble(String column) {
        Object v = get(column);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v == null ? 0.0 : Double.parseDouble(v.toString().trim());
    }

    /**
     * @param column the column.
     * @return the value as a float, 0 if NULL.
     */
    protected float getFloat(String column) {
        return (float) getDouble(column);
    }

    /**
     * @param column the column.
     * @return the value as a String, null if NULL.
     */
    protected String getString(String column) {
        Object v = get(column);
        return v == null ? null : v.toString();
    }

    /**
     * @param column the column.
     * @return the value as a boolean (non-zero numbers and "Y"/"true" are true), false if NULL.
     */
    protected boolean getBoolean(String column) {
        Object v = get(column);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        if (v == null) {
            return false;
        }
        String s = v.toString().trim();
        return s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true") || s.equals("1");
    }

    /**
     * @param column the column.
     * @return the value as a java.util.Date (a Timestamp), null if NULL.
     */
    protected java.util.Date getDate(String column) {
        Object v = get(column);
        if (v instanceof java.util.Date) {
            return (java.util.Date) v;
        }
        if (v instanceof java.time.LocalDateTime) {
            return Timestamp.valueOf((java.time.LocalDateTime) v);
        }
        if (v instanceof java.time.LocalDate) {
            return java.sql.Date.valueOf((java.time.LocalDate) v);
        }
        if (v instanceof java.time.OffsetDateTime) {
            return Timestamp.from(((java.time.OffsetDateTime) v).toInstant());
        }
        return null;
    }

    // ---- state ----

    /** {@link #getState()}: loaded (or saved) and not changed since. */
    public static final int STATE_UNCHANGED = 0;
    /** {@link #getState()}: loaded (or saved) and changed since. */
    public static final int STATE_MODIFIED = 1;
    /** {@link #getState()}: not yet inserted. */
    public static final int STATE_NEW = 2;
    /** {@link #getState()}: marked for delete. */
    public static final int STATE_DELETE = 3;

    /**
     * @return STATE_DELETE, STATE_NEW, STATE_MODIFIED or STATE_UNCHANGED.
     */
    public int getState() {
        if (markedForDelete) {
            return STATE_DELETE;
        }
        if (isNew) {
            return STATE_NEW;
        }
        return modified ? STATE_MODIFIED : STATE_UNCHANGED;
    }

    /**
     * @param other another data object.
     * @return true if it is of the same class and has the same key (unset keys are equal too).
     */
    public boolean keyEquals(DataObject other) {
        return other != null && other.getClass() == getClass() && getPrimaryKey() == other.getPrimaryKey();
    }

    /**
     * @return true until the row has been loaded or inserted.
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * Makes the next save insert a new row. A loaded object becomes a copy: its key is dropped
     * and a new one generated; an object never loaded keeps the key set on it.
     */
    public void setNew() {
        if (!isNew) {
            values.remove(keyColumn);
        }
        isNew = true;
        markedForDelete = false;
    }

    /**
     * Makes the next save delete the row.
     */
    public void markForDelete() {
        markedForDelete = true;
    }

    /**
     * @return true if the next save deletes the row.
     */
    public boolean isMarkedForDelete() {
        return markedForDelete;
    }

    /**
     * @return the error of the last failed save or delete, null after a success.
     */
    public Exception getSaveException() {
        return saveException;
    }

    // ---- database ----

    /**
     * @return the connection of the default database service.
     * @throws SQLException if the database cannot be opened.
     */
    protected static Connection getConnection() throws SQLException {
        return DatabaseService.getDefaultService().getConnection();
    }

    /**
     * Loads the row with this object's key.
     * @return true if found.
     */
    public boolean load() {
        Object key = get(keyColumn);
        return key != null && loadFirst(keyColumn + " = ?", " " + key, key);
    }

    /**
     * Loads the first row (in key order) meeting an SQL condition, e.g. for a lookup by a
     * column other than the key.
     * @param condition the condition, with ? parameters, e.g. "USER_ID = ? AND GROUP_ID = ?".
     * @param params the parameters.
     * @return true if found.
     */
    protected boolean loadWhere(String condition, Object... params) {
        return loadFirst(condition + " ORDER BY " + keyColumn, " where " + condition, params);
    }

    /**
     * Loads the first row of this table that the query selects.
     * @param query what follows WHERE in the query, with ? parameters.
     * @param what what is loaded, for the error message.
     * @param params the parameters (enum constants are passed by name).
     * @return true if found.
     */
    private boolean loadFirst(String query, String what, Object... params) {
        try (PreparedStatement ps = getConnection().prepareStatement(
                "SELECT * FROM " + tableName + " WHERE " + query)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i] instanceof Enum<?> ? ((Enum<?>) params[i]).name() : params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return false;
                }
                loadFrom(rs);
                return true;
            }
        } catch (SQLException x) {
            DataObjectManager.logError("Cannot load " + tableName + what, x);
            return false;
        }
    }

    /**
     * Loads the row with this object's key again, dropping unsaved changes.
     * @return true if found.
     */
    public boolean reload() {
        return load();
    }

    /**
     * Takes the values of the result set's current row.
     * @param rs the result set.
     * @throws SQLException on a database error.
     */
    protected void loadFrom(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        values.clear();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            Object value = rs.getObject(i);
            if (value instanceof Clob) {
                // Text of a CLOB column (e.g. SCENARIO_SCRIPT.SCRIPT_XML), read while the row is current.
                Clob clob = (Clob) value;
                value = clob.getSubString(1, (int) clob.length());
            }
            values.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), value);
        }
        isNew = false;
        markedForDelete = false;
        modified = false;
    }

    /**
     * Saves: deletes the row if marked for delete, else inserts it (if new) or updates it.
     * @return true if saved; else see {@link #getSaveException()}.
     */
    public boolean save() {
        try {
            saveOrThrow();
            return true;
        } catch (SQLException x) {
            return false;
        }
    }

    /**
     * As {@link #save()}, throwing the error.
     * @throws SQLException on a database error.
     */
    public void saveOrThrow() throws SQLException {
        saveException = null;
        try {
            if (markedForDelete) {
                if (getPrimaryKey() != 0) {
                    deleteRow();
                }
            } else if (isNew) {
                insert();
            } else {
                update();
            }
            modified = false;
        } catch (SQLException x) {
            saveException = x;
            throw x;
        }
    }

    /**
     * Deletes the row now.
     * @return true if deleted (or never saved); else see {@link #getSaveException()}.
     */
    public boolean delete() {
        markForDelete();
        return save();
    }

    private void insert() throws SQLException {
        List<String> columns = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            boolean unsetKey = e.getKey().equals(keyColumn)
                    && (e.getValue() == null || (e.getValue() instanceof Number && ((Number) e.getValue()).longValue() == 0));
            if (!unsetKey) {
                columns.add(e.getKey());
            }
        }
        // With a key set, the row may exist already: MERGE updates it, or inserts it.
        boolean keySet = columns.contains(keyColumn);
        String sql;
        if (columns.isEmpty()) {
            sql = "INSERT INTO " + tableName + " DEFAULT VALUES";
        } else {
            sql = (keySet ? "MERGE INTO " : "INSERT INTO ") + tableName + " (" + String.join(", ", columns) + ")"
                    + (keySet ? " KEY (" + keyColumn + ")" : "") + " VALUES ("
                    + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
        }
        try (PreparedStatement ps = keySet ? getConnection().prepareStatement(sql)
                : getConnection().prepareStatement(sql, new String[] {keyColumn})) {
            for (int i = 0; i < columns.size(); i++) {
                ps.setObject(i + 1, values.get(columns.get(i)));
            }
            ps.executeUpdate();
            if (!keySet) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next()) {
                        values.put(keyColumn, keys.getInt(1));
                    }
                }
            }
        }
        isNew = false;
    }

    private void update() throws SQLException {
        List<String> columns = new ArrayList<>(values.keySet());
        columns.remove(keyColumn);
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(tableName).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
        }
        sql.append(" WHERE ").append(keyColumn).append(" = ?");
        try (PreparedStatement ps = getConnection().prepareStatement(sql.toString())) {
            for (int i = 0; i < columns.size(); i++) {
                ps.setObject(i + 1, values.get(columns.get(i)));
            }
            ps.setObject(columns.size() + 1, get(keyColumn));
            if (ps.executeUpdate() == 0) {
                throw new SQLException("No " + tableName + " row with " + keyColumn + " = " + get(keyColumn));
            }
        }
    }

    private void deleteRow() throws SQLException {
        try (PreparedStatement ps = getConnection().prepareStatement(
                "DELETE FROM " + tableName + " WHERE " + keyColumn + " = ?")) {
            ps.setObject(1, get(keyColumn));
            ps.executeUpdate();
        }
        isNew = true;
        markedForDelete = false;
    }

    /**
     * Runs an update statement (e.g. deleting child rows) on the default connection.
     * @param sql the statement, with ? parameters.
     * @param params the parameters.
     * @return the number of rows changed.
     * @throws SQLException on a database error.
     */
    protected static int execute(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    /**
     * Runs a query returning one number, e.g. a COUNT(*).
     * @param sql the query, with ? parameters.
     * @param params the parameters.
     * @return the number of the first column of the first row, 0 if none.
     * @throws SQLException on a database error.
     */
    protected static int queryInt(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    /**
     * Loads the row of the given (empty) object with the given key: for relations.
     * @param <D> the object's class.
     * @param target the empty object.
     * @param key the key.
     * @return the loaded object, or null if the key is 0 or no such row exists.
     */
    protected static <D extends DataObject> D loadByKey(D target, int key) {
        if (key == 0) {
            return null;
        }
        target.setPrimaryKey(key);
        return target.load() ? target : null;
    }

    /**
     * Loads the rows meeting an SQL condition, in key order: for lists without a manager class.
     * @param <D> the data-object class.
     * @param factory makes an empty data object (e.g. DBSessionData::new).
     * @param condition the condition with ? parameters, or null for all rows.
     * @param params the parameters.
     * @return the loaded data objects (empty on a database error, which is logged).
     */
    protected static <D extends DataObject> List<D> loadList(java.util.function.Supplier<D> factory,
            String condition, Object... params) {
        D prototype = factory.get();
        String sql = "SELECT * FROM " + prototype.getTable()
                + (condition == null ? "" : " WHERE " + condition) + " ORDER BY " + prototype.getKeyColumn();
        List<D> result = new ArrayList<>();
        try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    D item = factory.get();
                    item.loadFrom(rs);
                    result.add(item);
                }
            }
        } catch (SQLException x) {
            DataObjectManager.logError("Cannot load " + prototype.getTable(), x);
        }
        return result;
    }

    // ---- validation ----

    /**
     * Checks the values; override {@link #validate(ValidateFailMessages)} to add rules.
     * @return true if there is no error (see {@link #getValidationFailMessages()}).
     */
    public boolean validate() {
        validationFailMessages = new ValidateFailMessages();
        if (markedForDelete) {
            validateDelete(validationFailMessages);
        } else {
            validate(validationFailMessages);
        }
        return !validationFailMessages.hasErrors();
    }

    /**
     * Adds the failures of this object's rules for saving; none by default.
     * @param messages where to add them.
     */
    protected void validate(ValidateFailMessages messages) {
    }

    /**
     * Adds the failures of this object's rules for deleting (when marked for delete); none by default.
     * @param messages where to add them.
     */
    protected void validateDelete(ValidateFailMessages messages) {
    }

    /**
     * @return the messages of the last {@link #validate()}.
     */
    public ValidateFailMessages getValidationFailMessages() {
        return validationFailMessages;
    }

    /**
     * Validates, then saves if valid.
     * @return true if valid and saved.
     */
    public boolean validateAndSave() {
        if (!validate()) {
            saveException = new SQLException("Validation failed: "
                    + validationFailMessages.getMostSevereMessage().getMessage());
            return false;
        }
        return save();
    }

    // ---- object ----

    @Override
    public DataObject clone() {
        try {
            DataObject copy = (DataObject) super.clone();
            copy.values = new LinkedHashMap<>(values);
            copy.validationFailMessages = new ValidateFailMessages();
            return copy;
        } catch (CloneNotSupportedException x) {
            throw new IllegalStateException(x);
        }
    }

    /**
     * Two data objects are equal if they are of the same class and have the same non-zero key;
     * one without a key equals only itself. (Putting an object in a hash set before its first
     * save, which sets the key, loses it there.)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DataObject other = (DataObject) o;
        return getPrimaryKey() != 0 && getPrimaryKey() == other.getPrimaryKey();
    }

    @Override
    public int hashCode() {
        int key = getPrimaryKey();
        return key == 0 ? System.identityHashCode(this) : Objects.hash(getClass().getName(), key);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
