// Stand-in for 1C's i18n: a proxy whose methods return their @DefaultString text formatted with the call's arguments.
package com._1c.g5.i18n;

import com.google.common.reflect.Reflection;

import java.text.MessageFormat;

import static com.google.common.base.Preconditions.checkArgument;

public final class LocalizableFactory {

    private LocalizableFactory() {
    }

    public static <T> T create(Class<T> type) {
        checkArgument(type.isAnnotationPresent(Localizable.class), "%s must be @Localizable", type);
        return Reflection.newProxy(type, (proxy, method, args) ->
                MessageFormat.format(method.getAnnotation(DefaultString.class).value(), args));
    }
}
