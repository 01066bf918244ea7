/*
 * Stand-in for Realm (io.realm), whose native core can't run on the JVM. Objects are kept in memory,
 * one store for each realm file (the app's files folder and the configured name), so a later start
 * in the same process finds what an earlier one stored. The stored objects are the live ones: a
 * change made to one is seen by every query and every list that holds it.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.internal.IOException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Realm {

    private static final Map<String, Map<Class<?>, List<RealmObject>>> STORES = new HashMap<>();
    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<RealmObject>> tables;

    private Realm(Map<Class<?>, List<RealmObject>> tables) {
        this.tables = tables;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        Realm.context = context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        String path = new File(context.getFilesDir(), defaultConfiguration.name).getPath();
        return new Realm(STORES.computeIfAbsent(path, key -> new HashMap<>()));
    }

    // Does nothing here, unlike Realm, where using an instance after close throws
    // IllegalStateException; here a closed instance stays usable.
    public void close() {
    }

    // Changes are made on the stored objects themselves, so a transaction has nothing to write.
    public void beginTransaction() {
    }

    // Unlike Realm, nothing checks that a transaction is open, so a change made outside one raises
    // nothing.
    public void commitTransaction() {
    }

    // If execute throws, the exception passes on and the changes made so far stay, unlike Realm,
    // which cancels the transaction.
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List) table(clazz));
    }

    public <E extends RealmObject> void copyToRealmOrUpdate(Iterable<E> objects) {
        for (E object : objects) {
            copyToRealmOrUpdate(object);
        }
    }

    // The stored object with the same primary key takes the given one's fields, else it is stored.
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object.table != null) {
            return object;
        }
        Class<?> clazz = object.getClass();
        // A class with no primary key gets a new stored object here, where Realm throws
        // IllegalArgumentException.
        Field key = primaryKey(clazz);
        E stored = key == null ? null : (E) find(clazz, key, get(key, object));
        if (stored == null) {
            stored = store(object);
        }
        for (Field field : fields(clazz)) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = copyToRealmOrUpdate((RealmObject) value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmObject ? copyToRealmOrUpdate((RealmObject) item) : item);
                }
                value = list;
            }
            set(field, stored, value);
        }
        return stored;
    }

    // A stored object with the JSON's primary key changes only the fields the JSON holds; a new
    // one starts from Realm's defaults.
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        try {
            return fromJson(clazz, new JSONObject(json));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private <E extends RealmObject> E fromJson(Class<E> clazz, JSONObject json) throws JSONException {
        // As in copyToRealmOrUpdate, a class with no primary key gets a new object here instead of
        // being rejected as Realm does.
        Field key = primaryKey(clazz);
        E object = key == null || !json.has(key.getName()) ? null : (E) find(clazz, key, value(key, json));
        if (object == null) {
            try {
                object = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(Required.class)) {
                    set(field, object, "");
                } else if (field.getType() == RealmList.class) {
                    set(field, object, new RealmList<>());
                }
            }
            store(object);
        }
        for (Field field : fields(clazz)) {
            if (json.has(field.getName())) {
                set(field, object, value(field, json));
            }
        }
        return object;
    }

    private Object value(Field field, JSONObject json) throws JSONException {
        String name = field.getName();
        Class<?> type = field.getType();
        if (json.isNull(name)) {
            return null;
        } else if (type == int.class) {
            return json.getInt(name);
        } else if (type == long.class) {
            return json.getLong(name);
        } else if (type == boolean.class) {
            return json.getBoolean(name);
        } else if (type == RealmList.class) {
            Class item = (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            JSONArray array = json.getJSONArray(name);
            RealmList<RealmObject> list = new RealmList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(item, array.getJSONObject(i)));
            }
            return list;
        } else if (RealmObject.class.isAssignableFrom(type)) {
            return fromJson((Class) type, json.getJSONObject(name));
        }
        return json.getString(name);
    }

    private List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, key -> new ArrayList<>());
    }

    private <E extends RealmObject> E store(E object) {
        object.table = table(object.getClass());
        object.table.add(object);
        return object;
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (RealmObject object : table(clazz)) {
            if (Objects.equals(get(key, object), value)) {
                return object;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return get(field, object);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
