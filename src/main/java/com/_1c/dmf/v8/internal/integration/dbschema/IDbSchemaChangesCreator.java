/*
 * Builds DbSchemaChanges script text from a changes model and the entities its migration model
 * uses.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.entities.Entity;

import java.util.Collection;

public interface IDbSchemaChangesCreator
{
    DbSchemaChanges create(ChangesModel changesModel, Collection<Entity> entitiesInMigrationModel);
}
