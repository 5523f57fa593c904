// Stand-in for DMF's SQL framework (1C's): a data source over a JDBC URL that runs the statements with their ? parameters
// and reads the tables and columns of the connection's schema from the JDBC metadata.
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.ColumnDefinition;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.MultimapBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import static com._1c.dmf.sql.SqlIdentifier.name;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class JdbcSqlDataSource implements ISqlDataSource {

    private final String url;

    public JdbcSqlDataSource(String url) {
        this.url = checkNotNull(url, "url must not be null");
    }

    @Override
    public ISqlConnection getSqlConnection() {
        Connection connection = jdbc(() -> DriverManager.getConnection(url));
        return new ISqlConnection() {
            @Override
            public ISqlRowSet executeQuery(SqlExpression query, Map<String, Object> parameters) {
                checkArgument(parameters.isEmpty(), "named parameters are not supported");
                PreparedStatement statement = prepare(connection, query);
                ResultSet resultSet = jdbc(statement::executeQuery);
                return new ISqlRowSet() {
                    @Override
                    public boolean next() {
                        return jdbc(resultSet::next);
                    }

                    @Override
                    public byte[] getBytes(SqlIdentifier column) {
                        return jdbc(() -> resultSet.getBytes(column.toString()));
                    }

                    @Override
                    public void close() {
                        jdbc(() -> {
                            statement.close();
                            return null;
                        });
                    }
                };
            }

            @Override
            public int update(SqlExpression statement) {
                return jdbc(() -> {
                    try (PreparedStatement prepared = prepare(connection, statement)) {
                        return prepared.executeUpdate();
                    }
                });
            }

            @Override
            public void close() {
                jdbc(() -> {
                    connection.close();
                    return null;
                });
            }
        };
    }

    @Override
    public ISqlIntrospection getIntrospection() {
        return () -> jdbc(() -> {
            try (Connection connection = DriverManager.getConnection(url);
                 ResultSet columns = connection.getMetaData().getColumns(null, connection.getSchema(), "%", "%")) {
                ListMultimap<String, ColumnDefinition> tables = MultimapBuilder.linkedHashKeys().arrayListValues().build();
                while (columns.next()) {
                    tables.put(columns.getString("TABLE_NAME"), new ColumnDefinition(name(columns.getString("COLUMN_NAME"))));
                }
                return tables.asMap().entrySet().stream()
                        .map(table -> new CreateTableOperator(name(table.getKey()), ImmutableList.copyOf(table.getValue())))
                        .collect(ImmutableList.toImmutableList());
            }
        });
    }

    private static PreparedStatement prepare(Connection connection, SqlExpression statement) {
        return jdbc(() -> {
            PreparedStatement prepared = connection.prepareStatement(statement.getSql());
            for (int i = 0; i < statement.getParameters().size(); i++) {
                prepared.setObject(i + 1, statement.getParameters().get(i));
            }
            return prepared;
        });
    }

    private static <T> T jdbc(JdbcCall<T> call) {
        try {
            return call.call();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private interface JdbcCall<T> {
        T call() throws SQLException;
    }
}
