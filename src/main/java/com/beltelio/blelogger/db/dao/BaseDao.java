package com.beltelio.blelogger.db.dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access for one table
 */
public interface BaseDao<T, ID> {

    void save(T t) throws SQLException;

    void update(T t) throws SQLException;

    void delete(T t) throws SQLException;

    List<T> queryAll() throws SQLException;

    /**
     * Rows whose column equals the value
     */
    List<T> query(String columnName, Object value) throws SQLException;
}
