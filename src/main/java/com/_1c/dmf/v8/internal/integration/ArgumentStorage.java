/*
 * Hands out argument objects for a data source. The four collaborators injected here are passed to
 * every Arguments it builds, while each getArguments call binds a new Arguments to the data source
 * it is given.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.v8.integration.IConfigurationModelParser;
import com._1c.dmf.v8.internal.integration.dbschema.ISdblCommandSerializer;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLog;
import com.google.inject.Inject;

import java.util.List;

public class ArgumentStorage implements IArgumentStorage {

    @Inject
    private ISdblCommandSerializer sdblCommandSerializer;

    @Inject
    private IListStreamSerializer<MigrationLog> migrationLogSerializer;

    @Inject
    private IListStreamSerializer<List<ControlResult>> controlResultsSerializer;

    @Inject
    private IConfigurationModelParser configurationModelParser;

    @Override
    public IArguments getArguments(ISqlDataSource sqlDataSource) {
        return new Arguments(
                sqlDataSource,
                sdblCommandSerializer,
                migrationLogSerializer,
                controlResultsSerializer,
                configurationModelParser
        );
    }
}
