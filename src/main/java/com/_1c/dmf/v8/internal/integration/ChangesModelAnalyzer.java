/*
 * Sorts the entities of a migration model into new, changed and deleted groups using the changes
 * model. An entity of the target model counts as new when it is a root with no migrations;
 * otherwise its root counts as changed. An entity outside the target model counts as deleted only
 * when it is a root with no migrations, and is otherwise left out.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public class ChangesModelAnalyzer implements IChangesModelAnalyzer {

    @Override
    public Map<EntityState, Set<Entity>> analyzeChanges(ChangesModel changesModel,
                                                        Set<Entity> entitiesInMigrationModel) {
        // All three groups exist from the start, so callers can read any state without a null
        // check, even for empty input.
        EnumMap<EntityState, Set<Entity>> result = createAnalyzeResult();

        for (Entity entity : entitiesInMigrationModel) {
            // The groups are sets, so several changed children of one root add that root only
            // once.
            if (entity.getModel().equals(changesModel.getTarget())) {
                // в результирующей модели
                if (!entity.hasParent() && changesModel.getMigrationsForEntity(entity).isEmpty()) {
                    // на неё нет прямого отображения в исходной модели => новый объект
                    result.get(EntityState.NEW).add(entity);
                } else {
                    // на неё есть отображение в исходной модели => измененный объект
                    result.get(EntityState.CHANGED).add(getRoot(entity));
                }

            } else {
                // в исходной модели и на неё нет отображения => удаленный объект
                if (!entity.hasParent() && changesModel.getMigrationsForEntity(entity).isEmpty()) {
                    result.get(EntityState.DELETED).add(entity);
                }
            }
        }

        return result;
    }

    private Entity getRoot(Entity entity) {
        // Follows parent links upward until an entity has no parent; for example, a child of a
        // child of R yields R, and a root returns itself.
        return entity.hasParent() ? getRoot(entity.getParent()) : entity;
    }

    private EnumMap<EntityState, Set<Entity>> createAnalyzeResult() {
        EnumMap<EntityState, Set<Entity>> result = Maps.newEnumMap(EntityState.class);
        result.put(EntityState.NEW, Sets.newHashSet());
        result.put(EntityState.CHANGED, Sets.newHashSet());
        result.put(EntityState.DELETED, Sets.newHashSet());
        return result;
    }

    public enum EntityState {
        NEW,
        CHANGED,
        DELETED
    }
}
