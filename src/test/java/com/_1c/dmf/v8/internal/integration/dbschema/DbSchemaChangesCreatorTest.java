/*
 * Checks the SDBL text DbSchemaChangesCreator makes from the example models for a chosen set of
 * entities. An entity with no old counterpart becomes a TABLE definition in the new tables text. A
 * removed or changed entity becomes CREATE and DROP commands in the changed tables text, after the
 * commands that select its schema and new generation. Whitespace and line breaks are compared
 * exactly.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.dmf.comparator.StandInComparator;
import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com.google.common.collect.ImmutableSet;
import org.junit.Test;

import static com._1c.dmf.v8.example.Example.newModel;
import static com._1c.dmf.v8.example.Example.oldModel;
import static org.junit.Assert.assertEquals;

public class DbSchemaChangesCreatorTest {

    /**
     * In both tests the changed tables text starts with this, even when no global table changes.
     */
    private static final String GLOBAL_SCHEMA = "SCHEMA SET GLOBAL;\nSET GENERATION NEW GLOBAL;\n";

    private final ConfigurationModel oldModel = oldModel();
    private final ConfigurationModel newModel = newModel();
    private final ChangesModel changesModel = new StandInComparator().compare(oldModel, newModel);

    @Test
    public void newGlobalTableIsCreatedWithItsFieldsIndexesSeparatorsAndNestedTables() {
        // Only Catalog4, which has no counterpart in the old model, so it lands in the new tables
        // text alone.
        DbSchemaChanges changes = new DbSchemaChangesCreator().create(changesModel,
                ImmutableSet.of(newModel.getEntities().get(2)));

        // Fields, then the clustered unique index, the HASH and HASHREF lines, the nested table
        // Catalog4_VT1 inside its parent and finally the annotation that closes each table.
        assertEquals("-- Create table in new generation for DMF processing\n"
                + "TABLE Catalog4 REF 4 (\n"
                + "    FIELD _IDRRef BINARY(16),\n"
                + "    FIELD _Area NUMERIC(7,0),\n"
                + "    FIELD _OwnerArea NUMERIC(7,0),\n"
                + "    FIELD _Amount NUMERIC(15,2) NULL,\n"
                + "    INDEX _Catalog4_ByRef(_IDRRef, _Area) UNIQUE CLUSTERED KEY,\n"
                + "    HASH (_Area),\n"
                + "    HASHREF (_OwnerArea),\n"
                + "            TABLE Catalog4_VT1 (\n"
                + "        FIELD _Catalog4_IDRRef BINARY(16),\n"
                + "        ANNOTATE NewGen.SkipTableProcessing \"Y\"),\n"
                + "    ANNOTATE NewGen.SkipTableProcessing \"Y\")", changes.getNewTables());
        assertEquals(GLOBAL_SCHEMA, changes.getChangedTables());
    }

    @Test
    public void removedTableIsCreatedThenDroppedAndChangedLocalTableIsCreatedInItsSchema() {
        // Document1 is removed from the old model, a nested entity of Catalog1 is passed on its
        // own, and InfoRg3 is kept with changes.
        DbSchemaChanges changes = new DbSchemaChangesCreator().create(changesModel, ImmutableSet.of(
                oldModel.getEntities().get(1),
                newModel.getEntities().get(0).getNestedEntities().get(0),
                newModel.getEntities().get(1)));

        // None of the three is new, so no TABLE definitions are written.
        assertEquals("", changes.getNewTables());
        // Document1 is created and then dropped in the new global generation. InfoRg3 is created
        // after switching to local schema 5. The nested entity of Catalog1 yields no command here.
        assertEquals(GLOBAL_SCHEMA
                + "-- Create and delete table in new generation for DMF processing\n"
                + "CREATE NEW GLOBAL GENERATION TABLE Document1 REF 2 (\n"
                + "    FIELD _IDRRef BINARY(16),\n"
                + "    ANNOTATE NewGen.SkipTableProcessing \"Y\");\n"
                + "DROP NEW GLOBAL GENERATION TABLE Document1;\n"
                + "SCHEMA SET LOCAL 5;\n"
                + "SET GENERATION NEW LOCAL;\n"
                + "CREATE NEW LOCAL GENERATION TABLE InfoRg3 REF 3 (\n"
                + "    FIELD _Period DATETIME,\n"
                + "    FIELD _Value NUMERIC(15,2) NULL,\n"
                + "    ANNOTATE NewGen.SkipTableProcessing \"Y\");\n", changes.getChangedTables());
    }
}
