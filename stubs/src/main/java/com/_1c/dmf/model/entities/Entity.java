// Stand-in for DMF's Entity (1C's Data Migration Framework): a table of a configuration model, written from its callers.
package com._1c.dmf.model.entities;

import com._1c.dmf.model.configuration.ConfigurationModel;
import com.google.common.collect.Lists;

import javax.annotation.Nullable;
import java.io.Serializable;
import java.util.List;

import static com.google.common.base.Preconditions.checkNotNull;

public class Entity implements Serializable {

    private final ConfigurationModel model;
    @Nullable
    private final Entity parent;
    private final String name;
    // null for a table of the global schema
    @Nullable
    private final Long localityId;
    private final List<Attribute> attributes = Lists.newArrayList();
    private final List<Index> indexes = Lists.newArrayList();
    private final List<SeparatorInfo> separators = Lists.newArrayList();
    private final List<SeparatorInfo> independentSeparators = Lists.newArrayList();
    private final List<Entity> nestedEntities = Lists.newArrayList();

    public Entity(ConfigurationModel model, @Nullable Entity parent, String name, @Nullable Long localityId) {
        checkNotNull(model, "model must not be null");
        checkNotNull(name, "name must not be null");

        this.model = model;
        this.parent = parent;
        this.name = name;
        this.localityId = localityId;
    }

    public Entity addNestedEntity(String name) {
        Entity nested = new Entity(model, this, name, localityId);
        nestedEntities.add(nested);
        return nested;
    }

    public ConfigurationModel getModel() {
        return model;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public Entity getParent() {
        return checkNotNull(parent, "entity %s has no parent", name);
    }

    public boolean isGlobal() {
        return localityId == null;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Long getLocalityId() {
        return localityId;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    public List<SeparatorInfo> getSeparators() {
        return separators;
    }

    public List<SeparatorInfo> getIndependentSeparators() {
        return independentSeparators;
    }

    public List<Entity> getNestedEntities() {
        return nestedEntities;
    }
}
