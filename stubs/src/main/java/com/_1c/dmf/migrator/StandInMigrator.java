// Plain stand-in for DMF's migrator engine (1C's Data Migration Framework), which is not rebuilt here: it remembers the
// migration it was given, returns the control results handed to it (DMF's checks are not rebuilt) and prints one line
// for each call.
package com._1c.dmf.migrator;

import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.collect.ImmutableSet;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

import static com.google.common.base.Preconditions.checkNotNull;

public class StandInMigrator implements IMigrator {

    private final List<ControlResult> controlResults;
    private final PrintStream out;
    private Set<Entity> migration = ImmutableSet.of();

    public StandInMigrator(List<ControlResult> controlResults, PrintStream out) {
        checkNotNull(controlResults, "controlResults must not be null");
        checkNotNull(out, "out must not be null");

        this.controlResults = controlResults;
        this.out = out;
    }

    @Override
    public void createMigration(ISqlDataSource sqlDataSource, Set<Entity> migrationModel) {
        migration = migrationModel;
        print("createMigration");
    }

    @Override
    public List<ControlResult> executeMigration(ISqlDataSource sqlDataSource) {
        print("executeMigration");
        return controlResults;
    }

    @Override
    public void commitMigration(ISqlDataSource sqlDataSource) {
        print("commitMigration");
    }

    @Override
    public void deleteMigration(ISqlDataSource sqlDataSource) {
        print("deleteMigration");
    }

    @Override
    public void revertMigration(ISqlDataSource sqlDataSource) {
        print("revertMigration");
    }

    private void print(String call) {
        out.println("migrator: " + call + " of " + migration.size() + " entities");
    }
}
