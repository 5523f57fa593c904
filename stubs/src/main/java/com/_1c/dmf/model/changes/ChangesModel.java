// Stand-in for DMF's ChangesModel (1C's Data Migration Framework): the old (source) and new (target) models and, for
// an entity of either, the entities of the other model that it maps to.
package com._1c.dmf.model.changes;

import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ListMultimap;

import java.util.List;

public record ChangesModel(ConfigurationModel getSource, ConfigurationModel getTarget,
                           ListMultimap<Entity, Entity> migrations) {

    public List<Entity> getMigrationsForEntity(Entity entity) {
        return migrations.get(entity);
    }
}
