// Stand-in for DMF's LocaleOptions (1C's Data Migration Framework): the infobase's locale settings, passed through to DMF.
package com._1c.dmf.common.locale;

public class LocaleOptions {
}
