/*
 * Builds an infobase and writes an old and a new configuration model into it, then drives an
 * IDmfService through two migration runs, printing the infobase's files after each step. The
 * service comes from a Guice injector over DmfModule, which is given a comparator, a migration
 * builder, a migrator and the infobase. The migrator is fed fixed check results and writes to
 * System.out. The first run goes prepare, execute, commit and then deletes deprecated objects; the
 * second writes the models again, then prepares and reverts. Both models are built through
 * addCatalog1 and addInfoReg3, so the tables kept in both share names, numbers and ids.
 */
package com._1c.dmf.v8.example;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.common.locale.LocaleOptions;
import com._1c.dmf.comparator.StandInComparator;
import com._1c.dmf.migrationbuilder.StandInMigrationBuilder;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.StandInMigrator;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.entities.Index;
import com._1c.dmf.model.entities.SeparatorInfo;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.v8.integration.IDmfService;
import com._1c.dmf.v8.internal.integration.DmfModule;
import com._1c.v8.platform.Infobase;
import com.google.common.collect.ImmutableList;
import com.google.inject.Guice;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * Does the platform's part: an infobase with the old and the new configuration models, and every IDmfService job on it.
 */
public class Example {

    /**
     * These ids are stored as each entity's "mdObjectId" parameter. CATALOG1_ID is also the
     * "changeRec" target of the change-records table and appears in the check's static info.
     */
    public static final UUID CATALOG1_ID = UUID.fromString("11111111-1111-1111-1111-111111111111");
    public static final UUID DOCUMENT1_ID = UUID.fromString("22222222-2222-2222-2222-222222222222");
    public static final UUID INFO_REG3_ID = UUID.fromString("33333333-3333-3333-3333-333333333333");
    public static final UUID CATALOG4_ID = UUID.fromString("44444444-4444-4444-4444-444444444444");
    /**
     * InfoRg3 is the only entity created with a non-null second argument to addEntity; every other
     * table passes null.
     */
    public static final long LOCALITY_ID = 5;

    /**
     * In Java, \p{Print} covers printable ASCII only. Runs shorter than three characters are
     * skipped, so stray bytes in binary data are not printed as text.
     */
    private static final Pattern READABLE_TEXT = Pattern.compile("[\\p{Print}\\n]{3,}");

    public static void main(String[] args) {
        Infobase infobase = new Infobase(true);
        ISqlDataSource dataSource = infobase.getDataSource();
        // The migrator gets the results from controlResults() and prints to System.out, so its
        // output interleaves with the file listings.
        IDmfService dmfService = Guice.createInjector(new DmfModule(
                new StandInComparator(),
                new StandInMigrationBuilder(),
                new StandInMigrator(controlResults(), System.out),
                infobase
        )).getInstance(IDmfService.class);

        // Both models are written before prepareMigration so the service has the pair it migrates
        // between.
        infobase.writeModels(oldModel(), newModel());
        System.out.println("prepareMigration returned "
                + dmfService.prepareMigration(dataSource, DatabaseType.POSTGRESQL, new LocaleOptions()));
        printFiles(infobase);
        dmfService.executeMigration(dataSource);
        printFiles(infobase);
        dmfService.commitMigration(dataSource);
        printFiles(infobase);
        dmfService.deleteDeprecatedObjects(dataSource);
        printFiles(infobase);

        // The same pair of models is written again so the second run prepares from the same
        // starting point as the first.
        infobase.writeModels(oldModel(), newModel());
        System.out.println("prepareMigration returned "
                + dmfService.prepareMigration(dataSource, DatabaseType.POSTGRESQL, new LocaleOptions()));
        printFiles(infobase);
        dmfService.revertMigration(dataSource);
        printFiles(infobase);
    }

    // a kept global table with a nested table, a removed global table and a kept table of a local schema
    public static ConfigurationModel oldModel() {
        ConfigurationModel model = new ConfigurationModel();
        Entity catalog1 = addCatalog1(model);
        // Index 2 is _Code, the third attribute added by addCatalog1, so the old Catalog1 has only
        // _IDRRef and _Description. The new model keeps _Code, which is the field Catalog1 gains.
        catalog1.getAttributes().remove(2);
        // Document1 is built only here, so it is absent from newModel.
        Entity document1 = model.addEntity("Document1", null, 2);
        document1.getAttributes().add(new Attribute("_IDRRef", "BINARY(16)", false));
        model.getParameters(document1).set("mdObjectId", DOCUMENT1_ID);
        addInfoReg3(model);
        return model;
    }

    // the kept tables gain a field, and a new table and the change records of the kept global table are added
    public static ConfigurationModel newModel() {
        ConfigurationModel model = new ConfigurationModel();
        addCatalog1(model);
        // addInfoReg3 returns the entity so that _Value can be appended; InfoRg3 then differs
        // between the models by this one nullable column.
        addInfoReg3(model).getAttributes().add(new Attribute("_Value", "NUMERIC(15,2)", true));

        Entity catalog4 = model.addEntity("Catalog4", null, 4);
        Attribute ref = new Attribute("_IDRRef", "BINARY(16)", false);
        Attribute area = new Attribute("_Area", "NUMERIC(7,0)", false);
        Attribute owner = new Attribute("_OwnerArea", "NUMERIC(7,0)", false);
        catalog4.getAttributes().addAll(ImmutableList.of(ref, area, owner, new Attribute("_Amount", "NUMERIC(15,2)", true)));
        // The index covers the reference and area columns in that order.
        catalog4.getIndexes().add(new Index("_Catalog4_ByRef", ImmutableList.of(ref, area), true, true, true));
        catalog4.getSeparators().add(new SeparatorInfo(area));
        // _Area is registered as a separator and _OwnerArea as an independent separator, and both
        // are NOT NULL numeric columns.
        catalog4.getIndependentSeparators().add(new SeparatorInfo(owner));
        catalog4.addNestedEntity("Catalog4_VT1").getAttributes().add(new Attribute("_Catalog4_IDRRef", "BINARY(16)", false));
        model.getParameters(catalog4).set("mdObjectId", CATALOG4_ID);

        // This table carries a "changeRec" parameter instead of "mdObjectId", which ties it to
        // Catalog1 through CATALOG1_ID.
        Entity changeRecords = model.addEntity("Catalog1_ChangeRecords", null, 5);
        changeRecords.getAttributes().add(new Attribute("_NodeRRef", "BINARY(16)", false));
        model.getParameters(changeRecords).set("changeRec", CATALOG1_ID);
        return model;
    }

    // one check whose row holds a String, a BigDecimal, an Integer, a UUID and a 16-byte reference
    public static List<ControlResult> controlResults() {
        // One check with one row of five values, in the order String, BigDecimal, Integer, UUID,
        // byte array.
        return ImmutableList.of(new ControlResult(
                new ControlStaticInfo("NOT_UNIQUE_CODE", ImmutableList.of("Catalog1", CATALOG1_ID)),
                ImmutableList.of(ImmutableList.of("0001", new BigDecimal("12.50"), 3, CATALOG4_ID, new byte[16]))
        ));
    }

    /**
     * oldModel removes an attribute by position from this list, so reordering these attributes
     * changes which column the old model lacks.
     */
    private static Entity addCatalog1(ConfigurationModel model) {
        Entity catalog1 = model.addEntity("Catalog1", null, 1);
        catalog1.getAttributes().addAll(ImmutableList.of(
                new Attribute("_IDRRef", "BINARY(16)", false),
                new Attribute("_Description", "NVARCHAR(50)", false),
                new Attribute("_Code", "NVARCHAR(9)", true)
        ));
        catalog1.addNestedEntity("Catalog1_VT1").getAttributes().add(new Attribute("_LineNo", "NUMERIC(5,0)", false));
        model.getParameters(catalog1).set("mdObjectId", CATALOG1_ID);
        return catalog1;
    }

    private static Entity addInfoReg3(ConfigurationModel model) {
        Entity infoReg3 = model.addEntity("InfoRg3", LOCALITY_ID, 3);
        infoReg3.getAttributes().add(new Attribute("_Period", "DATETIME", false));
        model.getParameters(infoReg3).set("mdObjectId", INFO_REG3_ID);
        return infoReg3;
    }

    private static void printFiles(Infobase infobase) {
        Map<String, byte[]> files = infobase.readFiles();
        System.out.println("Files: " + files.size());
        files.forEach((name, data) -> {
            System.out.println("  " + name + ", " + data.length + " bytes");
            // Files whose names end in "_model.dmf" get only their name and size printed, with no
            // text scan.
            if (name.endsWith("_model.dmf")) {
                return; // raw deflate
            }
            // ISO-8859-1 maps each byte to exactly one char, so any byte sequence decodes without
            // error.
            Matcher text = READABLE_TEXT.matcher(new String(data, ISO_8859_1));
            while (text.find()) {
                // Newlines inside a match are re-indented so multi-line text stays under its file
                // entry.
                System.out.println("    " + text.group().replace("\n", "\n    "));
            }
        });
    }
}
