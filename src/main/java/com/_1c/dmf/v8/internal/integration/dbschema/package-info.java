/**
 * Marks parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.v8.internal.integration.dbschema;

import javax.annotation.ParametersAreNonnullByDefault;
