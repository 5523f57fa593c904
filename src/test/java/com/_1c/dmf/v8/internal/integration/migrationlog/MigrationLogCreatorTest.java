/*
 * Checks the records MigrationLogCreator makes from a map of entity states. An entity with an
 * mdObjectId parameter is logged under its state with that id. One with a changeRec parameter is
 * logged as CHANGE_REC_ON when new and CHANGE_REC_OFF when deleted. An entity with neither
 * parameter is not logged.
 */
package com._1c.dmf.v8.internal.integration.migrationlog;

import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.v8.internal.integration.ChangesModelAnalyzer.EntityState;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Streams;
import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;

public class MigrationLogCreatorTest {

    private static final UUID OBJECT_ID = UUID.fromString("aaaaaaaa-0000-0000-0000-000000000001");
    private static final UUID CHANGE_REC_ID = UUID.fromString("bbbbbbbb-0000-0000-0000-000000000002");

    @Test
    public void objectsAndChangeRecordsAreLoggedByTheirParameters() {
        ConfigurationModel model = new ConfigurationModel();
        Entity object = model.addEntity("Object", null, 1);
        model.getParameters(object).set("mdObjectId", OBJECT_ID);
        Entity changeRecords = model.addEntity("Object_ChangeRecords", null, 2);
        model.getParameters(changeRecords).set("changeRec", CHANGE_REC_ID);
        Entity withoutParameters = model.addEntity("Service", null, 3);
        ImmutableSet<Entity> all = ImmutableSet.of(object, changeRecords, withoutParameters);

        // The same model serves as old and new, and every entity is in all three states, so only
        // the parameters decide what gets logged.
        MigrationLog log = new MigrationLogCreator().create(
                ImmutableMap.of(EntityState.NEW, all, EntityState.DELETED, all, EntityState.CHANGED, all), model, model);

        // Records follow the map's order of NEW, DELETED, CHANGED. A changed change-records entity
        // and the Service entity give no record.
        assertEquals(ImmutableList.of(
                "NEW [" + OBJECT_ID + "]",
                "CHANGE_REC_ON [" + CHANGE_REC_ID + "]",
                "DELETED [" + OBJECT_ID + "]",
                "CHANGE_REC_OFF [" + CHANGE_REC_ID + "]",
                "CHANGED [" + OBJECT_ID + "]"
        ), Streams.stream(log.getRecords()).map(record -> record.getCode() + " " + record.getAdditionalInfo()).toList());
    }
}
