// Stand-in for DMF's Index (1C's Data Migration Framework): an index of an entity over its attributes.
package com._1c.dmf.model.entities;

import java.io.Serializable;
import java.util.List;

public record Index(String getName, List<Attribute> getAttributes, boolean isUnique, boolean isClustered, boolean isKey)
        implements Serializable {
}
