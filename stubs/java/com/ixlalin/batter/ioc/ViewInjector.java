// Stand-in for com.ixlalin.batter (ioc): binds @ViewInject fields of an object, its superclasses included, to views found under a root.
package com.ixlalin.batter.ioc;

import android.view.View;

import com.ixlalin.batter.ioc.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewInjector {
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(target, root.findViewById(vi.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + f, e);
                }
            }
        }
    }
}
