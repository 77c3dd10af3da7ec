/*
 * Copies intent extras into an activity's fields marked with BeanEntity, matching each field to an
 * extra by the annotation's key or, if that key is empty, by the field name.
 */
package com.calnolia.common.base.annotation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class InjectUtils {
    /**
     * 依赖注入BeanEntity
     */
    public static void injectBeanFeild(Activity activity){
        Bundle extras = activity.getIntent().getExtras();
        // Without an extras bundle nothing is injected and every field keeps its value.
        if (extras ==null){
            return;
        }

        // getDeclaredFields returns only fields declared on the activity's own class, not
        // inherited ones.
        Field[] declaredFields = activity.getClass().getDeclaredFields();
        for (Field field : declaredFields){
            field.setAccessible(true);
            if (field.isAnnotationPresent(BeanEntity.class)){
                BeanEntity beanEntity = field.getAnnotation(BeanEntity.class);
                String key = beanEntity.value();
                if (TextUtils.isEmpty(key)){
                    key = field.getName();
                }
                // Fields whose key is absent are left unchanged. A value of a type the field
                // cannot hold makes field.set throw IllegalArgumentException.
                if (extras.containsKey(key)){
                    Object value = extras.get(key);
                    try {
                        field.set(activity,value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
