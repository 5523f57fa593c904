/*
 * Drives a database migration from an old to a new configuration model for one SQL data source.
 * prepareMigration reads both models from the argument holder that argumentStorage returns for
 * that data source, compares them, builds a migration model, and derives entity change states,
 * table scripts and a migration log before asking the migrator to create the migration. The
 * results go back into that same holder, which is the state shared by all calls. The other methods
 * pass the data source to the migrator, and delete or revert then destroy the holder.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.common.locale.LocaleOptions;
import com._1c.dmf.comparator.IComparator;
import com._1c.dmf.migrationbuilder.IMigrationBuilder;
import com._1c.dmf.migrationbuilder.MigrationConfiguration;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.v8.integration.IDmfService;
import com._1c.dmf.v8.internal.integration.dbschema.DbSchemaChanges;
import com._1c.dmf.v8.internal.integration.dbschema.IDbSchemaChangesCreator;
import com._1c.dmf.v8.internal.integration.migrationlog.IMigrationLogCreator;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLog;
import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DmfService implements IDmfService
{
    @Inject
    private IArgumentStorage argumentStorage;
    @Inject
    private IComparator comparator;
    @Inject
    private IMigrationBuilder migrationBuilder;
    @Inject
    private IMigrator migrator;
    @Inject
    private IChangesModelAnalyzer changesModelAnalyzer;
    @Inject
    private IDbSchemaChangesCreator dbSchemaChangesCreator;
    @Inject
    private IMigrationLogCreator migrationLogCreator;

    /**
     * Returns true only when the built migration model uses at least one entity, so false means
     * there is nothing to migrate; the migration is still created and the holder refilled either
     * way.
     */
    public boolean prepareMigration(ISqlDataSource sqlDataSource, DatabaseType databaseType, LocaleOptions localeOptions)
    {
        Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        Preconditions.checkNotNull(databaseType, "databaseType must not be null");
        Preconditions.checkNotNull(localeOptions, "localeOptions must not be null");

        IArguments arguments = argumentStorage.getArguments(sqlDataSource);
        ConfigurationModel oldModel = arguments.getOldModel();
        ConfigurationModel newModel = arguments.getNewModel();
        // This one changes model feeds the builder, the analyzer and the schema creator, so all
        // three work from the same comparison.
        ChangesModel changesModel = comparator.compare(oldModel, newModel);
        IMigrationBuilder.ExtendedMigrationModel migrationModelAndUsedEntities = migrationBuilder.buildMigration(changesModel, sqlDataSource,
                                                            new MigrationConfiguration(databaseType, localeOptions));
        // Only the entities that the migration model uses are analyzed and scripted, not every
        // entity in the changes model.
        Map<ChangesModelAnalyzer.EntityState, Set<Entity>> changes = changesModelAnalyzer.analyzeChanges(changesModel,
                                                                    migrationModelAndUsedEntities.getEntitiesInMigrationModel());
        DbSchemaChanges dbSchemaChanges = dbSchemaChangesCreator.create(changesModel, migrationModelAndUsedEntities.getEntitiesInMigrationModel());
        MigrationLog migrationLog = migrationLogCreator.create(changes, oldModel, newModel);
        migrator.createMigration(sqlDataSource, migrationModelAndUsedEntities.getMigrationModel());
        // Clearing comes after createMigration, so if any earlier step throws, the holder keeps
        // the values from the previous preparation; the three setters below then refill it.
        arguments.clearBeforeNewMigration();
        arguments.setNewTables(dbSchemaChanges.getNewTables());
        arguments.setChangedTables(dbSchemaChanges.getChangedTables());
        arguments.setMigrationLog(migrationLog);

        return !migrationModelAndUsedEntities.getEntitiesInMigrationModel().isEmpty();
    }

    public void executeMigration(ISqlDataSource sqlDataSource)
    {
        Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

        List<ControlResult> controlResults = migrator.executeMigration(sqlDataSource);
        // Control results from execution are stored in the holder for the same data source.
        argumentStorage.getArguments(sqlDataSource).setControlResults(controlResults);
    }

    public void commitMigration(ISqlDataSource sqlDataSource)
    {
        Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

        migrator.commitMigration(sqlDataSource);
    }

    public void deleteDeprecatedObjects(ISqlDataSource sqlDataSource)
    {
        Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

        migrator.deleteMigration(sqlDataSource);
        // destroy runs only after deleteMigration returns; if the migrator throws, the holder is
        // left intact.
        argumentStorage.getArguments(sqlDataSource).destroy();
    }

    public void revertMigration(ISqlDataSource sqlDataSource)
    {
        Preconditions.checkNotNull(sqlDataSource, "sqlDataSource must not be null");

        migrator.revertMigration(sqlDataSource);
        // As in deleteDeprecatedObjects, the holder is destroyed only if revertMigration returns
        // normally.
        argumentStorage.getArguments(sqlDataSource).destroy();
    }
}
