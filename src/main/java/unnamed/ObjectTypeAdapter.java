/*
 * Gson adapter for values declared as Object. Reading gives an ArrayList for arrays, a
 * LinkedTreeMap for objects, and a String, Boolean, null or strategy-parsed number for scalars. An
 * explicit stack replaces recursion, so deep nesting does not grow the call stack. Writing hands
 * off to the adapter for the value's runtime class. Factories claim only the raw type Object.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ObjectTypeAdapter extends TypeAdapter<Object> {
    public static final TypeAdapterFactory DOUBLE_FACTORY = newFactory(ToNumberPolicy.DOUBLE);

    /**
     * Returns the shared factory for {@code DOUBLE}, otherwise a new factory for the given strategy.
     */
    public static TypeAdapterFactory factoryFor(ToNumberStrategy toNumberStrategy) {
        return toNumberStrategy == ToNumberPolicy.DOUBLE ? DOUBLE_FACTORY : newFactory(toNumberStrategy);
    }

    public final Gson gson;
    public final ToNumberStrategy toNumberStrategy;

    public ObjectTypeAdapter(Gson gson, ToNumberStrategy toNumberStrategy) {
        this.gson = gson;
        this.toNumberStrategy = toNumberStrategy;
    }

    /**
     * Tracing [1,{"a":true}]: the list is current and 1 is added. The map is added next, the list
     * is pushed and the map becomes current, then a maps to true. Ending the map pops back to the
     * list, and ending the array with an empty stack returns the list.
     */
    @Override
    public Object read(JsonReader in) {
        JsonToken token = in.peek();
        Object current = tryBeginNesting(in, token);
        if (current == null) {
            return readTerminal(in, token);
        }

        ArrayDeque<Object> stack = new ArrayDeque<Object>();
        while (true) {
            if (in.hasNext()) {
                // Inside objects the member name is read before its value; inside arrays there is
                // no name.
                String name = current instanceof Map ? in.nextName() : null;

                token = in.peek();
                Object value = tryBeginNesting(in, token);
                boolean isNesting = value != null;
                if (value == null) {
                    value = readTerminal(in, token);
                }

                // A new container is linked into its parent before descending, so the parent holds
                // it while it is still being filled.
                if (current instanceof List) {
                    List<Object> list = (List<Object>) current;
                    list.add(value);
                } else {
                    Map<String, Object> map = (Map<String, Object>) current;
                    map.put(name, value);
                }

                if (isNesting) {
                    stack.addLast(current);
                    current = value;
                }
            } else {
                if (current instanceof List) {
                    in.endArray();
                } else {
                    in.endObject();
                }

                // An empty stack means the root container has just closed and is the full result.
                if (stack.isEmpty()) {
                    return current;
                } else {
                    current = stack.removeLast();
                }
            }
        }
    }

    @Override
    public void write(JsonWriter out, Object value) {
        if (value == null) {
            out.nullValue();
            return;
        }

        // When the runtime class resolves back to this adapter, as for a plain Object, it writes
        // {} instead of delegating, which would recurse forever.
        TypeAdapter<Object> typeAdapter = (TypeAdapter<Object>) gson.getAdapter(value.getClass());
        if (typeAdapter instanceof ObjectTypeAdapter) {
            out.beginObject();
            out.endObject();
            return;
        }

        typeAdapter.write(out, value);
    }

    /**
     * Consumes the opening token and returns the empty container, or null for scalar tokens, which
     * are left unread.
     */
    public final Object tryBeginNesting(JsonReader in, JsonToken token) {
        switch (token) {
            case BEGIN_ARRAY:
                in.beginArray();
                return new ArrayList<Object>();

            case BEGIN_OBJECT:
                in.beginObject();
                return new LinkedTreeMap<String, Object>();

            default:
                return null;
        }
    }

    /**
     * Reads one scalar; NAME or END tokens reaching here throw IllegalStateException.
     */
    public final Object readTerminal(JsonReader in, JsonToken token) {
        switch (token) {
            case STRING:
                return in.nextString();

            case NUMBER:
                return toNumberStrategy.readNumber(in);

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                throw new IllegalStateException("Unexpected token: " + token);
        }
    }

    /**
     * Returning null for other types lets Gson try its other factories.
     */
    public static TypeAdapterFactory newFactory(final ToNumberStrategy toNumberStrategy) {
        return new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                if (type.getRawType() == Object.class) {
                    return (TypeAdapter<T>) new ObjectTypeAdapter(gson, toNumberStrategy);
                } else {
                    return null;
                }
            }
        };
    }
}
