// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.core;

import java.util.*;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean contains(Holder<T> holder);

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... contents) { return new Direct<>(List.of(contents)); }

    abstract class ListBacked<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        ListBacked(List<Holder<T>> contents) { this.contents = contents; }

        @Override public boolean contains(Holder<T> holder) { return contents.contains(holder); }
        @Override public Iterator<Holder<T>> iterator() { return contents.iterator(); }
    }

    final class Direct<T> extends ListBacked<T> {
        Direct(List<Holder<T>> contents) { super(contents); }
    }

    /** A tag's members; a live view of the registry's tag list. */
    final class Named<T> extends ListBacked<T> {
        Named(List<Holder<T>> contents) { super(contents); }
    }
}
