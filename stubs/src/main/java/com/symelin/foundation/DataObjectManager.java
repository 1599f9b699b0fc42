// Stand-in for the maker's com.symelin.foundation data-object library (DataObjectManager): a list of rows over JDBC (H2).
package com.symelin.foundation;

import com.symelin.common.database.DatabaseService;
import com.symelin.common.log.Tracer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A list of data objects of one table: {@link #load()} fills it with the rows matching the
 * manager's filters (e.g. the rows of one parent), ordered by the order-by columns (the key by
 * default). See the comment at the top of {@link DataObject} for writing a manager.
 * @param <T> the data-object class.
 */
public abstract class DataObjectManager<T extends DataObject> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
    private static final Map<Class<?>, DataObjectManager<?>> REFERENCES = new HashMap<>();

    private final transient Supplier<T> factory;
    private final String tableName;
    private final String keyColumn;
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> parameters = new ArrayList<>();
    private final List<String> dynamicColumns = new ArrayList<>();
    private final transient List<Supplier<?>> dynamicValues = new ArrayList<>();
    private String orderBy;
    private transient Exception saveException;

    /**
     * @param factory makes an empty data object of the table (e.g. DBTrain::new).
     */
    protected DataObjectManager(Supplier<T> factory) {
        this.factory = factory;
        T prototype = factory.get();
        this.tableName = prototype.getTable();
        this.keyColumn = prototype.getKeyColumn();
        this.orderBy = keyColumn;
    }

    /**
     * Restricts loading to rows whose column equals the value (NULL if the value is null).
     * @param column the column.
     * @param value the value.
     */
    protected void addFilter(String column, Object value) {
        if (value == null) {
            conditions.add(column.toUpperCase(Locale.ROOT) + " IS NULL");
        } else {
            conditions.add(column.toUpperCase(Locale.ROOT) + " = ?");
            parameters.add(value instanceof Enum<?> ? ((Enum<?>) value).name() : value);
        }
    }

    /**
     * Restricts loading to rows whose column equals a value read at each load, e.g. the key of a
     * parent that may not be saved yet: addFilter("TRAIN_ID", train::getTrainId).
     * @param column the column.
     * @param value gives the value.
     */
    protected void addDynamicFilter(String column, Supplier<?> value) {
        dynamicColumns.add(column.toUpperCase(Locale.ROOT));
        dynamicValues.add(value);
    }

    /**
     * Restricts loading to rows meeting an SQL condition (ANDed with the other filters).
     * @param condition the condition, with ? parameters.
     * @param params the parameters.
     */
    protected void setWhere(String condition, Object... params) {
        conditions.add("(" + condition + ")");
        Collections.addAll(parameters, params);
    }

    /**
     * Removes all filters: load() then loads every row.
     */
    protected void clearFilters() {
        conditions.clear();
        parameters.clear();
        dynamicColumns.clear();
        dynamicValues.clear();
    }

    /**
     * @param orderBy the ORDER BY list, e.g. "DESCRIPTION, TRAIN_ID".
     */
    protected void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Replaces the contents with the rows matching the filters.
     * @return true if loaded, false on a database error (logged).
     */
    public boolean load() {
        List<String> where = new ArrayList<>(conditions);
        List<Object> params = new ArrayList<>(parameters);
        for (int i = 0; i < dynamicColumns.size(); i++) {
            Object value = dynamicValues.get(i).get();
            if (value == null) {
                where.add(dynamicColumns.get(i) + " IS NULL");
            } else {
                where.add(dynamicColumns.get(i) + " = ?");
                params.add(value);
            }
        }
        return loadWhere(where, params);
    }

    /**
     * Same as {@link #load()}: reads the rows again.
     * @return true if loaded.
     */
    public boolean reload() {
        return load();
    }

    /**
     * Replaces the contents with all rows of the table, ignoring the filters.
     * @return true if loaded.
     */
    public boolean loadAll() {
        return loadWhere(Collections.emptyList(), Collections.emptyList());
    }

    private boolean loadWhere(List<String> where, List<Object> params) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", where));
        }
        if (orderBy != null && !orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        clear();
        try (PreparedStatement ps = DatabaseService.getDefaultService().getConnection()
                .prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    T item = factory.get();
                    item.loadFrom(rs);
                    add(item);
                }
            }
            return true;
        } catch (SQLException x) {
            logError("Cannot load " + tableName, x);
            return false;
        }
    }

    /**
     * @return the number of data objects.
     */
    public int getCount() {
        return size();
    }

    /**
     * @param index a position.
     * @return the data object at that position.
     */
    public T getItemAt(int index) {
        return get(index);
    }

    /**
     * Adds a new, empty data object at the end.
     * @return the new data object.
     */
    public T addObject() {
        T item = factory.get();
        add(item);
        return item;
    }

    /**
     * @param key a key.
     * @return the loaded data object with that key, or null.
     */
    public T findByKey(int key) {
        for (T item : this) {
            if (item.getPrimaryKey() == key) {
                return item;
            }
        }
        return null;
    }

    /**
     * Marks every data object for delete (the next save deletes them).
     */
    public void markForDelete() {
        for (T item : this) {
            item.markForDelete();
        }
    }

    /**
     * Saves every data object; those deleted leave the list. Stops at the first failure.
     * @return true if all saved; else see {@link #getSaveException()}.
     */
    public boolean save() {
        saveException = null;
        Iterator<T> it = iterator();
        while (it.hasNext()) {
            T item = it.next();
            boolean deleting = item.isMarkedForDelete();
            if (!item.save()) {
                saveException = item.getSaveException();
                return false;
            }
            if (deleting) {
                it.remove();
            }
        }
        return true;
    }

    /**
     * @return the error of the last failed save, null after a success.
     */
    public Exception getSaveException() {
        return saveException;
    }

    /**
     * The shared instance of a manager class, loaded on first use (for getReference()).
     * @param <M> the manager class.
     * @param type the manager class.
     * @param creator makes it.
     * @return the shared instance.
     */
    @SuppressWarnings("unchecked")
    protected static synchronized <M extends DataObjectManager<?>> M reference(Class<M> type, Supplier<M> creator) {
        M manager = (M) REFERENCES.get(type);
        if (manager == null) {
            manager = creator.get();
            manager.load();
            REFERENCES.put(type, manager);
        }
        return manager;
    }

    /**
     * Logs a database error.
     * @param message what failed.
     * @param x the error.
     */
    static void logError(String message, Exception x) {
        Tracer.getInstance().error(message);
        Tracer.getInstance().error(x);
    }

    // A list of rows is equal only to itself (two managers with the same rows are still two loaders).
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
