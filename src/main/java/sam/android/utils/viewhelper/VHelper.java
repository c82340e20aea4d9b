/*
 * Binds views and listeners by reflection. Fields annotated with Find receive the view with the
 * annotation's id, and methods annotated with OnClicked, OnItemClicked, OnLongClicked or
 * OnItemLongClicked are registered as listeners on the view with their id. Views are looked up
 * through either an Activity or a root View. Only members declared in the helper's own class are
 * scanned, not inherited ones. All fields are handled before any method, so field lookups fill an
 * id cache that the method handlers read.
 */
package sam.android.utils.viewhelper;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sam.android.utils.viewhelper.ann.Find;
import sam.android.utils.viewhelper.ann.OnClicked;
import sam.android.utils.viewhelper.ann.OnItemClicked;
import sam.android.utils.viewhelper.ann.OnItemLongClicked;
import sam.android.utils.viewhelper.ann.OnLongClicked;

/**
 * 简化findViewById和响应点击事件
 */
public final class VHelper {

    /**
     * Looks up views under convertView and binds the annotated members of helper, rethrowing the
     * checked NoSuchFieldException unchecked.
     */
    public static void help(View convertView, Object helper) {
        try {
            inject(convertView, helper);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The activity serves both as the place views are found and as the object whose annotated
     * members are bound.
     */
    public static void help(Activity activity) {
        try {
            inject(activity, activity);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private static void inject(Object finder, Object helper) throws NoSuchFieldException {
        // 如果id相同则不重复findById
        SparseArray<View> idInstanceCache = new SparseArray<>();
        Class<?> helperCls = helper.getClass();
        Field[] fields = helperCls.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                helpField(idInstanceCache, field, finder, helper);
            }

            // Methods are handled only after every field, so each Find-annotated view is already
            // in the cache. For example, a field marked Find with id 7 stores its view at key 7,
            // and a method marked OnClicked with id 7 then reuses it without another lookup.
            Method[] methods = helperCls.getDeclaredMethods();
            if (methods != null) {
                for (Method method : methods) {
                    helpMethod(idInstanceCache, method, finder, helper);
                }
            }
        }
    }

    private static void helpMethod(SparseArray<View> idInstanceCache, final Method method, final Object finder, final Object helper) {
        // Makes private annotated methods callable from the listeners.
        method.setAccessible(true);
        if (method.isAnnotationPresent(OnClicked.class)) {
            OnClicked click = method.getAnnotation(OnClicked.class);
            method.setAccessible(true);
            int id = click.value();
            View subInstance = idInstanceCache.get(id);

            // OnClicked is the only annotation that falls back to findViewById when no Find field
            // cached the id. If no view has that id, the listener call below throws
            // NullPointerException.
            if (subInstance == null) {
                if (finder instanceof Activity) {
                    subInstance = ((Activity) finder).findViewById(id);
                } else {
                    subInstance = ((View) finder).findViewById(id);
                }
            }

            subInstance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The clicked view is the only argument, so the annotated method must take
                        // one View parameter. An exception thrown inside it arrives wrapped in
                        // InvocationTargetException and is rethrown unchecked.
                        method.invoke(helper, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } else if (method.isAnnotationPresent(OnItemClicked.class)) {
            OnItemClicked click = method.getAnnotation(OnItemClicked.class);
            // Only the cache is read here. The AdapterView must also be a Find-annotated field of
            // the helper class, otherwise get returns null and the next call throws
            // NullPointerException.
            AdapterView<?> subInstance = (AdapterView<?>) idInstanceCache.get(click.value());
            subInstance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Arguments are passed in onItemClick order, so the annotated method needs
                        // the parameters AdapterView, View, int, long.
                        method.invoke(helper, parent, view, position, id);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } else if (method.isAnnotationPresent(OnLongClicked.class)) {
            OnLongClicked longClick = method.getAnnotation(OnLongClicked.class);
            // Like the item handlers, this reads only the cache, so the view needs a matching Find
            // field.
            View subInstance = idInstanceCache.get(longClick.value());
            subInstance.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // The result is cast to Boolean and unboxed, so the annotated method must
                        // return boolean. Returning true marks the long click as handled.
                        return (Boolean) method.invoke(helper, v);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } else if (method.isAnnotationPresent(OnItemLongClicked.class)) {
            OnItemLongClicked longClick = method.getAnnotation(OnItemLongClicked.class);
            AdapterView<?> subInstance = (AdapterView<?>) idInstanceCache.get(longClick.value());
            subInstance.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Takes the same four arguments as item clicks, and the boolean result
                        // becomes the listener's return value.
                        return (Boolean) method.invoke(helper, parent, view, position, id);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    private static void helpField(SparseArray<View> idInstanceCache, Field field, Object finder, Object helper) throws NoSuchFieldException {
        // Lets private fields be written by field.set below.
        field.setAccessible(true);
        // find
        if (field.isAnnotationPresent(Find.class)) {
            // A Find annotation on a field whose type is not a View is ignored.
            if (View.class.isAssignableFrom(field.getType())) {
                Find find = field.getAnnotation(Find.class);
                try {
                    int id = find.value();
                    View subInstance = null;
                    if (finder instanceof Activity) {
                        subInstance = ((Activity) finder).findViewById(id);
                    } else {
                        subInstance = ((View) finder).findViewById(id);
                    }
                    // The view is cached even when findViewById returned null.
                    idInstanceCache.put(id, subInstance);
                    // If the found view is not an instance of the field's declared type, Field.set
                    // throws IllegalArgumentException.
                    field.set(helper, subInstance);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
