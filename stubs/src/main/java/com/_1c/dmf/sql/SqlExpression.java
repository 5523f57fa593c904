// Stand-in for DMF's SQL framework (1C's): a piece of SQL, rendered as text with a ? for each of its parameters.
package com._1c.dmf.sql;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class SqlExpression {

    private final String sql;
    private final List<Object> parameters;

    public SqlExpression(String sql, List<?> parameters) {
        this.sql = sql;
        this.parameters = ImmutableList.copyOf(parameters);
    }

    // the pieces' text joined, between a prefix and a suffix, and their parameters in the same order
    public static SqlExpression join(String prefix, String separator, String suffix, List<? extends SqlExpression> pieces) {
        StringBuilder sql = new StringBuilder(prefix);
        ImmutableList.Builder<Object> parameters = ImmutableList.builder();
        String between = "";
        for (SqlExpression piece : pieces) {
            sql.append(between).append(piece.sql);
            parameters.addAll(piece.parameters);
            between = separator;
        }
        return new SqlExpression(sql.append(suffix).toString(), parameters.build());
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getParameters() {
        return parameters;
    }
}
