// Stand-in for DMF's SQL framework (1C's): a table named in a statement.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com.google.common.collect.ImmutableList;

public class TableReference extends SqlExpression {

    public TableReference(String name) {
        super(name, ImmutableList.of());
    }
}
