/*
 * A field annotation, kept at runtime, that pairs a field with an integer permission ID, or -1
 * when none is given.
 */
package com.cmcm.wrapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注运行时权限名对应的权限ID
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PermissionId {
	int value() default -1;
}
