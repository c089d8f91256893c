/*
 * Converts between Java objects and JSON using reflection. Serializing goes through toJson and
 * valueToJson, which build the text by hand and recurse into listToJson, arrayToJson and
 * mapToJson. Parsing goes through fromJson, which tries the text as a JSONObject and then as a
 * JSONArray. It then fills objects through populateFromJson and convertValue, with listFromJson
 * and mapFromJson for collections. The static block fills VALUE_READERS, which convertValue uses
 * to narrow JSON numbers and booleans to each field's declared type. Both directions skip static
 * fields and fields whose names contain "$".
 */
package com.huawei.hianalytics.framework.utils;

import android.text.TextUtils;

import com.huawei.hianalytics.core.log.HiLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * Root types rejected by checkRootClass for both fromJson and toJson; unlike
     * SIMPLE_VALUE_CLASSES it also lists Character.
     */
    public static final Class[] INVALID_ROOT_CLASSES = {String.class, Object.class, Integer.class, Short.class,
        Long.class, Byte.class, Float.class, Double.class, Character.class, Boolean.class};

    /**
     * Field types that convertValue handles as single values; Character is absent, so a Character
     * field falls through to the collection and object branches.
     */
    public static final Class[] SIMPLE_VALUE_CLASSES = {String.class, Object.class, Integer.class, Short.class,
        Long.class, Byte.class, Float.class, Double.class, Boolean.class};

    /**
     * Keyed by both the primitive and the boxed class, so int and Integer fields find the same
     * reader; filled in the static block at the end.
     */
    public static final Map<Class, ValueReader> VALUE_READERS = new HashMap();

    /**
     * Returns null instead of throwing when str is not a JSON object, so callers must check for
     * null.
     */
    public static JSONObject constructJsonObj(String str) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            HiLog.w(TAG, "constructJsonObj: jsonObject construct error");
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Builds a request body with an empty userId string and an empty userAttribute object and
     * returns it as text.
     */
    public static String createABReqDefaultJson() {
        JSONObject body = new JSONObject();
        try {
            body.put("userId", "");
            body.put("userAttribute", new JSONObject());
        } catch (Exception e) {
            HiLog.e(TAG, "getRequestJsonStr, Exception: " + e.getMessage());
        }
        return body.toString();
    }

    /**
     * With a null jsonObject a new object is created, so callers must use the returned object
     * rather than the argument.
     */
    public static JSONObject put(JSONObject jsonObject, String name, Object value) {
        JSONObject targetObject;

        if (jsonObject == null) {
            targetObject = new JSONObject();
        } else {
            targetObject = jsonObject;
        }

        try {
            targetObject.put(name, value);
        } catch (JSONException e) {
            HiLog.e(TAG, "putJson, Exception: " + e.getMessage());
        }
        return targetObject;
    }

    /**
     * Gives an empty string on either exception, the same result toJson gives for null, so callers
     * cannot tell the two apart.
     */
    public static String toJsonNoException(Object object) {
        try {
            return toJson(object);
        } catch (JSONException e) {
            HiLog.w(TAG, "toJson JSONException");
        } catch (IllegalAccessException e) {
            newJsonException("toJson error");
            HiLog.w(TAG, "toJson JSONException");
        }
        return "";
    }

    /**
     * Any exception, runtime ones included, becomes a null result.
     */
    public static <T> T toObjectNoException(String str, Class<T> cls, Class... clsArr) {
        try {
            return fromJson(str, cls, clsArr);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String str, Class<T> cls, Class... clsArr) throws JSONException {
        if (TextUtils.isEmpty(str)) {
            throw new JSONException(String.format(Locale.ENGLISH, "Input json string cannot be empty!"));
        }

        // The root class is checked before any parsing, so a String or Integer target fails even
        // for valid JSON.
        checkRootClass(cls);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(str);

            // A JSONException thrown here, for example when cls is a List and the text is an
            // object, is caught below too and leads to the array attempt.
            return fromJsonObject(jsonObject, cls, clsArr);

        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(str);

                // For example "[1,2]" fails as an object, parses as an array, and then needs a
                // List class for cls.
                return fromJsonArray(jsonArray, cls, clsArr);

            } catch (JSONException e1) {

                // Both parse attempts failed; this single message covers bad text and class
                // mismatches from either branch.
                throw newJsonException("Input string is not valid json string!");
            }
        }
    }

    /**
     * A null result means the value is left out; callers skip both the key and the value.
     */
    public static String valueToJson(Object object) throws IllegalAccessException, JSONException {
        if (object == null) {
            return null;
        }

        String jsonValue = null;
        // Characters are written like strings, so 'x' becomes "x" in quotes; blank strings,
        // including a single space character, give null and are left out.
        if ((object instanceof String) || (object instanceof Character)) {
            String value = object.toString();
            if ((null == value) || (value.trim().length() == 0)) {
                return null;
            }
            // Each double quote gets a backslash before it, so a"b is written as "a\"b".
            jsonValue =
                new StringBuilder().append("\"").append(object.toString().replace("\"", "\\\"")).append("\"").toString();
        } else if ((object instanceof Integer) || (object instanceof Long) || (object instanceof Boolean) || (
            object instanceof Float) || (object instanceof Byte) || (object instanceof Double) || (object instanceof
            Short)) {
            // Numbers and booleans use toString directly, so 1.5f becomes 1.5 and true becomes
            // true.
            jsonValue = object.toString();
        } else if (object instanceof List) {
            jsonValue = listToJson((List) object);
        } else if (object instanceof Map) {
            jsonValue = mapToJson((Map) object);
        } else if (object.getClass().isArray()) {
            jsonValue = arrayToJson(object);
        } else {
            // Any other type is treated as a bean and recurses through toJson, which applies the
            // root-class check again.
            jsonValue = toJson(object);
        }

        return jsonValue;
    }

    /**
     * Collections and arrays are rejected because a JSON object cannot fill them; Map targets use
     * clsArr as value types; any other class needs a public no-argument constructor, because
     * getConstructor only finds public ones.
     */
    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> cls, Class[] clsArr) throws JSONException {
        if (Collection.class.isAssignableFrom(cls)) {
            throw newJsonException("Obj class %s is Collection type which mismatches with JsonObject", cls);
        }

        if (cls.isArray()) {
            throw newJsonException("Obj class %s is array type which mismatches with JsonObject", cls);
        }

        if (Map.class.isAssignableFrom(cls)) {

            return (T) mapFromJson(cls, clsArr, jsonObject);
        }
        try {

            return populateFromJson(jsonObject, cls.getConstructor().newInstance());
        } catch (NoSuchMethodException e) {
            throw newJsonException("No default constructor for class %s", cls);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw newJsonException("New instance failed for %s", cls);
        }
    }

    public static <T> T fromJsonArray(JSONArray jsonArray, Class<T> cls, Class[] clsArr) throws JSONException {

        if (!List.class.isAssignableFrom(cls)) {
            throw newJsonException("Obj class (%s) is not List type", cls);
        }
        Class clazz = null;
        if ((clsArr != null) && (clsArr.length > 0)) {
            // Only the first extra class is used, as the element type; with none given,
            // listFromJson defaults to String elements.
            clazz = clsArr[0];
        }

        return (T) listFromJson(cls, clazz, jsonArray);
    }

    public static void checkRootClass(Class<?> cls) throws JSONException {
        // Primitive classes such as int.class are rejected here along with the types in
        // INVALID_ROOT_CLASSES.
        if (cls.isPrimitive()) {
            throw newJsonException("Root obj class (%s) cannot be primitive type!", cls);
        }

        for (Class invalid : INVALID_ROOT_CLASSES) {
            if (cls == invalid) {
                throw newJsonException("Root obj class (%s) is invalid in conversion", cls);
            }
        }
    }

    /**
     * Each serializable field is matched to the JSON key with the same name; a missing key or a
     * JSON null leaves the field's current value unchanged.
     */
    public static <T> T populateFromJson(JSONObject jsonObj, T obj) {
        for (Field field : com.huawei.hianalytics.framework.ReflectionUtils.getAllFields(obj.getClass())) {
            field.setAccessible(true);
            if (isSerializableField(field)) {
                Object jsonValue = jsonObj.opt(field.getName());
                if ((jsonValue != null) && (jsonValue != JSONObject.NULL)) {
                    Object objectValue = null;
                    try {
                        // getMemberClass supplies the element type for List fields and the value
                        // type for Map fields.
                        objectValue = convertValue(field.getType(),
                            com.huawei.hianalytics.framework.ReflectionUtils.getMemberClass(field), jsonValue);
                        field.set(obj, objectValue);
                    } catch (RuntimeException e) {
                        HiLog.w("JsonUtils",
                            obj.getClass().getName() + ".fromJson runtime exception, fieldName: " + field.getName()
                                + ", field: " + field);
                    } catch (Exception e) {
                        HiLog.w("JsonUtils",
                            obj.getClass().getName() + ".fromJson error, fieldName: " + field.getName() + ", field:"
                                + field);

                        // objectValue is still null when convertValue itself threw, so
                        // processValueError then has nothing to work with.
                        processValueError(objectValue, obj, field);
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Simple types are resolved first, then List, then Map, then nested objects or arrays;
     * anything left over throws.
     */
    public static Object convertValue(Class<?> fieldClass, Class memberClass, Object jsonValue)
        throws JSONException {
        boolean isSimpleValue = false;
        if (fieldClass.isPrimitive()) {
            isSimpleValue = true;
        } else {
            for (Class simpleClass : SIMPLE_VALUE_CLASSES) {
                if (fieldClass == simpleClass) {
                    isSimpleValue = true;
                    break;
                }
            }
        }

        if (isSimpleValue) {
            // Any non-null JSON value is turned into a string, so 5 becomes "5" and a nested
            // object becomes its JSON text.
            if (String.class == fieldClass) {
                if (jsonValue instanceof String) {
                    return (String) jsonValue;
                }
                if (jsonValue != null) {
                    return String.valueOf(jsonValue);
                }
                return null;
            }
            // Only a JSON number reaches a reader, which narrows it; for example 2.9 for a long
            // field gives 2.
            if (((fieldClass.isPrimitive()) || (Number.class.isAssignableFrom(fieldClass)))
                && (jsonValue instanceof Number)) {
                Number number = (Number) jsonValue;
                ValueReader reader = VALUE_READERS.get(fieldClass);
                if (reader != null) {
                    return reader.read(number);
                }
                HiLog.w("JsonUtils", "cannot find value reader for: %s" + fieldClass);
                return null;
            }
            // Only the boxed Boolean type comes here; a primitive boolean field with a JSON
            // boolean falls through and gets the raw Boolean below.
            if (fieldClass == Boolean.class) {
                ValueReader reader = VALUE_READERS.get(fieldClass);
                if (reader != null) {
                    return reader.read(jsonValue);
                }
                HiLog.w("JsonUtils", "cannot find value reader for: %s" + fieldClass);
                return null;
            }

            // Object fields and unmatched cases, such as a JSON string for an int field, get the
            // raw JSON value; any type mismatch shows up when the caller sets or checks it.
            return jsonValue;
        }
        if (List.class.isAssignableFrom(fieldClass)) {

            return listFromJson(fieldClass, memberClass, jsonValue);
        }
        if (Map.class.isAssignableFrom(fieldClass)) {

            return mapFromJson(fieldClass, new Class[] {memberClass}, jsonValue);
        }
        // A nested JSON object for a bean field is filled recursively through fromJsonObject.
        if ((jsonValue instanceof JSONObject)) {

            return fromJsonObject((JSONObject) jsonValue, fieldClass, new Class[] {memberClass});
        }
        if ((jsonValue instanceof JSONArray)) {

            return fromJsonArray((JSONArray) jsonValue, fieldClass, new Class[] {memberClass});
        }
        // Reached when, for example, a bean field receives a JSON string or number.
        throw newJsonException("value from json error, field class: %s", fieldClass);
    }

    public static boolean isSerializableField(Field field) {
        if (field != null) {
            String fieldName = field.getName();

            int modifier = field.getModifiers();

            // Static fields are skipped, and so are names containing "$", as in the
            // compiler-generated this$0 field of inner classes.
            return (!Modifier.isStatic(modifier)) && (!fieldName.contains("$"));
        }
        return false;
    }

    public static Map mapFromJson(Class<?> cls, Class[] clsArr, Object jsonValue) throws JSONException {
        Map map;
        // A null clsArr means the map values are strings.
        if (clsArr == null) {
            clsArr = new Class[] {String.class};
        }

        if (!(jsonValue instanceof JSONObject)) {
            throw newJsonException("jsonValue is not JSONObject", new Object[0]);
        }
        // The plain Map interface becomes a LinkedHashMap, which keeps keys in the order the JSON
        // object iterates them; other map classes are created through their no-argument
        // constructor.
        if (Map.class == cls) {
            map = new LinkedHashMap();
        } else {
            if (Map.class.isAssignableFrom(cls)) {
                try {
                    map = (Map) cls.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw newJsonException("Fail to initiate %s", cls);
                }
            } else {
                throw newJsonException("%s is not Map type", cls);
            }
        }

        JSONObject jsonObject = (JSONObject) jsonValue;
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            Object objectValue = null;
            String key = (String) it.next();
            // clsArr[0] is the value type and the optional clsArr[1] is the member type for nested
            // lists or maps.
            if (clsArr.length == 1) {
                objectValue = convertValue(clsArr[0], null, jsonObject.get(key));
            } else {
                objectValue = convertValue(clsArr[0], clsArr[1], jsonObject.get(key));
            }
            if (objectValue != null) {
                // Values that do not match the value type are logged and dropped; for example,
                // with Integer values a JSON "5" stays a String and is left out.
                if (clsArr[0].isAssignableFrom(objectValue.getClass())) {
                    map.put(key, objectValue);
                } else {
                    HiLog.e("JsonUtils",
                        "mapFromJson error, memberClass:" + clsArr + ", valueClass:" + objectValue.getClass());
                }
            }
        }
        return map;
    }

    /**
     * elementClass is the element type; nested element types cannot be given, since convertValue receives
     * null for them here.
     */
    public static List listFromJson(Class<?> cls, Class elementClass, Object jsonValue) throws JSONException {
        List list;
        // With no element class, elements become strings, so [1,2] gives ["1","2"].
        if (elementClass == null) {
            elementClass = String.class;
        }

        if (!(jsonValue instanceof JSONArray)) {
            throw newJsonException("jsonobject is not JSONArray", new Object[0]);
        }
        // The plain List interface becomes an ArrayList; other List classes need a no-argument
        // constructor reachable through Class.newInstance.
        if (List.class == cls) {
            list = new ArrayList();
        } else {
            if (List.class.isAssignableFrom(cls)) {
                try {
                    list = (List) cls.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw newJsonException("Fail to initiate %s", cls);
                }
            } else {
                throw newJsonException("%s is not List type", cls);
            }
        }

        JSONArray jsonArray = (JSONArray) jsonValue;
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {

            // A JSON null arrives as JSONObject.NULL, which a String element class turns into the
            // text "null".
            Object objectValue = convertValue(elementClass, null, jsonArray.get(i));
            if (objectValue != null) {
                // A mismatched element is logged and skipped; for example, with Integer elements
                // 1.5 becomes 1, while "x" stays a String and is dropped.
                if (elementClass.isAssignableFrom(objectValue.getClass())) {
                    list.add(objectValue);
                } else {
                    HiLog.e("JsonUtils", "listFromJson error, memberClass:" + elementClass + ", valueClass:" + objectValue
                        .getClass());
                }
            }
        }
        return list;
    }

    /**
     * A null object gives an empty string, and so does a class with no fields at all, rather than
     * "{}".
     */
    public static String toJson(Object object) throws IllegalAccessException, JSONException {
        if (object == null) {
            return "";
        }

        checkRootClass(object.getClass());

        // Lists and Maps pass the root check, because those interfaces are not in
        // INVALID_ROOT_CLASSES, and are then delegated.
        if ((object instanceof List)) {
            return listToJson((List) object);
        }
        if ((object instanceof Map)) {
            return mapToJson((Map) object);
        }

        String resultStr = "";
        Field[] fields = com.huawei.hianalytics.framework.ReflectionUtils.getAllFields(object.getClass());
        if (fields.length > 0) {
            StringBuilder jsonBuilder = new StringBuilder();
            jsonBuilder.append('{');
            int i = 0;
            for (int j = fields.length; i < j; i++) {
                fields[i].setAccessible(true);

                if (isSerializableField(fields[i])) {
                    String name = fields[i].getName();
                    // setAccessible above allows reading private fields here.
                    Object value = fields[i].get(object);
                    String jsonValue = valueToJson(value);
                    if (jsonValue != null) {
                        // Field names are written as they are, with no escaping.
                        jsonBuilder.append('"').append(name).append("\":").append(jsonValue);
                        // A comma is added after every field except the last one; when later
                        // fields are left out, the comma left at the end is removed below, so a=1
                        // and b=null give {"a":1}.
                        if (i < j - 1) {
                            jsonBuilder.append(',');
                        }
                    }
                }
            }
            removeTrailingComma(jsonBuilder);
            resultStr = jsonBuilder.append('}').toString();
        }
        return resultStr;
    }

    public static String listToJson(List list) throws IllegalAccessException, JSONException {
        // An empty list gives "[]" without building anything.
        if (list.size() <= 0) {
            return "[]";
        }
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append('[');
        String jsonValue = null;
        int i = 0;
        int size = list.size();
        for (; i < size; i++) {
            // Null and blank elements are dropped, so [1, null, "x"] gives [1,"x"].
            jsonValue = valueToJson(list.get(i));
            if (jsonValue != null) {
                jsonBuilder.append(jsonValue).append(',');
            }
        }

        removeTrailingComma(jsonBuilder);
        return jsonBuilder.append(']').toString();
    }

    public static String arrayToJson(Object object) throws IllegalAccessException, JSONException {
        // Going through Array keeps primitive arrays working: int[]{1,2} is boxed element by
        // element and gives [1,2].
        int size = Array.getLength(object);
        if (size <= 0) {
            return "[]";
        }
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append('[');
        for (int i = 0; i < size; i++) {
            String jsonValue = valueToJson(Array.get(object, i));
            if (jsonValue != null) {
                jsonBuilder.append(jsonValue).append(',');
            }
        }
        removeTrailingComma(jsonBuilder);
        return jsonBuilder.append(']').toString();
    }

    public static String mapToJson(Map map) throws IllegalAccessException, JSONException {
        if (map.size() <= 0) {
            return "{}";
        }
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append('{');
        int i = 0;
        Set entrys = map.entrySet();
        int size = entrys.size();
        for (Object obj : entrys) {
            i++;
            // Keys must be Strings; any other key type fails with a ClassCastException when the
            // key is assigned on the next line.
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) obj;
            String key = entry.getKey();
            String value = valueToJson(entry.getValue());
            if (value != null) {
                jsonBuilder.append('"').append(key).append("\":");
                jsonBuilder.append(value);
            }
            // The comma goes only after a written value and never after the last entry.
            if ((i < size) && (value != null)) {
                jsonBuilder.append(',');
            }
        }

        return jsonBuilder.append('}').toString();
    }

    /**
     * Removes at most one comma, and only when it is the final character.
     */
    public static void removeTrailingComma(StringBuilder src) {
        int n = src.length();
        if ((n > 0) && (src.charAt(n - 1) == ',')) {
            src.delete(n - 1, n);
        }
    }

    /**
     * Formats with Locale.ENGLISH so numbers in messages do not depend on the device locale, logs
     * the message, and returns the exception without throwing it, so callers must throw it
     * themselves.
     */
    public static JSONException newJsonException(String message, Object... args) {
        String msg = String.format(Locale.ENGLISH, message, args);
        HiLog.w(TAG, msg);
        return new JSONException(msg);
    }

    /**
     * Acts only when the value is a String and the field is primitive, parsing the string into
     * that type; char takes the first character, and an empty string or a bad number throws and is
     * only logged.
     */
    private static void processValueError(Object value, Object object, Field field) {
        if ((value != null) && (value instanceof String)) {
            try {
                String strValue = (String) value;
                Class fieldCls = field.getType();
                if (fieldCls.isPrimitive()) {
                    if (fieldCls == int.class) {
                        field.set(object, Integer.parseInt(strValue));
                    } else if (fieldCls == float.class) {
                        field.set(object, Float.parseFloat(strValue));
                    } else if (fieldCls == long.class) {
                        field.set(object, Long.parseLong(strValue));
                    } else if (fieldCls == boolean.class) {
                        field.set(object, Boolean.parseBoolean(strValue));
                    } else if (fieldCls == double.class) {
                        field.set(object, Double.parseDouble(strValue));
                    } else if (fieldCls == short.class) {
                        field.set(object, Short.parseShort(strValue));
                    } else if (fieldCls == byte.class) {
                        field.set(object, Byte.parseByte(strValue));
                    } else if (fieldCls == char.class) {
                        field.set(object, strValue.charAt(0));
                    }
                }
            } catch (Throwable e) {
                HiLog.e("JsonUtils", "processValueError");
            }
        }
    }

    /**
     * Each numeric reader narrows with the standard Number conversion, so 3.7 read as an int gives
     * 3, and 300 read as a byte gives 44 (300 - 256).
     */
    public static class FloatReader implements ValueReader {
        @Override
        public Object read(Object object) {
            return ((Number) object).floatValue();
        }
    }

    public static class DoubleReader implements ValueReader {
        @Override
        public Object read(Object object) {
            return ((Number) object).doubleValue();
        }
    }

    public static class IntegerReader implements ValueReader {
        @Override
        public Object read(Object object) {
            return ((Number) object).intValue();
        }
    }

    public static class LongReader implements ValueReader {
        @Override
        public Object read(Object object) {
            return ((Number) object).longValue();
        }
    }

    public static class ShortReader implements ValueReader {
        @Override
        public Object read(Object object) {
            return ((Number) object).shortValue();
        }
    }

    public static class ByteReader implements ValueReader {
        @Override
        public Object read(Object object) {
            return ((Number) object).byteValue();
        }
    }

    public static class BooleanReader implements ValueReader {
        @Override
        public Object read(Object object) {
            // A Boolean is returned as it is, and a String is parsed so that "TRUE" gives true and
            // "yes" gives false; any other type gives null.
            if ((object instanceof Boolean)) {
                return (Boolean) object;
            }

            if ((object instanceof String)) {
                return Boolean.parseBoolean((String) object);
            }
            return null;
        }
    }

    public interface ValueReader<D, S> {

        /**
         * The readers implement this interface with raw types and take and return Object.
         */
        D read(S s);
    }

    static {
        // Each reader is registered for both the primitive and the boxed class; char and Character
        // have no reader, so a char field with a JSON number is logged and gets null.
        IntegerReader integerReader = new IntegerReader();
        VALUE_READERS.put(int.class, integerReader);
        VALUE_READERS.put(Integer.class, integerReader);

        LongReader longReader = new LongReader();
        VALUE_READERS.put(long.class, longReader);
        VALUE_READERS.put(Long.class, longReader);

        FloatReader floatReader = new FloatReader();
        VALUE_READERS.put(float.class, floatReader);
        VALUE_READERS.put(Float.class, floatReader);

        DoubleReader doubleReader = new DoubleReader();
        VALUE_READERS.put(double.class, doubleReader);
        VALUE_READERS.put(Double.class, doubleReader);

        ShortReader shortReader = new ShortReader();
        VALUE_READERS.put(short.class, shortReader);
        VALUE_READERS.put(Short.class, shortReader);

        ByteReader byteReader = new ByteReader();
        VALUE_READERS.put(byte.class, byteReader);
        VALUE_READERS.put(Byte.class, byteReader);

        BooleanReader booleanReader = new BooleanReader();
        VALUE_READERS.put(boolean.class, booleanReader);
        VALUE_READERS.put(Boolean.class, booleanReader);
    }
}
