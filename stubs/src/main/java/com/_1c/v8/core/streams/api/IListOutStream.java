// Stand-in for 1C's list stream: the writing side of a stream of nested lists of values.
package com._1c.v8.core.streams.api;

import java.math.BigDecimal;
import java.util.UUID;

public interface IListOutStream extends AutoCloseable {

    void putBeginOfList();

    void putEndOfList();

    void put(String value);

    void put(int value);

    void put(BigDecimal value);

    void put(UUID value);

    @Override
    void close();
}
