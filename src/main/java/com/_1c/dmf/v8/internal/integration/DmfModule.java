/*
 * Wires the migration components for Guice. Internal interfaces are bound to their
 * implementations, while the comparator, migration builder, migrator and model parser come from
 * outside and are handed out as the very instances given to the constructor. ArgumentStorage, for
 * example, receives the parser through these provider methods.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.comparator.IComparator;
import com._1c.dmf.migrationbuilder.IMigrationBuilder;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.v8.integration.IConfigurationModelParser;
import com._1c.dmf.v8.integration.IDmfService;
import com._1c.dmf.v8.internal.integration.dbschema.DbSchemaChangesCreator;
import com._1c.dmf.v8.internal.integration.dbschema.IDbSchemaChangesCreator;
import com._1c.dmf.v8.internal.integration.dbschema.ISdblCommandSerializer;
import com._1c.dmf.v8.internal.integration.dbschema.SdblCommandSerializer;
import com._1c.dmf.v8.internal.integration.migrationlog.IMigrationLogCreator;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLog;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLogCreator;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLogSerializer;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.TypeLiteral;

import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

public class DmfModule extends AbstractModule {

    private IComparator comparator;
    private IMigrationBuilder migrationBuilder;
    private IMigrator migrator;
    private IConfigurationModelParser configurationModelParser;

    public DmfModule(
            IComparator comparator,
            IMigrationBuilder migrationBuilder,
            IMigrator migrator,
            IConfigurationModelParser configurationModelParser
    ) {
        // All four external components are required; a null fails at construction, before any
        // injector is built.
        checkNotNull(comparator, "comparator must not be null");
        checkNotNull(migrationBuilder, "migrationBuilder must not be null");
        checkNotNull(migrator, "migrator must not be null");
        checkNotNull(configurationModelParser, "configurationModelParser must not be null");

        this.comparator = comparator;
        this.migrationBuilder = migrationBuilder;
        this.migrator = migrator;
        this.configurationModelParser = configurationModelParser;
    }

    @Override
    protected void configure() {
        bind(ISdblCommandSerializer.class).to(SdblCommandSerializer.class);
        // TypeLiteral is needed because the two list serializers differ only in their type
        // argument, which a class literal cannot express; each parameterized type becomes its own
        // binding key.
        bind(new TypeLiteral<IListStreamSerializer<MigrationLog>>() {
        }).to(MigrationLogSerializer.class);
        bind(new TypeLiteral<IListStreamSerializer<List<ControlResult>>>() {
        }).to(ControlResultsSerializer.class);
        // These bindings carry no scope, so Guice creates a new implementation object at each
        // injection point.
        bind(IArgumentStorage.class).to(ArgumentStorage.class);
        bind(IChangesModelAnalyzer.class).to(ChangesModelAnalyzer.class);
        bind(IDbSchemaChangesCreator.class).to(DbSchemaChangesCreator.class);
        bind(IMigrationLogCreator.class).to(MigrationLogCreator.class);
        bind(IDmfService.class).to(DmfService.class);
    }

    /**
     * Provider methods return the stored objects, so every consumer shares one comparator,
     * builder, migrator and parser.
     */
    @Provides
    public IComparator getComparator() {
        return comparator;
    }

    @Provides
    public IMigrationBuilder getMigrationBuilder() {
        return migrationBuilder;
    }

    @Provides
    public IMigrator getMigrator() {
        return migrator;
    }

    @Provides
    public IConfigurationModelParser getConfigurationModelParser() {
        return configurationModelParser;
    }
}
