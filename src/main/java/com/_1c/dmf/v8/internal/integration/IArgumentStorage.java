/*
 * Finds the argument holder for a data source, which DmfService reads and fills across migration
 * steps.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.sqlframework.ISqlDataSource;

public interface IArgumentStorage
{
    IArguments getArguments(ISqlDataSource sqlDataSource);
}
