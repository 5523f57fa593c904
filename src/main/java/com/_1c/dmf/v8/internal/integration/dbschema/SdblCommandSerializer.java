/*
 * Writes one script string into the stream as a list holding the text followed by the number 0.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.v8.core.streams.api.IListOutStream;

public class SdblCommandSerializer implements ISdblCommandSerializer
{
    public void serialize(IListOutStream los, String sdbl)
    {
        los.putBeginOfList();
        los.put(sdbl);
        los.put(0);
        los.putEndOfList();
    }
}
