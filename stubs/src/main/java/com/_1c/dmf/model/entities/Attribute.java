// Stand-in for DMF's Attribute (1C's Data Migration Framework): a field of an entity with its SDBL type text.
package com._1c.dmf.model.entities;

import java.io.Serializable;

public record Attribute(String getName, String getTypes, boolean isNullable) implements Serializable {
}
