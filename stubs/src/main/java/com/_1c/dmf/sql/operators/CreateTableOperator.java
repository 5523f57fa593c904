// Stand-in for DMF's SQL framework (1C's): a table as the database's introspection describes it.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;

import java.util.List;

public record CreateTableOperator(SqlIdentifier getTableName, List<ColumnDefinition> getColumns) {
}
