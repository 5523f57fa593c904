/*
 * Tests how the IArguments obtained from the storage read and write the infobase's Files table. A
 * model file stored in two parts is joined in PartNo order, whatever order the rows were inserted
 * in. A file written through the arguments gets PartNo 0. An infobase built with false, which by
 * the test's name keeps files without a PartNo, is read and written too.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.comparator.StandInComparator;
import com._1c.dmf.migrationbuilder.StandInMigrationBuilder;
import com._1c.dmf.migrator.StandInMigrator;
import com._1c.dmf.model.entities.Entity;
import com._1c.v8.platform.Infobase;
import com.google.common.collect.ImmutableList;
import com.google.inject.Guice;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import static com._1c.dmf.v8.example.Example.newModel;
import static com._1c.dmf.v8.example.Example.oldModel;
import static com._1c.dmf.v8.internal.integration.Arguments.NEW_MODEL_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.NEW_TABLES_FILE_NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArgumentsTest {

    @Test
    public void modelFileInTwoPartsOutOfOrderIsReadInPartNoOrder() {
        Infobase infobase = new Infobase(true);
        byte[] file = Infobase.modelFile(newModel());
        // The second half goes in first, as part 1, so the row order differs from the part order;
        // a reader that joined rows as stored would give a broken model.
        infobase.insertFile(NEW_MODEL_FILE_NAME, 1, Arrays.copyOfRange(file, file.length / 2, file.length));
        infobase.insertFile(NEW_MODEL_FILE_NAME, 0, Arrays.copyOfRange(file, 0, file.length / 2));

        // These are the new model's top-level entity names in order, and only the halves joined as
        // 0 then 1 read back to them.
        assertEquals(ImmutableList.of("Catalog1", "InfoRg3", "Catalog4", "Catalog1_ChangeRecords"),
                arguments(infobase).getNewModel().getEntities().stream().map(Entity::getName).toList());
    }

    @Test
    public void writtenFileGetsPartNoZero() throws Exception {
        Infobase infobase = new Infobase(true);

        arguments(infobase).setNewTables("TABLE T");

        try (Connection connection = DriverManager.getConnection(infobase.getUrl());
             ResultSet rows = connection.createStatement().executeQuery("SELECT PartNo FROM Files")) {
            // Exactly one row must exist, so setNewTables writes the whole text as a single part.
            assertTrue(rows.next());
            assertEquals(0, rows.getInt(1));
            assertFalse(rows.next());
        }
    }

    @Test
    public void filesWithoutPartNoAreReadAndWritten() {
        Infobase infobase = new Infobase(false);
        infobase.writeModels(oldModel(), newModel());
        IArguments arguments = arguments(infobase);

        assertEquals(3, arguments.getOldModel().getEntities().size());
        arguments.setNewTables("");

        assertTrue(infobase.readFiles().containsKey(NEW_TABLES_FILE_NAME));
    }

    /**
     * Each call builds a new injector over the real DmfModule, with the StandIn engines and this
     * infobase, so only the infobase carries state between calls.
     */
    private static IArguments arguments(Infobase infobase) {
        return Guice.createInjector(new DmfModule(
                new StandInComparator(),
                new StandInMigrationBuilder(),
                new StandInMigrator(ImmutableList.of(), System.out),
                infobase
        )).getInstance(IArgumentStorage.class).getArguments(infobase.getDataSource());
    }
}
