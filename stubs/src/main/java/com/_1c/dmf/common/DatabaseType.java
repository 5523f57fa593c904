// Stand-in for DMF's DatabaseType (1C's Data Migration Framework): the DBMS of the infobase, passed through to DMF.
package com._1c.dmf.common;

public enum DatabaseType {
    POSTGRESQL
}
