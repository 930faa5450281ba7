// Stand-in for the host (NeoForge) API, not the real API.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    // The host runs one client and one server in the same JVM, so it is a client.
    public static final Dist dist = Dist.CLIENT;
}
