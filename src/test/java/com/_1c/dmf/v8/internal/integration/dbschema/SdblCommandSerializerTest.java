/*
 * Checks that one SDBL command is written as a list of its text followed by the integer 0.
 */
package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.dmf.v8.internal.integration.RecordingListOutStream;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SdblCommandSerializerTest {

    @Test
    public void sdblIsWrittenWithZeroInAList() {
        RecordingListOutStream los = new RecordingListOutStream();

        new SdblCommandSerializer().serialize(los, "DROP NEW GLOBAL GENERATION TABLE T;");

        assertEquals("{ str:DROP NEW GLOBAL GENERATION TABLE T; int:0 }", los.toString());
    }
}
