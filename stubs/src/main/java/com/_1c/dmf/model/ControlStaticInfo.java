// Stand-in for DMF's ControlStaticInfo (1C's Data Migration Framework): what a migration check is, by code and parameters.
package com._1c.dmf.model;

import java.util.List;

public record ControlStaticInfo(String getCode, List<Object> getParameters) {
}
