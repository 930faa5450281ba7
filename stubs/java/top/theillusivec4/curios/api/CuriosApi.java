// Stand-in for the host (Curios) API, not the real API.
package top.theillusivec4.curios.api;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Slots come from the data on the class path, as a data pack gives them: an entity gets the slots
 * named by every data/<ns>/curios/entities/*.json listing its type (one place each), and a slot
 * takes the items of the item tag data/curios/tags/item/<slot>.json.
 */
public class CuriosApi {

    private static final Map<LivingEntity, ICuriosItemHandler> HANDLERS = new WeakHashMap<>();

    /** Empty when the entity has no Curios slot. */
    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return Optional.ofNullable(HANDLERS.computeIfAbsent(entity, e -> {
            Map<String, ItemStack[]> slots = new LinkedHashMap<>();
            for (String json : dataFiles("[^/]+/curios/entities/[^/]+\\.json"))
                if (strings(json, "entities").stream().anyMatch(id -> ResourceLocation.parse(id).equals(type)))
                    strings(json, "slots").forEach(s -> slots.putIfAbsent(s, new ItemStack[]{ItemStack.EMPTY}));
            return slots.isEmpty() ? null : new Handler(slots);
        }));
    }

    /** Host-side: copies of the items one entity wears put on another's slots, as a player's client is kept in step. */
    public static void copyWorn(LivingEntity from, LivingEntity to) {
        if (getCuriosInventory(from).orElse(null) instanceof Handler source && getCuriosInventory(to).orElse(null) instanceof Handler target)
            source.slots.forEach((slot, stacks) -> {
                ItemStack[] worn = target.slots.get(slot);
                for (int i = 0; worn != null && i < Math.min(stacks.length, worn.length); i++) worn[i] = stacks[i].copy();
            });
    }

    private record Handler(Map<String, ItemStack[]> slots) implements ICuriosItemHandler {

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            for (Map.Entry<String, ItemStack[]> slot : slots.entrySet())
                for (int i = 0; i < slot.getValue().length; i++)
                    if (!slot.getValue()[i].isEmpty() && filter.test(slot.getValue()[i]))
                        return Optional.of(new SlotResult(slot.getValue()[i]));
            return Optional.empty();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            ItemStack[] slot = slots.get(identifier);
            if (slot == null || index < 0 || index >= slot.length) return;
            ResourceLocation item = BuiltInRegistries.ITEM.getKey(stack.getItem());
            boolean tagged = dataFiles("curios/tags/item/" + Pattern.quote(identifier) + "\\.json").stream()
                    .anyMatch(json -> strings(json, "values").stream().anyMatch(v -> ResourceLocation.parse(v).equals(item)));
            if (stack.isEmpty() || tagged) slot[index] = stack;
        }
    }

    /** The text of every class path file under data/ whose path below data/ matches the regex. */
    private static List<String> dataFiles(String regex) {
        List<String> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(CuriosApi.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar"))
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator)
                        if (root.relativize(p).toString().replace('\\', '/').matches(regex))
                            out.add(Files.readString(p, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The strings of the JSON array under the key ("key": ["a", "b"]). */
    private static List<String> strings(String json, String key) {
        List<String> out = new ArrayList<>();
        Matcher array = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (array.find()) {
            Matcher s = Pattern.compile("\"([^\"]*)\"").matcher(array.group(1));
            while (s.find()) out.add(s.group(1));
        }
        return out;
    }
}
