// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final String descriptionId;

    public FluidType(Properties properties) { descriptionId = properties.descriptionId; }

    /**
     * A type given no id returns null here, while NeoForge derives one from the registry name.
     */
    public String getDescriptionId() { return descriptionId; }

    public static final class Properties {
        private String descriptionId;

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }
    }
}
