/*
 * Checks a mob scan: with the mob module and a bitmask of chosen entity types, one use makes every
 * chosen living mob in range glow, puts it on a scoreboard team whose name and colour follow its
 * kind, and hands the client a map from each mob's UUID to its name, which the name tags then show
 * when the level renders.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.scannermod.client.MobScanHighlight;
import com.example.scannermod.item.ScannerItem;

import host.Host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import org.junit.jupiter.api.Test;

class MobScanTest {

    private static LivingEntity spawn(Host host, EntityType<? extends LivingEntity> type, double x, double z) {
        LivingEntity mob = type.create(host.serverLevel);
        mob.setPos(x, 64, z);
        host.serverLevel.addFreshEntity(mob);
        return mob;
    }

    @Test
    void chosenMobsInRangeGlowInTheirTeamColourAndShowTheirNames() {
        Host host = TestGame.boot();
        // The skeleton is in range but not chosen; the far zombie is chosen but 40 blocks away.
        LivingEntity zombie = spawn(host, EntityType.ZOMBIE, 3, 0), cow = spawn(host, EntityType.COW, -3, 2),
                wither = spawn(host, EntityType.WITHER, 0, 5), skeleton = spawn(host, EntityType.SKELETON, 2, 2),
                farZombie = spawn(host, EntityType.ZOMBIE, 40, 0);
        // Builds MOB_TYPE_INDEX, which the mask below is indexed by.
        ScannerItem.initMobTypes();
        long[] mask = new long[8];
        for (EntityType<?> type : new EntityType<?>[]{EntityType.ZOMBIE, EntityType.COW, EntityType.WITHER}) {
            int i = ScannerItem.MOB_TYPE_INDEX.get(type);
            // Type index i sets bit i & 63 of word i >> 6, e.g. i = 70 sets bit 6 of word 1; eight
            // words cover indices 0 to 511.
            mask[i >> 6] |= 1L << (i & 63);
        }
        CompoundTag data = new CompoundTag();
        data.putBoolean("mobModule", true);
        data.putLongArray("mobFilter", mask);
        data.putInt("energy", 50_000);
        TestGame.holdScanner(host, data);
        // A type past the 512 mob bits, as in a game with many modded mobs, is never chosen.
        int skeletonIndex = ScannerItem.MOB_TYPE_INDEX.put(EntityType.SKELETON, 512);
        // put returns the previous index, which finally restores even if the use throws, so later
        // code sees the real mapping.
        try { host.useItem(InteractionHand.MAIN_HAND); } finally { ScannerItem.MOB_TYPE_INDEX.put(EntityType.SKELETON, skeletonIndex); }

        Object[][] chosen = {{zombie, "sonar_m_hostile", ChatFormatting.RED, "Zombie"},
                {cow, "sonar_m_passive", ChatFormatting.GREEN, "Cow"}, {wither, "sonar_m_boss", ChatFormatting.LIGHT_PURPLE, "Wither"}};
        Map<UUID, String> names = new HashMap<>();
        for (Object[] c : chosen) {
            LivingEntity mob = (LivingEntity) c[0];
            // Glowing is applied for 200 ticks.
            assertEquals(200, mob.getEffect(MobEffects.GLOWING).getDuration());
            // Teams are looked up by the mob's UUID string, the scoreboard entry name for
            // entities.
            PlayerTeam team = host.serverLevel.getScoreboard().getPlayersTeam(mob.getStringUUID());
            assertEquals(c[1], team.getName());
            assertEquals(c[2], team.getColor());
            names.put(mob.getUUID(), (String) c[3]);
        }
        for (LivingEntity mob : new LivingEntity[]{skeleton, farZombie}) {
            assertFalse(mob.hasEffect(MobEffects.GLOWING));
            assertNull(host.serverLevel.getScoreboard().getPlayersTeam(mob.getStringUUID()));
        }
        // The client map holds the three chosen mobs only, keyed by UUID.
        assertEquals(names, MobScanHighlight.get());

        host.renderLevel();
        Map<UUID, String> shown = new HashMap<>();
        // Collects the text of every name tag drawn by the render.
        RenderNameTagEvent.SHOWN.forEach(s -> shown.put(s.entity().getUUID(), s.content().getString()));
        assertEquals(names, shown);
    }
}
