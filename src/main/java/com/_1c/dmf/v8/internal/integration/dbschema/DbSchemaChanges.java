/*
 * Immutable pair of script texts built by DbSchemaChangesCreator: TABLE blocks for global tables
 * new in the target model, and schema-grouped statements for the other scripted tables. Both texts
 * are checked non-null at construction, and DmfService stores each in the argument holder.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com.google.common.base.Preconditions;

public class DbSchemaChanges
{
    private final String newTables;
    private final String changedTables;

    public DbSchemaChanges(String newTables, String changedTables)
    {
        Preconditions.checkNotNull(newTables, "newTables must not be null");
        Preconditions.checkNotNull(changedTables, "changedTables must not be null");

        this.newTables = newTables;
        this.changedTables = changedTables;
    }

    public String getNewTables()
    {
        return newTables;
    }

    public String getChangedTables()
    {
        return changedTables;
    }
}
