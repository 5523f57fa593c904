/**
 * Parameters in this package are non-null by default unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.v8.internal.integration;

import javax.annotation.ParametersAreNonnullByDefault;
