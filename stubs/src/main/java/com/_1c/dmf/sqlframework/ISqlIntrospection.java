// Stand-in for DMF's SQL framework (1C's): what the database holds.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.operators.CreateTableOperator;

import java.util.List;

public interface ISqlIntrospection {
    List<CreateTableOperator> getTables();
}
