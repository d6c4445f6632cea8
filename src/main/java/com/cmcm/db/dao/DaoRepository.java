package com.cmcm.db.dao;

import android.text.TextUtils;

import com.cmcm.db.DatabaseManager;

import h.c.a.p.k;
import h.c.a.p.m;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This is a generic implementation of the repository interface to simplify the work with the database
 *
 * <P>
 * It wraps a few common CURD operations of the {@linkplain h.c.a.a}.
 * </P>
 *
 * before using this class, you must make sure it doesn't run into problems in a multi-threaded environment.
 *
 */
public class DaoRepository<T> implements Repository<T> {

    /**
     * Tag for log(), which discards every message, so nothing logged here is ever seen.
     */
    private final String TAG = DaoRepository.class.getSimpleName();

    private Class<T> entityClass;
    private h.c.a.a<T,Void> dao;
    private final boolean closed = false;

    public DaoRepository(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Caches the first dao found. A missing session returns null without caching, so a later call
     * retries once DatabaseManager has a session.
     */
    private h.c.a.a<T, Void> getDao() {
        if (null != dao) {
            return dao;
        }
        h.c.a.c_2 daoSession = DatabaseManager.getDaoSession();
        log("--- daoSession = " + daoSession);
        if (null == daoSession) {
            return null;
        }
        Class<? extends h.c.a.c_2> aClass = daoSession.getClass();
        // the session exposes one getter per entity, e.g. get<Entity>Dao()
        String entityName = entityClass.getSimpleName() + "Dao";
        String daoMethodName = "get" + entityName;
        try {
            // getDeclaredMethod sees only methods declared on the session's runtime class, not
            // inherited ones. A failed lookup leaves dao null.
            Method method = aClass.getDeclaredMethod(daoMethodName);
            dao = (h.c.a.a<T, Void>) method.invoke(daoSession);
        } catch (Exception e) {
            log(e.getMessage());
        }
        log("--- mDao = " + daoSession);
        return dao;
    }

    private void log(String msg) {
    }

    /**
     * When getDao returns null the call throws inside the try, so this and the other caught
     * methods silently do nothing or return their fallback value.
     */
    @Override
    public void save(T object) {
        try {
            getDao().h(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAll(List<T> objects) {
        try {
            getDao().b(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty condition or orderBy is skipped rather than applied. Returns 0 on any failure,
     * including when there is no dao.
     */
    @Override
    public long countWhere(String condition, String orderBy) {
        try {
            k<T> queryBuilder = getDao().p();
            if (!TextUtils.isEmpty(condition)) {
                queryBuilder.a(new m.c_2(condition));
            }
            if (!TextUtils.isEmpty(orderBy)) {
                queryBuilder.a(orderBy);
            }
            return queryBuilder.b().b();
        } catch (Exception e) {
            log(e.getMessage());
        }
        return 0;
    }

    @Override
    public void deleteAll(List<T> objects) {
        try {
            getDao().c(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<T> queryOrdered(String condition, String orderBy) {
        try {
            k<T> queryBuilder = getDao().p();
            if (!TextUtils.isEmpty(condition)) {
                queryBuilder.a(new m.c_2(condition));
            }
            if (!TextUtils.isEmpty(orderBy)) {
                queryBuilder.a(orderBy);
            }
            return queryBuilder.a().e();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void clear() {
        try {
            getDao().c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(T entity) {
        try {
            getDao().n(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches are loaded first and then passed to the dao as a list, so an empty match set yields
     * an empty list.
     */
    @Override
    public void deleteWhere(String where) {
        try {
            k<T> queryBuilder = getDao().p();
            queryBuilder.a(new m.c_2(where));
            List<T> list = queryBuilder.g();
            getDao().b(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike queryOrdered, the condition is applied even when empty. Returns null on failure.
     */
    @Override
    public List<T> queryFiltered(String condition) {
        try {
            k<T> queryBuilder = getDao().p();
            queryBuilder.a(new m.c_2(condition));
            return queryBuilder.a().e();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null both on failure and as the fallback when the query throws.
     */
    @Override
    public T findOne(String constraint) {
        try {
            k<T> queryBuilder = getDao().p();
            queryBuilder.a(new m.c_2(constraint));
            return queryBuilder.n();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<T> loadAll() {
        try {
            return getDao().o();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<T> loadRange(int from, int num) {
        try {

            // The offset is applied before the count, in that order.
            return getDao().p().b(from).a(num).g();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No try here, so any exception, including from a null dao, reaches the caller, unlike the
     * other write methods.
     */
    @Override
    public void insert(T object) {
        h.c.a.a<T, Void> dao = getDao();
        dao.b(object);
    }

    @Override
    public void insertAll(List<T> objects) {
        try {
            getDao().f(objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
