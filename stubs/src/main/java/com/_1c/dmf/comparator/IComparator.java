// Stand-in for DMF's comparator interface (1C's Data Migration Framework), which the platform hands in.
package com._1c.dmf.comparator;

import com._1c.dmf.model.changes.ChangesModel;
import com._1c.dmf.model.configuration.ConfigurationModel;

public interface IComparator {
    ChangesModel compare(ConfigurationModel source, ConfigurationModel target);
}
