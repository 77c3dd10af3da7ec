/*
 * A runtime-retained field annotation carrying one string value.
 */
package com.calnolia.common.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
//声明运行时才保存注解
@Retention(RetentionPolicy.RUNTIME)
public @interface NoteShowState {
    /**
     * When the value is omitted, reflection reads back "1".
     */
    String value() default "1";


}
