/*
 * Localized message texts; Messages is the instance made by LocalizableFactory, and {0} in the
 * default string receives the unsupported class.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;

@Localizable
interface IMessagesList
{
    IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

    @DefaultString("Object type {0} is not supported")
    String object_type_is_not_supported(Class<?> objectTypeClass);
}
