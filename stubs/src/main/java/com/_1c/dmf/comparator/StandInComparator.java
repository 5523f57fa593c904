// Plain stand-in for DMF's comparator engine (1C's Data Migration Framework), which is not rebuilt here: it maps each
// top-level entity to the same-named entity of the same locality in the other model.
package com._1c.dmf.comparator;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.Objects;

public class StandInComparator implements IComparator {

    @Override
    public ChangesModel compare(ConfigurationModel source, ConfigurationModel target) {
        ListMultimap<Entity, Entity> migrations = ArrayListMultimap.create();
        for (Entity sourceEntity : source.getEntities()) {
            for (Entity targetEntity : target.getEntities()) {
                if (sourceEntity.getName().equals(targetEntity.getName())
                        && Objects.equals(sourceEntity.getLocalityId(), targetEntity.getLocalityId())) {
                    migrations.put(sourceEntity, targetEntity);
                    migrations.put(targetEntity, sourceEntity);
                }
            }
        }
        return new ChangesModel(source, target, migrations);
    }
}
