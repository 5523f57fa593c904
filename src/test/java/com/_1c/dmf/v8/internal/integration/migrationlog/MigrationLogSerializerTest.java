/*
 * Checks how MigrationLogSerializer writes a log: the record count, then each record as its code
 * and a list of its info count and each value as a String.
 */
package com._1c.dmf.v8.internal.integration.migrationlog;

import com._1c.dmf.v8.internal.integration.RecordingListOutStream;
import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;

public class MigrationLogSerializerTest {

    @Test
    public void recordsAreWrittenWithTheirCountsAndInfoAsText() {
        UUID uuid = UUID.fromString("aaaaaaaa-0000-0000-0000-000000000001");
        RecordingListOutStream los = new RecordingListOutStream();

        new MigrationLogSerializer().serialize(los,
                MigrationLog.MigrationLogBuilder.log().add("NEW", uuid, "name", 7).add("EMPTY").build());

        // The UUID and the int 7 are both written as text, and EMPTY, which has no info, still
        // gets a list holding the count 0.
        assertEquals("{ int:2 { str:NEW { int:3 str:" + uuid + " str:name str:7 } } { str:EMPTY { int:0 } } }",
                los.toString());
    }
}
