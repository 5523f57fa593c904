// Plain stand-in for DMF's migration builder engine (1C's Data Migration Framework), which is not rebuilt here: it puts
// in the migration model the entities with no counterpart and the entities of the new model (nested ones too) whose
// fields differ from their counterpart's.
package com._1c.dmf.migrationbuilder;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.collect.Sets;

import javax.annotation.Nullable;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class StandInMigrationBuilder implements IMigrationBuilder {

    @Override
    public ExtendedMigrationModel buildMigration(ChangesModel changesModel, ISqlDataSource sqlDataSource,
                                                 MigrationConfiguration configuration) {
        Set<Entity> entities = Sets.newLinkedHashSet();
        for (Entity entity : changesModel.getSource().getEntities()) {
            if (changesModel.getMigrationsForEntity(entity).isEmpty()) {
                entities.add(entity);
            }
        }
        for (Entity entity : changesModel.getTarget().getEntities()) {
            List<Entity> counterparts = changesModel.getMigrationsForEntity(entity);
            addChanged(entity, counterparts.isEmpty() ? null : counterparts.get(0), entities);
        }
        return new ExtendedMigrationModel(entities, entities);
    }

    // nested entities of a kept entity are matched by name
    private void addChanged(Entity entity, @Nullable Entity counterpart, Set<Entity> entities) {
        if (counterpart == null || !fields(entity).equals(fields(counterpart))) {
            entities.add(entity);
        }
        if (counterpart != null) {
            for (Entity nested : entity.getNestedEntities()) {
                addChanged(nested, counterpart.getNestedEntities().stream()
                        .filter(other -> other.getName().equals(nested.getName()))
                        .findFirst().orElse(null), entities);
            }
        }
    }

    private static String fields(Entity entity) {
        return entity.getAttributes() + " " + entity.getIndexes() + " " + entity.getSeparators() + " "
                + entity.getIndependentSeparators() + entity.getNestedEntities().stream()
                .map(nested -> " " + nested.getName() + fields(nested))
                .collect(Collectors.joining());
    }
}
