package com.cmcm.db.dao;

import java.util.List;

/**
 * This is a generic interface to simplify the work with the repository
 *
 * To insert / update one
 * <p></p>
 * {@linkplain #save(T)}
 * <p></p>
 * To delete one
 * <p></p>
 * {@linkplain #delete(T)}
 * <p></p>
 * To delete some
 * <p></p>
 * {@linkplain #deleteWhere(String)}
 * <p>
 *
 */
public interface Repository<T> {

    /**
     * @param object the object to insert.
     */
    void insert(T object);

    /**
     * Bulk form of insert. Implementations may swallow failures.
     */
    void insertAll(List<T> objects);

    /**
     * Insert or update of a single object, per the interface summary above.
     */
    void save(T object);

    /**
     * @param objects the objects to be saved
     */
    void saveAll(List<T> objects);

    /**
     * Updates the row of an object that is already stored.
     */
    void update(T object);

    /**
     * Inserts the object, or replaces the row that has its key.
     */
    void insertOrReplace(T object);

    /**
     * Count the database elements inserting a where clause and returns the count
     *
     * @param where
     */
    long countWhere(String where, String orderBy);

    /**
     * Removes the given object from the dataset.
     *
     * @param object to be removed.
     */
    void delete(T object);

    /**
     * Removes the given elements from the dataset
     *
     * @param objects to be removed.
     */
    void deleteAll(List<T> objects);

    /**
     * Removes all the elements that fullfill the where clause
     *
     * @param where the filter to match.
     */
    void deleteWhere(String where);

    /**
     * Clear dataset.
     *
     */
    void clear();

    /**
     * query all by condition and sort by orderBy
     *
     * @param condition
     * @param orderBy
     */
    List<T> queryOrdered(String condition, String orderBy);

    /**
     * query all by condition
     */
    List<T> queryFiltered(String condition);

    /**
     * The constraint is a raw where-style string. Returns one matching object, or null when the
     * lookup fails.
     */
    T findOne(String constraint);

    /**
     * Loads all the elements in the dataset
     *
     */
    List<T> loadAll();

    /**
     * Loads the elements from a specific range.
     */
    List<T> loadRange(int from, int count);

}
