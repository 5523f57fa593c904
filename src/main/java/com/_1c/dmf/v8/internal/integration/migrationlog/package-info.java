/**
 * Parameters in this package are treated as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.v8.internal.integration.migrationlog;

import javax.annotation.ParametersAreNonnullByDefault;
