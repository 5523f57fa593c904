// Stand-in for DMF's ControlResult (1C's Data Migration Framework): a migration check and the rows it found.
package com._1c.dmf.migrator;

import com._1c.dmf.model.ControlStaticInfo;

import java.util.List;

public record ControlResult(ControlStaticInfo getStaticInfo, List<List<Object>> getData) {
}
