// Stand-in for DMF's separator of an entity (1C's Data Migration Framework): the attribute that separates its data.
package com._1c.dmf.model.entities;

import java.io.Serializable;

public record SeparatorInfo(Attribute getAttribute) implements Serializable {
}
