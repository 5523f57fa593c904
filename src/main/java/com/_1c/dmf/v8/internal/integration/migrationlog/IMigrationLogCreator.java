package com._1c.dmf.v8.internal.integration.migrationlog;

import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.model.entities.Entity;
import com._1c.dmf.v8.internal.integration.ChangesModelAnalyzer;

import java.util.Map;
import java.util.Set;

/**
 * Implementations receive the changes grouped by entity state, together with the configuration
 * model before and after the change.
 */
public interface IMigrationLogCreator {
    /**
     * Создает журнал миграции информационной базы по старой и новой моделям конфигурации
     *
     * @param changes       модель изменений
     * @param oldConfig     старая модель конфигурации
     * @param newConfig     новая модель конфигурации
     * @return журнал миграции
     */
    MigrationLog create(Map<ChangesModelAnalyzer.EntityState, Set<Entity>> changes, ConfigurationModel oldConfig, ConfigurationModel newConfig);
}
