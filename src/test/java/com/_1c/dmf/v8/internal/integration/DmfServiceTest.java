/*
 * Drives IDmfService, built from the real DmfModule with the StandIn comparator, migration builder
 * and migrator, over a test Infobase. Each test checks the files left in the infobase and the
 * lines the StandInMigrator prints. prepareMigration writes the model files, table texts and
 * migration log, and drops earlier control results. executeMigration stores the migrator's control
 * results. commitMigration keeps the files, while deleteDeprecatedObjects and revertMigration
 * clear them. The later steps only make sense after prepare and execute, which
 * prepareAndExecuteMigration runs in that order.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.common.locale.LocaleOptions;
import com._1c.dmf.comparator.StandInComparator;
import com._1c.dmf.migrationbuilder.StandInMigrationBuilder;
import com._1c.dmf.migrator.StandInMigrator;
import com._1c.dmf.v8.integration.IDmfService;
import com._1c.v8.core.streams.binary.BinaryOutStream;
import com._1c.v8.platform.Infobase;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Guice;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static com._1c.dmf.v8.example.Example.CATALOG1_ID;
import static com._1c.dmf.v8.example.Example.CATALOG4_ID;
import static com._1c.dmf.v8.example.Example.DOCUMENT1_ID;
import static com._1c.dmf.v8.example.Example.INFO_REG3_ID;
import static com._1c.dmf.v8.example.Example.controlResults;
import static com._1c.dmf.v8.example.Example.newModel;
import static com._1c.dmf.v8.example.Example.oldModel;
import static com._1c.dmf.v8.internal.integration.Arguments.CHANGED_TABLES_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.CONTROL_RESULTS_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.MIGRATION_LOG_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.NEW_MODEL_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.NEW_TABLES_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.OLD_MODEL_FILE_NAME;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DmfServiceTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * infobase and a fresh service and migrator.
     */
    private final Infobase infobase = new Infobase(true);
    /**
     * Collects what the StandInMigrator prints; its PrintStream is built with autoflush, so each
     * println reaches this buffer at once.
     */
    private final ByteArrayOutputStream migratorOutput = new ByteArrayOutputStream();
    private final IDmfService dmfService = Guice.createInjector(new DmfModule(
            new StandInComparator(),
            new StandInMigrationBuilder(),
            new StandInMigrator(controlResults(), new PrintStream(migratorOutput, true)),
            infobase
    )).getInstance(IDmfService.class);

    @Test
    public void prepareMigrationWritesTablesAndLogAndRemovesEarlierControlResults() {
        infobase.writeModels(oldModel(), newModel());
        // A planted control results file that must be missing from the key set checked below.
        infobase.insertFile(CONTROL_RESULTS_FILE_NAME, 0, new byte[] {1});

        assertTrue(prepareMigration());

        Map<String, byte[]> files = infobase.readFiles();
        // Exactly these five files, so the earlier control results are gone and nothing else was
        // written.
        assertEquals(ImmutableSet.of(CHANGED_TABLES_FILE_NAME, MIGRATION_LOG_FILE_NAME, NEW_MODEL_FILE_NAME,
                NEW_TABLES_FILE_NAME, OLD_MODEL_FILE_NAME), files.keySet());
        String newTables = text(files.get(NEW_TABLES_FILE_NAME));
        assertTrue(newTables.contains("TABLE Catalog4 REF 4 (\n    FIELD _IDRRef BINARY(16),"));
        assertTrue(newTables.contains("TABLE Catalog1_ChangeRecords REF 5 ("));
        String changedTables = text(files.get(CHANGED_TABLES_FILE_NAME));
        assertTrue(changedTables.contains("CREATE NEW GLOBAL GENERATION TABLE Catalog1 REF 1 ("));
        assertTrue(changedTables.contains("DROP NEW GLOBAL GENERATION TABLE Document1;"));
        // InfoRg3 is a local table, so its CREATE follows the switch to local schema 5 and the
        // local new generation.
        assertTrue(changedTables.contains("SCHEMA SET LOCAL 5;\nSET GENERATION NEW LOCAL;\nCREATE NEW LOCAL GENERATION TABLE InfoRg3"));
        String migrationLog = text(files.get(MIGRATION_LOG_FILE_NAME));
        // Catalog4 is new and Catalog1_ChangeRecords is new for Catalog1, while Document1 has
        // gone. Catalog1 and InfoRg3 differ in their fields.
        assertLogged(migrationLog, "NEW", CATALOG4_ID);
        assertLogged(migrationLog, "CHANGE_REC_ON", CATALOG1_ID);
        assertLogged(migrationLog, "DELETED", DOCUMENT1_ID);
        assertLogged(migrationLog, "CHANGED", CATALOG1_ID);
        assertLogged(migrationLog, "CHANGED", INFO_REG3_ID);
    }

    @Test
    public void prepareMigrationOfEqualModelsReturnsFalse() {
        // With equal models the comparator maps every entity and the builder finds no difference,
        // so there is nothing to migrate.
        infobase.writeModels(newModel(), newModel());

        assertFalse(prepareMigration());
    }

    @Test
    public void executeMigrationStoresMigratorsControlResults() {
        dmfService.executeMigration(infobase.getDataSource());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The expected bytes come from serializing the same control results, so this checks that
        // execute stores that serializer's output as is.
        new ControlResultsSerializer().serialize(new BinaryOutStream(expected), controlResults());
        assertArrayEquals(expected.toByteArray(), infobase.readFiles().get(CONTROL_RESULTS_FILE_NAME));
        assertTrue(migratorOutput.toString().contains("migrator: executeMigration"));
    }

    @Test
    public void commitMigrationReachesMigratorAndKeepsFiles() {
        prepareAndExecuteMigration();

        dmfService.commitMigration(infobase.getDataSource());

        assertTrue(migratorOutput.toString().contains("migrator: commitMigration of 5 entities"));
        // The five files of prepare plus the control results file from execute.
        assertEquals(6, infobase.readFiles().size());
    }

    @Test
    public void deleteDeprecatedObjectsReachesMigratorAndClearsFiles() {
        prepareAndExecuteMigration();

        dmfService.deleteDeprecatedObjects(infobase.getDataSource());

        assertTrue(migratorOutput.toString().contains("migrator: deleteMigration of 5 entities"));
        assertEquals(0, infobase.readFiles().size());
    }

    @Test
    public void revertMigrationReachesMigratorAndClearsFiles() {
        prepareAndExecuteMigration();

        dmfService.revertMigration(infobase.getDataSource());

        assertTrue(migratorOutput.toString().contains("migrator: revertMigration of 5 entities"));
        assertEquals(0, infobase.readFiles().size());
    }

    private boolean prepareMigration() {
        // The StandInMigrationBuilder ignores its configuration, so the database type and locale
        // do not change these results.
        return dmfService.prepareMigration(infobase.getDataSource(), DatabaseType.POSTGRESQL, new LocaleOptions());
    }

    private void prepareAndExecuteMigration() {
        infobase.writeModels(oldModel(), newModel());
        prepareMigration();
        dmfService.executeMigration(infobase.getDataSource());
    }

    private static String text(byte[] file) {
        // ISO-8859-1 maps each byte to one char, so binary tags and lengths decode without loss
        // and the 11-byte skip in assertLogged stays 11 chars.
        return new String(file, ISO_8859_1);
    }

    // a record's code, the list of one value and the value as text (their tags and lengths take 11 bytes)
    private static void assertLogged(String migrationLog, String code, UUID uuid) {
        // (?s) lets . match the skipped bytes even where they decode to line breaks. find() looks
        // anywhere in the log, so record order is not checked.
        assertTrue(code + " " + uuid, Pattern.compile(code + "(?s).{11}" + uuid).matcher(migrationLog).find());
    }
}
