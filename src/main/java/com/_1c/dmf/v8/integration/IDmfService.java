/*
 * Declares the migration service steps, each acting on a given SQL data source. Only
 * prepareMigration also takes the database type and locale options, and only it returns a boolean
 * result.
 */
package com._1c.dmf.v8.integration;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.common.locale.LocaleOptions;
import com._1c.dmf.sqlframework.ISqlDataSource;

public interface IDmfService {

    boolean prepareMigration(
            ISqlDataSource sqlDataSource,
            DatabaseType databaseType,
            LocaleOptions localeOptions
    );

    void executeMigration(ISqlDataSource sqlDataSource);

    void commitMigration(ISqlDataSource sqlDataSource);

    void deleteDeprecatedObjects(ISqlDataSource sqlDataSource);

    void revertMigration(ISqlDataSource sqlDataSource);

}
