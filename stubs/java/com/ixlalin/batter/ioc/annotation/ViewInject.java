// Stand-in for com.ixlalin.batter (ioc.annotation.ViewInject): marks a field to be bound to the view with the given id.
package com.ixlalin.batter.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
