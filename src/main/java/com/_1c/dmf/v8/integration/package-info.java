/**
 * Makes method parameters in this package non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.dmf.v8.integration;

import javax.annotation.ParametersAreNonnullByDefault;
