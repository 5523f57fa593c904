// Plain stand-in for the 1C:Enterprise platform's side of DMF, which is not rebuilt here: the infobase's Files table in an
// in-memory H2 database, the model files that the platform writes into it (a Java-serialized ConfigurationModel as raw
// deflate, as Arguments reads it) and the IConfigurationModelParser that the platform hands in to read them back.
package com._1c.v8.platform;

import com._1c.dmf.model.configuration.ConfigurationModel;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.JdbcSqlDataSource;
import com._1c.dmf.v8.integration.IConfigurationModelParser;
import com.google.common.collect.Maps;
import com.google.common.primitives.Bytes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import static com._1c.dmf.v8.internal.integration.Arguments.NEW_MODEL_FILE_NAME;
import static com._1c.dmf.v8.internal.integration.Arguments.OLD_MODEL_FILE_NAME;

public class Infobase implements IConfigurationModelParser {

    // identifier case matters here, as it does on some of the platform's databases
    private final String url = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";
    private final boolean withPartNo;

    // a new infobase whose Files table has the PartNo column or not
    public Infobase(boolean withPartNo) {
        this.withPartNo = withPartNo;
        update("CREATE TABLE Files (FileName VARCHAR(128) NOT NULL, Creation TIMESTAMP NOT NULL, "
                + "Modified TIMESTAMP NOT NULL, Attributes INT NOT NULL, DataSize BIGINT NOT NULL, BinaryData VARBINARY"
                + (withPartNo ? ", PartNo INT NOT NULL)" : ")"));
    }

    public String getUrl() {
        return url;
    }

    public ISqlDataSource getDataSource() {
        return new JdbcSqlDataSource(url);
    }

    public void writeModels(ConfigurationModel oldModel, ConfigurationModel newModel) {
        insertFile(OLD_MODEL_FILE_NAME, 0, modelFile(oldModel));
        insertFile(NEW_MODEL_FILE_NAME, 0, modelFile(newModel));
    }

    // partNo is stored where the Files table has the PartNo column
    public void insertFile(String fileName, int partNo, byte[] data) {
        Timestamp now = Timestamp.valueOf(LocalDateTime.now());
        update("INSERT INTO Files (FileName, Creation, Modified, Attributes, DataSize, BinaryData"
                        + (withPartNo ? ", PartNo) VALUES (?, ?, ?, 0, ?, ?, ?)" : ") VALUES (?, ?, ?, 0, ?, ?)"),
                fileName, now, now, data.length, data, partNo);
    }

    // each file's name and its parts joined in order
    public Map<String, byte[]> readFiles() {
        Map<String, byte[]> files = Maps.newLinkedHashMap();
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rows = connection.createStatement().executeQuery("SELECT FileName, BinaryData FROM Files "
                     + (withPartNo ? "ORDER BY FileName, PartNo" : "ORDER BY FileName"))) {
            while (rows.next()) {
                files.merge(rows.getString(1), rows.getBytes(2), Bytes::concat);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        return files;
    }

    public static byte[] modelFile(ConfigurationModel model) {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new DeflaterOutputStream(file, new Deflater(9, true)))) {
            out.writeObject(model);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.toByteArray();
    }

    @Override
    public ConfigurationModel parse(InputStream source) {
        try (ObjectInputStream in = new ObjectInputStream(source)) {
            return (ConfigurationModel) in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    // the parameters beyond those of the statement are left out
    private void update(String sql, Object... parameters) {
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < statement.getParameterMetaData().getParameterCount(); i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
