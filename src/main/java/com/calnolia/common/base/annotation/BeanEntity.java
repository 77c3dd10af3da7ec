/*
 * Marks an activity field that InjectUtils fills from an intent extra.
 */
package com.calnolia.common.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//标记注解作用在那里
@Target(ElementType.FIELD)
//声明运行时才保存注解
@Retention(RetentionPolicy.RUNTIME)
public @interface BeanEntity {
    /**
     * Extra key to read; when empty, InjectUtils uses the field name.
     */
    String value();
}
