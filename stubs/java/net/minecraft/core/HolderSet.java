// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... contents) { return new Direct<>(List.of(contents)); }

    abstract class ListBacked<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        ListBacked(List<Holder<T>> contents) { this.contents = contents; }

        @Override public Stream<Holder<T>> stream() { return contents.stream(); }
        @Override public int size() { return contents.size(); }
        @Override public boolean contains(Holder<T> holder) { return contents.contains(holder); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }

    final class Direct<T> extends ListBacked<T> {
        Direct(List<Holder<T>> contents) { super(contents); }
    }

    /** A tag's members; a live view of the registry's tag list. */
    final class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;

        Named(TagKey<T> key, List<Holder<T>> contents) {
            super(contents);
            this.key = key;
        }

        public TagKey<T> key() { return key; }
    }
}
