/*
 * Turns the entities of a migration model into schema-definition script text. Only top-level
 * entities are visited; nested ones are written inside their parent's TABLE block. Global target
 * entities missing from the source go into the new-tables text; source entities missing from the
 * target get a create-then-drop pair; remaining target entities get a create statement. The latter
 * two go into GroupedBySchema, which buffers per global schema or locality and prefixes each
 * buffer with schema and generation commands.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.entities.Attribute;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.model.entities.Index;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

public class DbSchemaChangesCreator implements IDbSchemaChangesCreator
{
    /**
     * Also used between attributes; with two new tables the text is first block, ",\n", second
     * block, with no leading separator.
     */
    private static final String SEPARATOR = ",\n";

    @Override
    public DbSchemaChanges create(ChangesModel changesModel, Collection<Entity> entitiesInMigrationModel)
    {
        StringBuilder newTables = new StringBuilder();
        GroupedBySchema changed = new GroupedBySchema();
        for (Entity entity : entitiesInMigrationModel)
        {
            // Nested entities are skipped here because appendTo writes them recursively inside
            // their parent.
            if (entity.hasParent())
            {
                continue;
            }
            // A local target entity absent from the source does not match this branch; it falls to
            // the last branch and gets a CREATE in its locality group. A source entity still
            // present in the target matches no branch and is skipped.
            if (entity.getModel() == changesModel.getTarget()  // Entity belongs to the target model
                    && entity.isGlobal()
                    // and is absent from the source model
                    && !changesModel.getSource().hasEntity(entity.getName(), entity.getLocalityId()))
            {
                if (newTables.length() != 0)
                    newTables.append(SEPARATOR);
                newTables.append("-- Create table in new generation for DMF processing\n");
                appendTo(newTables, entity, "");
            }
            else if (entity.getModel() == changesModel.getSource() // Entity belongs to the source model
                    && !changesModel.getTarget().hasEntity(entity.getName(), entity.getLocalityId()))
            {
                // Entity is removed from the target model: create the table and then drop it
                StringBuilder sb = changed.get(entity);
                // The removed entity goes to the group of its own schema, so a local one lands in
                // its locality's buffer.
                sb.append("-- Create and delete table in new generation for DMF processing\n");
                appendDeletedEntity(sb, entity);
            }
            else if (entity.getModel() == changesModel.getTarget())
            {
                // Create the table of the target model
                appendCreateEntity(changed.get(entity), entity);
            }
        }
        // The changed text always starts with the global schema header, even when no entity was
        // added to any group.
        return new DbSchemaChanges(newTables.toString(), changed.toString());
    }

    /**
     * For a global entity Doc this writes "CREATE NEW GLOBAL GENERATION TABLE Doc REF <code>
     * (...);" followed by a newline.
     */
    private StringBuilder appendCreateEntity(StringBuilder sdbl, Entity entity)
    {
        sdbl.append("CREATE NEW ").append(generationString(entity)).append(" ");
        appendTo(sdbl, entity, "");
        sdbl.append(";\n");
        return sdbl;
    }

    private StringBuilder appendDeletedEntity(StringBuilder sdbl, Entity entity)
    {
        appendCreateEntity(sdbl, entity);
        // The DROP names the table only, with no REF or body.
        sdbl.append("DROP NEW ").append(generationString(entity)).append(" TABLE ");
        sdbl.append(entity.getName()).append(";\n");
        return sdbl;
    }

    /**
     * Writes one TABLE block; shift is the indent for this level, and nested entities are written
     * with four more spaces.
     */
    private StringBuilder appendTo(StringBuilder sdbl, Entity entity, String shift)
    {
        String internalShift = shift + "    ";
        sdbl.append(shift);
        sdbl.append(shift).append("TABLE ");
        sdbl.append(entity.getName());

        // Only top-level tables get a REF code from their model; nested tables omit it.
        if (!entity.hasParent())
        {
            sdbl.append(" REF ").append(entity.getModel().getRefCodeForEntity(entity));
        }

        sdbl.append(" (");
        boolean isFirst = true;
        for (Attribute attribute : entity.getAttributes())
        {
            // The first attribute follows "(" on a new line; each later one is preceded by ",\n",
            // then the indent.
            sdbl.append(isFirst ? "\n" : SEPARATOR).append(internalShift);
            appendTo(sdbl, attribute);
            isFirst = false;
        }
        for (Index index : entity.getIndexes())
        {
            sdbl.append(",\n").append(internalShift);
            appendTo(sdbl, index);
        }
        // Lists separator attribute names, for example "HASH (A, B)".
        if (!entity.getSeparators().isEmpty())
        {
            sdbl.append(",\n").append(internalShift);
            sdbl.append("HASH (");
            Joiner.on(", ").appendTo(sdbl,
                    entity.getSeparators().stream()
                            .map(si -> si.getAttribute().getName())
                            .iterator());
            sdbl.append(")");
        }
        if (!entity.getIndependentSeparators().isEmpty())
        {
            sdbl.append(",\n").append(internalShift);
            sdbl.append("HASHREF (");
            Joiner.on(", ").appendTo(sdbl,
                    entity.getIndependentSeparators().stream()
                            .map(si -> si.getAttribute().getName())
                            .iterator());
            sdbl.append(")");
        }
        // Each nested entity is written recursively as a TABLE block inside this one.
        for (Entity nested : entity.getNestedEntities())
        {
            sdbl.append(",\n").append(internalShift);
            appendTo(sdbl, nested, internalShift);
        }
        // The annotation is always the last element, so the block never ends with a dangling comma
        // before ")".
        sdbl.append(",\n").append(internalShift);
        sdbl.append("ANNOTATE NewGen.SkipTableProcessing \"Y\"");

        sdbl.append(")");
        return sdbl;
    }

    /**
     * Writes "FIELD name types", with the types in their string form, and " NULL" only when the
     * attribute is nullable.
     */
    private StringBuilder appendTo(StringBuilder sdbl, Attribute attribute)
    {
        sdbl.append("FIELD ").append(attribute.getName()).append(" ").append(attribute.getTypes());
        if (attribute.isNullable())
            sdbl.append(" NULL");
        return sdbl;
    }

    /**
     * Writes "INDEX name(A, B)" and then the flags in the fixed order UNIQUE, CLUSTERED, KEY, each
     * only when set.
     */
    private StringBuilder appendTo(StringBuilder sdbl, Index index)
    {
        sdbl.append("INDEX ").append(index.getName());
        sdbl.append("(");
        Joiner.on(", ").appendTo(sdbl, index.getAttributes().stream().map(Attribute::getName).iterator());
        sdbl.append(")");
        if (index.isUnique())
            sdbl.append(" UNIQUE");
        if (index.isClustered())
            sdbl.append(" CLUSTERED");
        if (index.isKey())
            sdbl.append(" KEY");
        return sdbl;
    }

    private String generationString(Entity entity)
    {
        return entity.isGlobal() ? "GLOBAL GENERATION" : "LOCAL GENERATION";
    }

    /**
     * Collects statements in one global buffer and one buffer per locality id; locals is a
     * HashMap, so locality groups come out in no fixed order.
     */
    private static class GroupedBySchema
    {
        // DbSchemaChanges in global schema
        private final StringBuilder inGlobal = new StringBuilder();
        // DbSchemaChanges by localities
        private final Map<Long, StringBuilder> locals = Maps.newHashMap();

        /**
         * Global entities share one buffer; a local entity's buffer is created on first use for
         * its locality id.
         */
        private StringBuilder get(Entity entity)
        {
            return entity.isGlobal() ? inGlobal :
                    locals.computeIfAbsent(entity.getLocalityId(), k -> new StringBuilder());
        }

        /**
         * For locality 5 a group reads "SCHEMA SET LOCAL 5;", "SET GENERATION NEW LOCAL;", then
         * its statements, after the global group.
         */
        @Override
        public String toString()
        {
            StringBuilder result = new StringBuilder();
            result.append("SCHEMA SET GLOBAL;\n").append("SET GENERATION NEW GLOBAL;\n").append(inGlobal);
            locals.forEach((localityId, sb) ->
                result.append("SCHEMA SET LOCAL ").append(localityId).append(";\n")
                .append("SET GENERATION NEW LOCAL;\n").append(sb)
            );
            return result.toString();
        }
    }
}
