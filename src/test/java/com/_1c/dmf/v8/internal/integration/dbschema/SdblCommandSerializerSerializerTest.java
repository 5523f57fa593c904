package com._1c.dmf.v8.internal.integration.dbschema;

import com._1c.dmf.v8.internal.integration.RecordingListOutStream;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SdblCommandSerializerSerializerTest {

    @Test
    public void sdblIsWrittenWithZeroInAList() {
        RecordingListOutStream los = new RecordingListOutStream();

        new SdblCommandSerializerSerializer().serialize(los, "DROP NEW GLOBAL GENERATION TABLE T;");

        assertEquals("{ str:DROP NEW GLOBAL GENERATION TABLE T; int:0 }", los.toString());
    }
}
