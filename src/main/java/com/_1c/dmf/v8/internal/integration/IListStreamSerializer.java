/*
 * Writes one value of type T into an IListOutStream as list content.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.v8.core.streams.api.IListOutStream;

public interface IListStreamSerializer<T>
{
    void serialize(IListOutStream los, T argument);
}
