/*
 * Groups entities by change state, given the changes model and the entities the migration model
 * uses; DmfService passes the result to the migration log creator.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.entities.Entity;

import java.util.Map;
import java.util.Set;

public interface IChangesModelAnalyzer
{
    Map<ChangesModelAnalyzer.EntityState, Set<Entity>> analyzeChanges(ChangesModel changesModel, Set<Entity> entitiesInMigrationModel);
}
