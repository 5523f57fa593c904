/*
 * Holds an ordered, unmodifiable list of migration log records, each a string code plus a list of
 * extra values. Records are collected through the nested builder: log() returns an empty builder,
 * add appends records in call order, and build wraps them in a MigrationLog. The log and each
 * record copy their inputs into immutable lists, so records added to a builder after build do not
 * appear in logs already built.
 */
package com._1c.dmf.v8.internal.integration.migrationlog;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Журнал миграции информационной базы
 */
public class MigrationLog {

    /**
     * Запись в журнале миграции
     */
    public static class MigrationLogRecord {

        /**
         * Код записи журнала миграции
         */
        private String code;

        /**
         * Дополнительные сведения
         */
        private ImmutableList<Object> additionalInfo;

        /**
         * Not reachable outside MigrationLog, so callers create records through the builder's add;
         * a null code or null varargs array throws NullPointerException.
         */
        private MigrationLogRecord(String code, Object ... additionalInfo) {
            Preconditions.checkNotNull(code, "migrationLogRecords must not be null");
            Preconditions.checkNotNull(additionalInfo, "migrationLogRecords must not be null");
            this.code = code;
            // Copying the varargs array means later changes to a caller-held array do not reach
            // the record; a null element throws NullPointerException here.
            this.additionalInfo = ImmutableList.copyOf(additionalInfo);
        }

        public String getCode() {
            return code;
        }

        public Iterable<Object> getAdditionalInfo() {
            return additionalInfo;
        }

    }

    /**
     * Билдер журнала миграции информационной базы
     */
    public static class MigrationLogBuilder {

        /**
         * Mutable list that keeps records in the order add was called; each build copies it.
         */
        private List<MigrationLogRecord> records = Lists.newArrayList();

        public static MigrationLogBuilder log() {
            return new MigrationLogBuilder();
        }

        private MigrationLogBuilder() {

        }

        public MigrationLogBuilder add(String code, Object ... additionalInfo) {
            records.add(new MigrationLogRecord(code, additionalInfo));
            return this;
        }

        public MigrationLog build() {
            return new MigrationLog(records);
        }

    }

    /**
     * Записи в журнале миграции
     */
    private ImmutableList<MigrationLogRecord> records;

    /**
     * Конструктор
     *
     * @param migrationLogRecords записи в журнале миграции
     */
    public MigrationLog(Iterable<MigrationLogRecord> migrationLogRecords) {
        Preconditions.checkNotNull(migrationLogRecords, "migrationLogRecords must not be null");
        // Fails with NullPointerException if any record in the iterable is null.
        this.records = ImmutableList.copyOf(migrationLogRecords);
    }

    public Iterable<MigrationLogRecord> getRecords() {
        return records;
    }

}
