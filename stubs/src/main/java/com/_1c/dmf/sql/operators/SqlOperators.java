// Stand-in for DMF's SQL framework (1C's): the builders of SELECT, INSERT and DELETE and of their clauses.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import static com._1c.dmf.sql.SqlExpression.join;

public final class SqlOperators {

    private SqlOperators() {
    }

    public static TableReference table(String name) {
        return new TableReference(name);
    }

    public static SqlExpression from(String table) {
        return from(table(table));
    }

    public static SqlExpression from(TableReference table) {
        return join(" FROM ", "", "", ImmutableList.of(table));
    }

    public static SqlExpression into(String table) {
        return join(" INTO ", "", "", ImmutableList.of(table(table)));
    }

    public static SqlExpression where(SqlExpression condition) {
        return join(" WHERE ", "", "", ImmutableList.of(condition));
    }

    public static SqlExpression assign(String alias, SqlExpression value) {
        return join("", "", " AS " + alias, ImmutableList.of(value));
    }

    public static List<SqlExpression> columns(SqlExpression... columns) {
        return ImmutableList.copyOf(columns);
    }

    public static List<OrderItem> orderBy(SqlExpression... items) {
        return Arrays.stream(items).map(OrderItem::new).collect(ImmutableList.toImmutableList());
    }

    public static SqlExpression select(List<SqlExpression> columns, SqlExpression from, SqlExpression where,
                                       List<OrderItem> orderBy) {
        return join("", "", "", ImmutableList.of(
                join("SELECT ", ", ", "", columns),
                from,
                where,
                join(orderBy.isEmpty() ? "" : " ORDER BY ", ", ", "", orderBy)));
    }

    public static SqlExpression insert(SqlExpression into, List<SqlIdentifier> columns, List<SqlExpression> values) {
        return join("INSERT", "", "", ImmutableList.of(
                into,
                join(" (" + Joiner.on(", ").join(columns) + ") VALUES (", ", ", ")", values)));
    }

    public static SqlExpression delete(SqlExpression from, SqlExpression where) {
        return join("DELETE", "", "", ImmutableList.of(from, where));
    }
}
