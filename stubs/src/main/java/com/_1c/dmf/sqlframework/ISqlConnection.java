// Stand-in for DMF's SQL framework (1C's): a connection that runs statements built with com._1c.dmf.sql.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;

import java.util.Map;

public interface ISqlConnection extends AutoCloseable {

    // parameters: values of named parameters, which the statements built here do not have
    ISqlRowSet executeQuery(SqlExpression query, Map<String, Object> parameters);

    int update(SqlExpression statement);

    @Override
    void close();
}
