/*
 * Implements Repository for one greenDAO entity type. It finds that entity's DAO on the shared
 * session from DatabaseManager by reflection and delegates each operation to it. The DAO is looked
 * up lazily on first use and cached in an instance field. Almost every operation catches
 * exceptions, including those from a null DAO, and then does nothing, returns null or returns 0;
 * insert alone lets them propagate. Conditions and orderings are raw SQL fragments passed straight
 * to the query builder.
 */
package com.cmcm.db.dao;

import android.text.TextUtils;

import com.cmcm.db.DatabaseManager;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This is a generic implementation of the repository interface to simplify the work with the database
 *
 * <P>
 * It wraps a few common CURD operations of the {@linkplain AbstractDao}.
 * </P>
 *
 * before using this class, you must make sure it doesn't run into problems in a multi-threaded environment.
 *
 */
public class DaoRepository<T> implements Repository<T> {

    private final String TAG = DaoRepository.class.getSimpleName();

    private Class<T> entityClass;
    private AbstractDao<T, ?> dao;
    private final boolean closed = false;

    public DaoRepository(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Returns the cached DAO, or resolves it by calling the session's generated getter named after
     * the entity, e.g. entity class Song gives getSongDao. A null session or a failed reflective
     * call returns null without caching, so a later call tries again.
     */
    private AbstractDao<T, ?> getDao() {
        if (null != dao) {
            return dao;
        }
        AbstractDaoSession daoSession = DatabaseManager.getDaoSession();
        log("--- daoSession = " + daoSession);
        if (null == daoSession) {
            return null;
        }
        Class<? extends AbstractDaoSession> aClass = daoSession.getClass();
        // the session exposes one getter per entity, e.g. get<Entity>Dao()
        String entityName = entityClass.getSimpleName() + "Dao";
        String daoMethodName = "get" + entityName;
        try {
            Method method = aClass.getDeclaredMethod(daoMethodName);
            dao = (AbstractDao<T, ?>) method.invoke(daoSession);
        } catch (Exception e) {
            log(e.getMessage());
        }
        log("--- mDao = " + daoSession);
        return dao;
    }

    private void log(String msg) {
    }

    /**
     * greenDAO save inserts when the entity has no key and updates otherwise.
     */
    @Override
    public void save(T object) {
        try {
            getDao().save(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAll(List<T> objects) {
        try {
            getDao().saveInTx(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(T object) {
        try {
            getDao().update(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insertOrReplace(T object) {
        try {
            getDao().insertOrReplace(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long countWhere(String condition, String orderBy) {
        try {
            QueryBuilder<T> queryBuilder = getDao().queryBuilder();
            if (!TextUtils.isEmpty(condition)) {
                queryBuilder.where(new WhereCondition.StringCondition(condition));
            }
            if (!TextUtils.isEmpty(orderBy)) {
                queryBuilder.orderRaw(orderBy);
            }
            return queryBuilder.buildCount().count();
        } catch (Exception e) {
            log(e.getMessage());
        }
        return 0;
    }

    @Override
    public void deleteAll(List<T> objects) {
        try {
            getDao().deleteInTx(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<T> queryOrdered(String condition, String orderBy) {
        try {
            QueryBuilder<T> queryBuilder = getDao().queryBuilder();
            if (!TextUtils.isEmpty(condition)) {
                queryBuilder.where(new WhereCondition.StringCondition(condition));
            }
            if (!TextUtils.isEmpty(orderBy)) {
                queryBuilder.orderRaw(orderBy);
            }
            return queryBuilder.build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null signals failure, which callers can tell apart from an empty result list.
        return null;
    }

    @Override
    public void clear() {
        try {
            getDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(T entity) {
        try {
            getDao().delete(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteWhere(String where) {
        try {
            QueryBuilder<T> queryBuilder = getDao().queryBuilder();
            queryBuilder.where(new WhereCondition.StringCondition(where));
            // Matching rows are loaded first and then deleted together in one transaction, rather
            // than by a direct SQL delete.
            List<T> list = queryBuilder.list();
            getDao().deleteInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<T> queryFiltered(String condition) {
        try {
            QueryBuilder<T> queryBuilder = getDao().queryBuilder();
            queryBuilder.where(new WhereCondition.StringCondition(condition));
            return queryBuilder.build().list();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public T findOne(String constraint) {
        try {
            QueryBuilder<T> queryBuilder = getDao().queryBuilder();
            queryBuilder.where(new WhereCondition.StringCondition(constraint));
            // unique throws when more than one row matches, so such a constraint yields null, as
            // do a failure and no match at all.
            return queryBuilder.unique();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<T> loadAll() {
        try {
            return getDao().loadAll();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<T> loadRange(int from, int num) {
        try {

            // Skips from rows and returns at most num rows in the DAO's default order, e.g. from
            // 20 and num 10 gives rows 21 to 30.
            return getDao().queryBuilder().offset(from).limit(num).list();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void insert(T object) {
        AbstractDao<T, ?> dao = getDao();
        // Unlike the other methods, no exception is caught here, and a null DAO throws a
        // NullPointerException to the caller.
        dao.insert(object);
    }

    @Override
    public void insertAll(List<T> objects) {
        try {
            getDao().insertInTx(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
