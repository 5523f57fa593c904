// Stand-in for DMF's SQL framework (1C's): the database that DMF works on.
package com._1c.dmf.sqlframework;

public interface ISqlDataSource {

    ISqlConnection getSqlConnection();

    ISqlIntrospection getIntrospection();
}
