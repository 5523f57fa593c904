// Stand-in for DMF's SQL framework (1C's): a column of a table as the database's introspection describes it.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;

public record ColumnDefinition(SqlIdentifier getName) {
}
