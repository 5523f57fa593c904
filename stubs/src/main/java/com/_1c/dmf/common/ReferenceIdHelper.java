// Stand-in for DMF's ReferenceIdHelper (1C's Data Migration Framework): a 16-byte reference id read as a UUID.
package com._1c.dmf.common;

import java.nio.ByteBuffer;
import java.util.UUID;

import static com.google.common.base.Preconditions.checkArgument;

public final class ReferenceIdHelper {

    private ReferenceIdHelper() {
    }

    public static UUID byteArrayToReferenceId(byte[] referenceId) {
        checkArgument(referenceId.length == 16, "referenceId must have 16 bytes but has %s", referenceId.length);
        ByteBuffer buffer = ByteBuffer.wrap(referenceId);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
