/*
 * Generic BaseDao that forwards each call to an ORMLite Dao for the given class, obtained from the
 * shared DatabaseHelper.
 */
package com.beltelio.blelogger.db.dao;

import android.content.Context;

import com.beltelio.blelogger.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * BaseDao on ORMLite
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {
    private Dao<T, ID> mDao;

    public BaseDaoImpl(Context context, Class<T> clazz) {
        try {
            // A getDao failure is rethrown unchecked, so construction fails instead of leaving
            // mDao null.
            mDao = DatabaseHelper.getHelper(context).getDao(clazz);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void save(T t) throws SQLException {
        mDao.create(t);
    }

    @Override
    public void update(T t) throws SQLException {
        mDao.update(t);
    }

    @Override
    public void delete(T t) throws SQLException {
        mDao.delete(t);
    }

    @Override
    public List<T> queryAll() throws SQLException {
        return mDao.queryForAll();
    }

    @Override
    public List<T> query(String columnName, Object value) throws SQLException {
        // SelectArg binds the value as a query parameter instead of writing it into the SQL text;
        // the result is every row whose column equals it.
        return mDao.queryBuilder().where().eq(columnName, new SelectArg(value)).query();
    }
}
