// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final T object;

    public InteractionResultHolder(T object) {
        this.object = object;
    }

    /**
     * These factories drop the result kind that Minecraft keeps, so only the object survives.
     */
    public static <T> InteractionResultHolder<T> consume(T object) { return new InteractionResultHolder<>(object); }

    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(object); }

    public static <T> InteractionResultHolder<T> fail(T object) { return new InteractionResultHolder<>(object); }

    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return new InteractionResultHolder<>(object);
    }

    public T getObject() { return object; }
}
