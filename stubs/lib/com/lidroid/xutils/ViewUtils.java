// Stand-in for xUtils 2's ViewUtils, which no registry serves: inject() reads @ViewInject fields and @OnClick /
// @OnRadioGroupCheckedChange methods of the handler's class and its superclasses (up to the framework classes) and
// binds them to the views found by id in the activity or root view. An id with no view is skipped silently.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = root.findViewById(vi.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(handler, v);
                } catch (Exception e) {
                    Log.e("ViewUtils", "cannot inject " + f, e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                OnRadioGroupCheckedChange check = m.getAnnotation(OnRadioGroupCheckedChange.class);
                if (click == null && check == null) continue;
                m.setAccessible(true);
                if (click != null) {
                    for (int id : click.value()) {
                        View v = root.findViewById(id);
                        if (v == null) continue;
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                invoke(m, handler, view);
                            }
                        });
                    }
                }
                if (check != null) {
                    for (int id : check.value()) {
                        View v = root.findViewById(id);
                        if (!(v instanceof RadioGroup)) continue;
                        ((RadioGroup) v).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                invoke(m, handler, group, checkedId);
                            }
                        });
                    }
                }
            }
        }
    }

    private static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("com.android.");
    }

    private static void invoke(Method m, Object handler, Object... args) {
        try {
            m.invoke(handler, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) throw (RuntimeException) t;
            if (t instanceof Error) throw (Error) t;
            throw new RuntimeException(t);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
