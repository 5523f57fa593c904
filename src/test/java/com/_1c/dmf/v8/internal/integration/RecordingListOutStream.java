/*
 * An IListOutStream for the serializer tests that keeps the calls as text, so the expected output
 * can be compared as one string instead of bytes.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.v8.core.streams.api.IListOutStream;

import java.math.BigDecimal;
import java.util.UUID;

// records the calls as text: "{", "}", "str:…", "int:…", "dec:…", "uuid:…", separated by spaces
public class RecordingListOutStream implements IListOutStream {

    private final StringBuilder calls = new StringBuilder();

    @Override
    public void putBeginOfList() {
        record("{");
    }

    @Override
    public void putEndOfList() {
        record("}");
    }

    @Override
    public void put(String value) {
        record("str:" + value);
    }

    @Override
    public void put(int value) {
        record("int:" + value);
    }

    @Override
    public void put(BigDecimal value) {
        record("dec:" + value);
    }

    @Override
    public void put(UUID value) {
        record("uuid:" + value);
    }

    /**
     * Nothing to release; the text stays readable after close.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return calls.toString();
    }

    private void record(String call) {
        // A space goes before every entry but the first, so the text has no leading or trailing
        // space, which the expected strings rely on.
        calls.append(calls.length() == 0 ? "" : " ").append(call);
    }
}
