// Stand-in for DMF's migrator interface (1C's Data Migration Framework), which the platform hands in.
package com._1c.dmf.migrator;

import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.util.List;
import java.util.Set;

public interface IMigrator {

    void createMigration(ISqlDataSource sqlDataSource, Set<Entity> migrationModel);

    List<ControlResult> executeMigration(ISqlDataSource sqlDataSource);

    void commitMigration(ISqlDataSource sqlDataSource);

    void deleteMigration(ISqlDataSource sqlDataSource);

    void revertMigration(ISqlDataSource sqlDataSource);
}
