package com._1c.dmf.v8.internal.integration.migrationlog;

import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.v8.internal.integration.ChangesModelAnalyzer;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Создает журнал миграции информационной базы
 */
public class MigrationLogCreator implements IMigrationLogCreator {

    private static final String OBJECT_ID_PARAM_NAME = "mdObjectId";
    private static final String CHANGE_REC_PARAM_NAME = "changeRec";

    /**
     * Коды записей журнала миграции информационной базы
     */
    private static final String NEW = "NEW";
    private static final String DELETED = "DELETED";
    private static final String CHANGED = "CHANGED";
    private static final String CHANGE_REC_ON = "CHANGE_REC_ON";
    private static final String CHANGE_REC_OFF = "CHANGE_REC_OFF";

    /**
     * {@inheritDoc}
     */
    @Override
    public MigrationLog create(Map<ChangesModelAnalyzer.EntityState, Set<Entity>> changes,
                               ConfigurationModel oldModel, ConfigurationModel newModel) {
        MigrationLog.MigrationLogBuilder log = MigrationLog.MigrationLogBuilder.log();
        // A for-each over a missing key fails on null, so the map must hold all three states, with
        // an empty set where nothing changed. Records come out grouped: new, then deleted, then
        // changed.
        for (Entity entity : changes.get(ChangesModelAnalyzer.EntityState.NEW)) {
            // New entities are looked up in the new model and deleted ones in the old model,
            // because each exists only in its own model.
            addNewEntity(newModel, entity, log);
        }
        for (Entity entity : changes.get(ChangesModelAnalyzer.EntityState.DELETED)) {
            addDeletedEntity(oldModel, entity, log);
        }
        for (Entity entity : changes.get(ChangesModelAnalyzer.EntityState.CHANGED)) {
            addChangedEntity(newModel, entity, log);
        }
        return log.build();
    }

    /**
     * Добавляем в журнал новую сущность
     *
     * @param configurationModel модель конфигурации
     * @param entity             новая сущность
     * @param log                журнал миграции информационной базы
     */
    private void addNewEntity(ConfigurationModel configurationModel, Entity entity, MigrationLog.MigrationLogBuilder log) {
        // определяем тип новой сущности - новый объект или новая запись изменений
        if (hasUuidParam(configurationModel, entity)) {
            // An entity with mdObjectId is always logged as an object, even if it also has
            // changeRec. Entities with neither parameter add no record.
            log.add(NEW, getObjectUUID(configurationModel, entity));
        } else if (hasChangeRecParam(configurationModel, entity)) {
            log.add(CHANGE_REC_ON, getChangeRecObjectUUID(configurationModel, entity));
        }
    }

    /**
     * Добавляем в журнал удаленную сущность
     *
     * @param configurationModel модель конфигурации
     * @param entity             удаленная сущность
     * @param log                журнал миграции информационной базы
     */
    private void addDeletedEntity(ConfigurationModel configurationModel, Entity entity, MigrationLog.MigrationLogBuilder log) {
        // определяем тип удаленной сущности - удаленный объект или удаленная запись изменений
        if (hasUuidParam(configurationModel, entity)) {
            // The same precedence applies as for new entities. A deleted change record is logged
            // as CHANGE_REC_OFF.
            log.add(DELETED, getObjectUUID(configurationModel, entity));
        } else if (hasChangeRecParam(configurationModel, entity)) {
            log.add(CHANGE_REC_OFF, getChangeRecObjectUUID(configurationModel, entity));
        }
    }

    /**
     * Добавляем в журнал измененную сущность
     *
     * @param configurationModel модель конфигурации
     * @param entity             измененная сущность
     * @param log                журнал миграции информационной базы
     */
    private void addChangedEntity(ConfigurationModel configurationModel, Entity entity, MigrationLog.MigrationLogBuilder log) {
        // Only objects produce a record here. A changed entity without mdObjectId is skipped, so
        // change records never yield CHANGED.
        if (hasUuidParam(configurationModel, entity)) {
            log.add(CHANGED, getObjectUUID(configurationModel, entity));
        }
    }

    /**
     * Возвращает UUID объекта метаданных
     *
     * @param configurationModel модель конфигурации
     * @param entity             сущность
     * @return UUID объекта метаданных
     */
    private UUID getObjectUUID(ConfigurationModel configurationModel, Entity entity) {
        // The parameter must hold a UUID, otherwise the cast fails. A null value fails later, when
        // the record is created.
        return (UUID) configurationModel.getParameters(entity).getValue(OBJECT_ID_PARAM_NAME);
    }

    /**
     * Возвращает UUID записи изменений объекта метаданных
     *
     * @param configurationModel модель конфигурации
     * @param entity             сущность
     * @return UUID записи изменений объекта метаданных
     */
    private UUID getChangeRecObjectUUID(ConfigurationModel configurationModel, Entity entity) {
        return (UUID) configurationModel.getParameters(entity).getValue(CHANGE_REC_PARAM_NAME);
    }

    private boolean hasUuidParam(ConfigurationModel configurationModel, Entity entity) {
        return configurationModel.getParameters(entity).has(OBJECT_ID_PARAM_NAME);
    }

    private boolean hasChangeRecParam(ConfigurationModel configurationModel, Entity entity) {
        return configurationModel.getParameters(entity).has(CHANGE_REC_PARAM_NAME);
    }

}
