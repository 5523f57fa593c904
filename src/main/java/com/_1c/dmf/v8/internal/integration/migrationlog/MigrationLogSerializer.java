/*
 * Writes a MigrationLog to a list stream as nested lists: an outer list holding the record count,
 * then one sublist per record with its code and another sublist with the additional-info count
 * followed by each value as a string. Each list's element count comes before its elements; for
 * example, one record ("NEW", some UUID) is written as {1, {"NEW", {1, "uuid text"}}}.
 */
package com._1c.dmf.v8.internal.integration.migrationlog;

import com._1c.dmf.v8.internal.integration.IListStreamSerializer;
import com._1c.v8.core.streams.api.IListOutStream;
import com.google.common.collect.Iterables;

import java.util.UUID;

/**
 * Сериализатор журнала миграции информационной базы.
 *
 * Формат в потоке:
 * {N, {"CODE", {M, additional info...}}, ...}
 */
public class MigrationLogSerializer implements IListStreamSerializer<MigrationLog> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(IListOutStream los, MigrationLog migrationLog) {
        los.putBeginOfList();
        los.put(Iterables.size(migrationLog.getRecords()));
        for (MigrationLog.MigrationLogRecord record : migrationLog.getRecords()) {
            serializeRecord(los, record);
        }
        los.putEndOfList();
    }

    private void serializeRecord(IListOutStream los, MigrationLog.MigrationLogRecord record) {
        los.putBeginOfList();
        los.put(record.getCode());
        // additional info
        los.putBeginOfList();
        // Count of extra values, written before the values in the inner list.
        los.put(Iterables.size(record.getAdditionalInfo()));
        for (Object additionalInfoObject : record.getAdditionalInfo()) {
           serializeObject(los, additionalInfoObject);
        }
        los.putEndOfList();
        los.putEndOfList();
    }

    /**
     * Every branch writes a string: UUIDs and other objects through toString, Strings unchanged.
     */
    private void serializeObject(IListOutStream los, Object obj) {
        if(UUID.class.equals(obj.getClass())){
            los.put(obj.toString());
        } else if(String.class.equals(obj.getClass())){
            los.put((String)obj);
        } else {
            los.put(obj.toString());
        }
    }

}
