// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    // Host-side: the loader loads the spec with every value at its default.
    public void load() {
        values.forEach(ConfigValue::reset);
        loaded = true;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * The comment is dropped here; the real builder writes it above the next entry in the
         * saved config file.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String path) {
            currentPath.addAll(List.of(path.split("\\.")));
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            // The new-element supplier is ignored here; the real spec keeps it for adding list
            // entries in the config screen.
            return add(list(path, defaultValue, elementValidator, false));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(list(path, defaultValue, elementValidator, true));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalArgumentException("Missing pop() for " + currentPath);
            Set<List<String>> seen = new HashSet<>();
            for (ConfigValue<?> v : values)
                if (!seen.add(v.path)) throw new IllegalArgumentException("Duplicate config key " + v.dottedPath());
            return new ModConfigSpec(List.copyOf(values));
        }

        private <T> ConfigValue<List<? extends T>> list(String path, List<? extends T> def, Predicate<Object> element, boolean allowEmpty) {
            return new ConfigValue<>(path(path), def,
                    v -> v instanceof List<?> l && (allowEmpty || !l.isEmpty()) && l.stream().allMatch(element));
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(List.of(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            if (!validator.test(defaultValue)) throw new IllegalArgumentException("Invalid default for " + dottedPath());
        }

        public T get() {
            if (spec == null || !spec.loaded)
                throw new IllegalStateException("Cannot get config value " + dottedPath() + " before the config is loaded");
            return value;
        }

        public void set(T value) {
            if (spec == null || !spec.loaded)
                throw new IllegalStateException("Cannot set config value " + dottedPath() + " before the config is loaded");
            if (!validator.test(value)) throw new IllegalArgumentException("Invalid value for " + dottedPath() + ": " + value);
            this.value = value;
        }

        private void reset() { value = defaultValue; }

        private String dottedPath() { return String.join(".", path); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }
}
