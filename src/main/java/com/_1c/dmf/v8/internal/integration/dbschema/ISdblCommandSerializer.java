/*
 * Serializer type for one script string written into a list stream.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.dmf.v8.internal.integration.IListStreamSerializer;

public interface ISdblCommandSerializer extends IListStreamSerializer<String>
{
}
