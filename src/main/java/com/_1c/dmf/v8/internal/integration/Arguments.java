/*
 * Stores and reads the working files of a migration as rows of a Files table reached through an
 * SQL data source. A model file is read by joining its binary parts and inflating them as raw
 * deflate data, and the resulting stream goes to the model parser. Outputs such as new and changed
 * tables, the migration log and control results are serialized into memory and inserted as one row
 * each. Whether rows carry a part number is read once from the schema and cached; it sets both the
 * read order and the extra insert column.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.OrderItem;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.v8.integration.IConfigurationModelParser;
import com._1c.dmf.v8.internal.integration.dbschema.ISdblCommandSerializer;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLog;
import com._1c.v8.core.streams.api.IListOutStream;
import com._1c.v8.core.streams.binary.BinaryOutStream;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import static com._1c.dmf.sql.SqlIdentifier.name;
import static com._1c.dmf.sql.expressions.SqlExpressions.column;
import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static com._1c.dmf.sql.expressions.SqlExpressions.eq;
import static com._1c.dmf.sql.operators.SqlOperators.assign;
import static com._1c.dmf.sql.operators.SqlOperators.columns;
import static com._1c.dmf.sql.operators.SqlOperators.delete;
import static com._1c.dmf.sql.operators.SqlOperators.from;
import static com._1c.dmf.sql.operators.SqlOperators.insert;
import static com._1c.dmf.sql.operators.SqlOperators.into;
import static com._1c.dmf.sql.operators.SqlOperators.orderBy;
import static com._1c.dmf.sql.operators.SqlOperators.select;
import static com._1c.dmf.sql.operators.SqlOperators.table;
import static com._1c.dmf.sql.operators.SqlOperators.where;
import static com.google.common.base.Preconditions.checkNotNull;

public class Arguments implements IArguments {

    /**
     * These values key each stored file in the FileName column; here the two model files are only
     * read, and the other four are written and deleted.
     */
    public static final String OLD_MODEL_FILE_NAME = "old_model.dmf";
    public static final String NEW_MODEL_FILE_NAME = "new_model.dmf";
    public static final String NEW_TABLES_FILE_NAME = "new_tables.dmf";
    public static final String CHANGED_TABLES_FILE_NAME = "changed_tables.dmf";
    public static final String MIGRATION_LOG_FILE_NAME = "migration_log.dmf";
    public static final String CONTROL_RESULTS_FILE_NAME = "control_results.dmf";

    /**
     * Table and column names as they appear in the database; PartNo exists only in some schemas,
     * see isFilePartMode.
     */
    private static final String FILES_TABLE_NAME = "Files";
    private static final String PART_NO_COLUMN_NAME = "PartNo";

    private final ISqlDataSource sqlDataSource;
    private final ISdblCommandSerializer sdblCommandSerializer;
    private final IListStreamSerializer<MigrationLog> migrationLogSerializer;
    private final IListStreamSerializer<List<ControlResult>> controlResultsSerializer;
    private final IConfigurationModelParser configurationModelParser;
    /**
     * Null until the schema has been checked, then holds the cached answer for the life of this
     * object.
     */
    private Boolean filePartMode;

    public Arguments(
            ISqlDataSource sqlDataSource,
            ISdblCommandSerializer sdblCommandSerializer,
            IListStreamSerializer<MigrationLog> migrationLogSerializer,
            IListStreamSerializer<List<ControlResult>> controlResultsSerializer,
            IConfigurationModelParser configurationModelParser
    ) {
        // Every collaborator is required; a null argument fails here with a NullPointerException
        // rather than on first use.
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        checkNotNull(sdblCommandSerializer, "sdblCommandSerializer must not be null");
        checkNotNull(migrationLogSerializer, "migrationLogSerializer must not be null");
        checkNotNull(controlResultsSerializer, "controlResultsSerializer must not be null");
        checkNotNull(configurationModelParser, "configurationModelParser must not be null");

        this.sqlDataSource = sqlDataSource;
        this.sdblCommandSerializer = sdblCommandSerializer;
        this.migrationLogSerializer = migrationLogSerializer;
        this.controlResultsSerializer = controlResultsSerializer;
        this.configurationModelParser = configurationModelParser;
    }

    @Override
    public ConfigurationModel getOldModel() {
        // Each call reads and parses the stored file anew; nothing is kept between calls.
        return configurationModelParser.parse(
                getFile(OLD_MODEL_FILE_NAME)
        );
    }

    @Override
    public ConfigurationModel getNewModel() {
        return configurationModelParser.parse(getFile(NEW_MODEL_FILE_NAME));
    }

    @Override
    public void clearBeforeNewMigration() {
        // Removes only the outputs of an earlier run and keeps both model files, so the models can
        // still be read for the new run.
        deleteFiles(
                NEW_TABLES_FILE_NAME,
                CHANGED_TABLES_FILE_NAME,
                MIGRATION_LOG_FILE_NAME,
                CONTROL_RESULTS_FILE_NAME
        );
    }

    @Override
    public void setNewTables(String newTables) {
        // insertFile only inserts, so calling a setter twice for one name without deleting in
        // between leaves a second row for that file.
        serializeToFile(NEW_TABLES_FILE_NAME, sdblCommandSerializer, newTables);
    }

    @Override
    public void setChangedTables(String changedTables) {
        // The same sdblCommandSerializer, used here as a serializer of String, writes both the new
        // and the changed table lists.
        serializeToFile(CHANGED_TABLES_FILE_NAME, sdblCommandSerializer, changedTables);
    }

    @Override
    public void setMigrationLog(MigrationLog migrationLog) {
        serializeToFile(MIGRATION_LOG_FILE_NAME, migrationLogSerializer, migrationLog);
    }

    @Override
    public void setControlResults(List<ControlResult> controlResults) {
        serializeToFile(CONTROL_RESULTS_FILE_NAME, controlResultsSerializer, controlResults);
    }

    @Override
    public void destroy() {
        // Deletes all six files, including the two models that clearBeforeNewMigration keeps.
        deleteFiles(
                OLD_MODEL_FILE_NAME, NEW_MODEL_FILE_NAME,
                NEW_TABLES_FILE_NAME, CHANGED_TABLES_FILE_NAME,
                MIGRATION_LOG_FILE_NAME, CONTROL_RESULTS_FILE_NAME
        );
    }

    private <T> void serializeToFile(String fileName, IListStreamSerializer<T> serializer, T obj) {
        // Output is collected in memory so the whole file can be stored in one row; toByteArray
        // runs only after the try block has closed the list stream.
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        try (IListOutStream los = new BinaryOutStream(writer)) {
            serializer.serialize(los, obj);
        }

        insertFile(fileName, writer.toByteArray());
    }

    private InputStream getFile(String fileName) {
        // The connection is closed before the caller reads the returned stream, which works only
        // because every part is copied into memory first.
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {
            TableReference files = table(FILES_TABLE_NAME);

            // With part numbers the rows come back in PartNo order, so the parts join in the right
            // sequence; without them no ordering is added to the query.
            List<OrderItem> orderByPartNo = isFilePartMode()
                    ? orderBy(column(files, PART_NO_COLUMN_NAME))
                    : Collections.emptyList();

            List<byte[]> fileParts = Lists.newArrayList();

            try (ISqlRowSet rowSet = sqlConnection.executeQuery(
                    select(
                            columns(
                                    assign("data", column(files, "BinaryData"))
                            ),
                            from(files),
                            where(eq(column(files, "FileName"), constant(fileName))),
                            orderByPartNo
                    ),
                    Collections.emptyMap()
            )) {
                // Each row is one part; a file stored without parts gives a single row, and a
                // missing file gives none.
                while (rowSet.next()) {
                    fileParts.add(rowSet.getBytes(name("data")));
                }
            }

            // the parts are joined in order and hold raw deflate data
            byte[] file = new byte[fileParts.stream().mapToInt(ba -> ba.length).sum()];

            // Example: parts of 3 and 5 bytes fill an 8-byte array, the first at positions 0 to 2
            // and the second at 3 to 7. With no rows the array is empty, and the parser receives
            // an empty compressed stream.
            int pos = 0;
            for (byte[] filePart : fileParts) {
                System.arraycopy(filePart, 0, file, pos, filePart.length);
                pos += filePart.length;
            }

            // Inflater(true) expects raw deflate data with no zlib header or checksum.
            return new InflaterInputStream(
                    new ByteArrayInputStream(file),
                    new Inflater(true)
            );
        }
    }

    private void insertFile(String id, byte[] bytes) {
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {

            // One timestamp is taken so that Creation and Modified are equal.
            LocalDateTime now = LocalDateTime.now();

            ImmutableList.Builder<SqlIdentifier> columns = ImmutableList.builder();
            ImmutableList.Builder<SqlExpression> values = ImmutableList.builder();

            columns.add(name("FileName"));
            values.add(constant(id));

            columns.add(name("Creation"));
            values.add(constant(now));

            columns.add(name("Modified"));
            values.add(constant(now));

            columns.add(name("Attributes"));
            values.add(constant(0));

            // DataSize records the length of the serializer output stored in BinaryData.
            columns.add(name("DataSize"));
            values.add(constant(bytes.length));

            columns.add(name("BinaryData"));
            values.add(constant(bytes));

            // When the schema has a PartNo column, each written file is a single part numbered 0.
            if (isFilePartMode()) {
                columns.add(name(PART_NO_COLUMN_NAME));
                values.add(constant(0));
            }

            // Plain insert: an existing row with the same FileName is neither replaced nor checked
            // for.
            sqlConnection.update(insert(into(FILES_TABLE_NAME), columns.build(), values.build()));
        }
    }

    private void deleteFiles(String... fileNames) {
        // One connection serves all deletes; each name gets its own DELETE that matches on
        // FileName only, so every part of that file goes at once, and the column is given with no
        // table reference.
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {
            for (String fileName : fileNames) {
                sqlConnection.update(
                        delete(
                                from(FILES_TABLE_NAME),
                                where(
                                        eq(
                                                column(null, "FileName"),
                                                constant(fileName)
                                        )
                                )
                        )
                );
            }
        }
    }

    // whether the Files table has a PartNo column; the result is cached
    private boolean isFilePartMode() {
        // The introspection lists all tables with their columns, so it runs only on the first
        // call. Table and column are compared as SqlIdentifier values; if no table named Files is
        // listed, the stream is empty and the answer is false.
        if (filePartMode == null) {
            filePartMode = sqlDataSource.getIntrospection().getTables().stream()
                    .filter(table -> table.getTableName().equals(name(FILES_TABLE_NAME)))
                    .map(CreateTableOperator::getColumns)
                    .flatMap(Collection::stream)
                    .anyMatch(column -> column.getName().equals(name(PART_NO_COLUMN_NAME)));
        }

        return filePartMode;
    }
}
