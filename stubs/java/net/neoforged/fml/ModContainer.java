// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final List<IConfigSpec> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) { configs.add(spec); }

    // Host-side: the specs registered so far, for the loader to load.
    public List<IConfigSpec> registeredConfigs() { return List.copyOf(configs); }
}
