// Stand-in for DMF's migration builder interface (1C's Data Migration Framework), which the platform hands in.
package com._1c.dmf.migrationbuilder;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.util.Set;

public interface IMigrationBuilder {

    ExtendedMigrationModel buildMigration(ChangesModel changesModel, ISqlDataSource sqlDataSource,
                                          MigrationConfiguration configuration);

    // the migration model (here the entities it migrates) and the entities used in it
    record ExtendedMigrationModel(Set<Entity> getMigrationModel, Set<Entity> getEntitiesInMigrationModel) {
    }
}
