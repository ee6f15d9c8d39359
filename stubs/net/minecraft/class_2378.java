// Stand-in for Minecraft's Registry: values under their ids, both ways.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public class_2960 method_10221(T value) { return ids.get(value); }

    public T get(class_2960 id) { return byId.get(id); }

    /**
     * Duplicates overwrite here; Minecraft's registry throws on them.
     */
    public T register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }
}
