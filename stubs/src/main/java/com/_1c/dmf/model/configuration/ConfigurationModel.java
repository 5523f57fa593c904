// Stand-in for DMF's ConfigurationModel (1C's Data Migration Framework): the tables of a configuration, their REF codes
// and their parameters (such as mdObjectId and changeRec), written from its callers.
package com._1c.dmf.model.configuration;

import com._1c.dmf.model.entities.Entity;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import javax.annotation.Nullable;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ConfigurationModel implements Serializable {

    private final List<Entity> entities = Lists.newArrayList();
    private final Map<Entity, Integer> refCodes = Maps.newHashMap();
    private final Map<Entity, Parameters> parameters = Maps.newHashMap();

    public Entity addEntity(String name, @Nullable Long localityId, int refCode) {
        Entity entity = new Entity(this, null, name, localityId);
        entities.add(entity);
        refCodes.put(entity, refCode);
        return entity;
    }

    // the top-level entities
    public List<Entity> getEntities() {
        return entities;
    }

    public boolean hasEntity(String name, @Nullable Long localityId) {
        return entities.stream()
                .anyMatch(entity -> entity.getName().equals(name) && Objects.equals(entity.getLocalityId(), localityId));
    }

    public int getRefCodeForEntity(Entity entity) {
        return refCodes.get(entity);
    }

    public Parameters getParameters(Entity entity) {
        return parameters.computeIfAbsent(entity, e -> new Parameters());
    }

    public static class Parameters implements Serializable {

        private final Map<String, Object> values = Maps.newHashMap();

        public boolean has(String name) {
            return values.containsKey(name);
        }

        @Nullable
        public Object getValue(String name) {
            return values.get(name);
        }

        public Parameters set(String name, Object value) {
            values.put(name, value);
            return this;
        }
    }
}
