// Stand-in for DMF's SQL framework (1C's): the builders of SQL expressions.
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.operators.TableReference;
import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

public final class SqlExpressions {

    private SqlExpressions() {
    }

    public static SqlExpression column(@Nullable TableReference table, String name) {
        return new SqlExpression(table == null ? name : table.getSql() + "." + name, ImmutableList.of());
    }

    public static SqlExpression constant(Object value) {
        return new SqlExpression("?", ImmutableList.of(value));
    }

    public static SqlExpression eq(SqlExpression left, SqlExpression right) {
        return SqlExpression.join("", " = ", "", ImmutableList.of(left, right));
    }
}
