// Stand-in for 1C's binary list stream, in a simple tagged form of its own: '{' begins a list and '}' ends it,
// 'S' is followed by a text (its UTF-8 byte count as an int, then the bytes), 'N' by a number as such a text, 'I' by an
// int, 'U' by the 16 bytes of a UUID; numbers are big-endian.
package com._1c.v8.core.streams.binary;

import com._1c.v8.core.streams.api.IListOutStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BinaryOutStream implements IListOutStream {

    private final DataOutputStream out;

    public BinaryOutStream(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    @Override
    public void putBeginOfList() {
        write('{', () -> { });
    }

    @Override
    public void putEndOfList() {
        write('}', () -> { });
    }

    @Override
    public void put(String value) {
        putText('S', value);
    }

    @Override
    public void put(int value) {
        write('I', () -> out.writeInt(value));
    }

    @Override
    public void put(BigDecimal value) {
        putText('N', value.toPlainString());
    }

    @Override
    public void put(UUID value) {
        write('U', () -> {
            out.writeLong(value.getMostSignificantBits());
            out.writeLong(value.getLeastSignificantBits());
        });
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void putText(char tag, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        write(tag, () -> {
            out.writeInt(bytes.length);
            out.write(bytes);
        });
    }

    private void write(char tag, Output output) {
        try {
            out.writeByte(tag);
            output.write();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private interface Output {
        void write() throws IOException;
    }
}
