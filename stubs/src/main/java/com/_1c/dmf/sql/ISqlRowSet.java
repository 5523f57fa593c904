// Stand-in for DMF's SQL framework (1C's): the rows a query returns.
package com._1c.dmf.sql;

public interface ISqlRowSet extends AutoCloseable {

    boolean next();

    byte[] getBytes(SqlIdentifier column);

    @Override
    void close();
}
