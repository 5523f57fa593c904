/*
 * Checks how ChangesModelAnalyzer sorts the entities of a migration into NEW, CHANGED and DELETED,
 * using the StandInComparator's name-and-locality mapping of the example models.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.comparator.StandInComparator;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ImmutableSet;
import org.junit.Test;

import java.util.Map;
import java.util.Set;

import static com._1c.dmf.v8.example.Example.newModel;
import static com._1c.dmf.v8.example.Example.oldModel;
import static com._1c.dmf.v8.internal.integration.ChangesModelAnalyzer.EntityState.CHANGED;
import static com._1c.dmf.v8.internal.integration.ChangesModelAnalyzer.EntityState.DELETED;
import static com._1c.dmf.v8.internal.integration.ChangesModelAnalyzer.EntityState.NEW;
import static org.junit.Assert.assertEquals;

public class ChangesModelAnalyzerTest {

    @Test
    public void entitiesAreNewChangedForTheirRootOrDeleted() {
        ConfigurationModel oldModel = oldModel();
        ConfigurationModel newModel = newModel();
        Entity keptOld = oldModel.getEntities().get(0);
        Entity removed = oldModel.getEntities().get(1);
        Entity kept = newModel.getEntities().get(0);
        Entity added = newModel.getEntities().get(2);

        // The set holds a nested entity of kept rather than kept itself, yet CHANGED expects kept:
        // a nested entity is reported through its top-level entity. keptOld has a counterpart, so
        // it is expected in none of the three sets.
        Map<ChangesModelAnalyzer.EntityState, Set<Entity>> changes = new ChangesModelAnalyzer().analyzeChanges(
                new StandInComparator().compare(oldModel, newModel),
                ImmutableSet.of(keptOld, removed, kept.getNestedEntities().get(0), added));

        assertEquals(ImmutableSet.of(added), changes.get(NEW));
        assertEquals(ImmutableSet.of(kept), changes.get(CHANGED));
        assertEquals(ImmutableSet.of(removed), changes.get(DELETED));
    }
}
