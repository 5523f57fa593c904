// Stand-in for DMF's SQL framework (1C's): an item of ORDER BY.
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;

public class OrderItem extends SqlExpression {

    public OrderItem(SqlExpression expression) {
        super(expression.getSql(), expression.getParameters());
    }
}
