// Stand-in for DMF's SQL framework (1C's): the name of a table or a column; names compare case-insensitively, as SQL
// does with names that are not quoted.
package com._1c.dmf.sql;

import java.util.Locale;

import static com.google.common.base.Preconditions.checkNotNull;

public final class SqlIdentifier {

    private final String name;

    private SqlIdentifier(String name) {
        this.name = checkNotNull(name, "name must not be null");
    }

    public static SqlIdentifier name(String name) {
        return new SqlIdentifier(name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SqlIdentifier && name.equalsIgnoreCase(((SqlIdentifier) other).name);
    }

    @Override
    public int hashCode() {
        return name.toUpperCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
