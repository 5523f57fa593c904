/*
 * Checks the list calls ControlResultsSerializer makes for each kind of value, and the
 * IllegalArgumentException it throws for static info or values it cannot write.
 * RecordingListOutStream turns the calls into text.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.model.ControlStaticInfo;
import com.google.common.collect.ImmutableList;
import org.junit.Test;

import java.util.List;
import java.util.UUID;

import static com._1c.dmf.v8.example.Example.CATALOG1_ID;
import static com._1c.dmf.v8.example.Example.CATALOG4_ID;
import static com._1c.dmf.v8.example.Example.controlResults;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ControlResultsSerializerTest {

    /**
     * The text written before a UUID value, inside that value's own list.
     */
    private static final String UUID_TYPE = "str:# uuid:fc01b5df-97fe-449b-83d4-218a090e681e ";

    @Test
    public void eachValueKindIsWrittenWithItsTag() {
        RecordingListOutStream los = new RecordingListOutStream();

        new ControlResultsSerializer().serialize(los, controlResults());

        // Read outward in: a count of 1 result, then the static info as its code, its String and
        // its UUID. Next comes the data as 1 row of 5 values, each in its own list. A String is
        // tagged S, a BigDecimal and an int are both tagged N, and each UUID follows UUID_TYPE.
        assertEquals("{ int:1 { { str:NOT_UNIQUE_CODE str:Catalog1 uuid:" + CATALOG1_ID + " } { int:1 { int:5"
                + " { str:S str:0001 } { str:N dec:12.50 } { str:N int:3 }"
                + " { " + UUID_TYPE + "uuid:" + CATALOG4_ID + " }"
                + " { " + UUID_TYPE + "uuid:00000000-0000-0000-0000-000000000000 } } } } }", los.toString());
    }

    @Test
    public void staticInfoOtherThanStringAndUuidAndValuesOfOtherTypesAreRefused() {
        // Static info must have exactly two parameters, a String then a UUID, and a Long value is
        // refused. Messages are compared in full, so rewording them in the serializer breaks these
        // checks.
        assertRefused("staticInfo must have 2 parameters but have 1", ImmutableList.of("Catalog1"), "value");
        assertRefused("First parameter of staticInfo must be String but it is class java.util.UUID",
                ImmutableList.of(CATALOG1_ID, CATALOG1_ID), "value");
        assertRefused("Second parameter of staticInfo must be UUID but it is class java.lang.String",
                ImmutableList.of("Catalog1", "Catalog1"), "value");
        assertRefused("Object type class java.lang.Long is not supported",
                ImmutableList.of("Catalog1", CATALOG1_ID), 1L);
    }

    /**
     * Builds a single result whose data is one row of one value, so each case fails on just the
     * part under test.
     */
    private static void assertRefused(String message, List<Object> staticInfoParameters, Object value) {
        List<ControlResult> controlResults = ImmutableList.of(new ControlResult(
                new ControlStaticInfo("CODE", staticInfoParameters), ImmutableList.of(ImmutableList.of(value))));

        IllegalArgumentException refusal = assertThrows(IllegalArgumentException.class,
                () -> new ControlResultsSerializer().serialize(new RecordingListOutStream(), controlResults));

        assertEquals(message, refusal.getMessage());
    }
}
