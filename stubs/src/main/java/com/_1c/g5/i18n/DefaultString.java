// Stand-in for 1C's i18n: the message a method of a @Localizable interface returns, as a java.text.MessageFormat pattern.
package com._1c.g5.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultString {
    String value();
}
