// Stand-in for xUtils 2: names the column a field is stored in (default: the field name).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Must be given here; xUtils 2 gives it a default and adds a defaultValue element.
     */
    String column();
}
