// Stand-in for DMF's MigrationConfiguration (1C's Data Migration Framework): the settings a migration is built for.
package com._1c.dmf.migrationbuilder;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.common.locale.LocaleOptions;

public record MigrationConfiguration(DatabaseType databaseType, LocaleOptions localeOptions) {
}
