/*
 * Declares parsing of a configuration model from an input byte stream.
 */
package com._1c.dmf.v8.integration;

import com._1c.dmf.model.configuration.ConfigurationModel;

import java.io.InputStream;

public interface IConfigurationModelParser {
    ConfigurationModel parse(InputStream source);
}
