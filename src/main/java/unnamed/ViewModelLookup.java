/*
 * Caches view models per owner. get finds the owner's map from model class to instance in a static
 * WeakHashMap and creates a missing model by reflection. Every lookup object for the same owner
 * shares the same models.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Screen-scoped view models: one instance of each model class per owner (an activity), made on
 * first use with the application (or no arguments) and kept while the owner lives.
 */
public class ViewModelLookup {

    /**
     * Weak keys let an owner's models go once the owner is no longer referenced elsewhere. Every
     * access is under a lock on this map, since WeakHashMap is not synchronized.
     */
    private static final Map<Object, Map<Class<?>, Object>> MODELS = new WeakHashMap<>();

    private final Object owner;

    protected ViewModelLookup(Object owner) {
        this.owner = owner;
    }

    public static ViewModelLookup of(Object owner) {
        return new ViewModelLookup(owner);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> type) {
        synchronized (MODELS) {
            Map<Class<?>, Object> models = MODELS.get(owner);
            if (models == null) {
                models = new HashMap<>();
                MODELS.put(owner, models);
            }
            Object model = models.get(type);
            if (model == null) {
                // Creation runs inside the lock, so concurrent calls for one type get a single
                // instance. If creation throws, nothing is cached.
                model = create(type);
                models.put(type, model);
            }
            return (T) model;
        }
    }

    private <T> T create(Class<T> type) {
        try {
            try {
                // A public constructor taking Application is tried first. Only when none exists is
                // the public no-argument constructor used.
                Constructor<T> withApp = type.getConstructor(Application.class);
                Context context = owner instanceof Context ? ((Context) owner).getApplicationContext()
                        : AppContextHolder.getContext();
                return withApp.newInstance((Application) context);
            } catch (NoSuchMethodException noAppConstructor) {
                return type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure surfaces as IllegalStateException naming the class. This
            // covers having no usable constructor, an abstract class, or a constructor that
            // throws.
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
