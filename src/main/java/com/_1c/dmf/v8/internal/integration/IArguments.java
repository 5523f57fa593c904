/*
 * Per-data-source migration state: the old and new configuration models as input, plus the table
 * scripts, migration log and control results that DmfService writes after clearing it, and
 * destroys after delete or revert.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.v8.internal.integration.migrationlog.MigrationLog;

import java.util.List;

public interface IArguments
{
    ConfigurationModel getOldModel();

    ConfigurationModel getNewModel();

    void clearBeforeNewMigration();

    void setNewTables(String newTables);

    void setChangedTables(String changedTables);

    void setMigrationLog(MigrationLog migrationLog);

    void setControlResults(List<ControlResult> controlResults);

    void destroy();
}
