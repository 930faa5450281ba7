package example;

import com.example.scannermod.ModItems;
import com.example.scannermod.ScannerMod;
import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.item.ScannerItem;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * The README's example: does the host's part for one ore scan, the way a player would play it.
 */
public final class ScanExample {

    public static void main(String[] args) throws Exception {
        Host host = Host.boot(ScannerMod.class);

        // A small world: iron and gold ores around the player, and a pool of water.
        BlockPos feet = host.serverPlayer.blockPosition();
        for (BlockPos pos : new BlockPos[]{feet.offset(3, -1, 0), feet.offset(-2, -3, 4), feet.offset(0, -6, -5)})
            host.serverLevel.setBlockAndUpdate(pos, Blocks.IRON_ORE.defaultBlockState());
        for (BlockPos pos : new BlockPos[]{feet.offset(5, -2, 2), feet.offset(-4, -1, -1)})
            host.serverLevel.setBlockAndUpdate(pos, Blocks.GOLD_ORE.defaultBlockState());
        for (int x = 6; x < 9; x++) host.serverLevel.setBlockAndUpdate(feet.offset(x, -1, -3), Blocks.WATER.defaultBlockState());

        // A scanner charged through the FE capability in the main hand, a scan module beside it.
        ItemStack scanner = new ItemStack(ModItems.SCANNER.get());
        scanner.getCapability(Capabilities.EnergyStorage.ITEM).receiveEnergy(50_000, false);
        host.serverPlayer.getInventory().setItem(0, scanner);
        host.serverPlayer.getInventory().setItem(1, new ItemStack(ModItems.SCAN_MODULE.get()));
        host.sync();

        // Sneak + right-click opens the scanner's menu; shift-click moves the module into it.
        host.clientPlayer.setShiftKeyDown(true);
        host.useItem(InteractionHand.MAIN_HAND);
        host.clientPlayer.setShiftKeyDown(false);
        Screen screen = Minecraft.getInstance().screen;
        host.clickSlot(36, 0, ClickType.QUICK_MOVE);

        // The module button opens the ore picker; pick the iron row, keep a picture, apply with X.
        int left = (screen.width - 176) / 2, top = (screen.height - 276) / 2;
        screen.mouseClicked(left + 87, top + 80, 0);
        int row = new ArrayList<>(ScannerItem.ORE_GROUPS.keySet()).indexOf("Iron Ore") + 1;
        screen.mouseClicked(left + 40, top + 28 + row * 18 + 9, 0);
        File png = new File("scanner-screen.png");
        ImageIO.write(host.renderScreen(screen.width, screen.height), "png", png);
        screen.mouseClicked(left + 160, top + 10, 0);
        screen.keyPressed(256, 0, 0);

        // Right-click scans.
        host.useItem(InteractionHand.MAIN_HAND);
        ItemStack held = host.serverPlayer.getItemInHand(InteractionHand.MAIN_HAND);
        System.out.println("Action bar: " + (host.clientPlayer.shownMessages.isEmpty() ? "(nothing)"
                : host.clientPlayer.shownMessages.get(host.clientPlayer.shownMessages.size() - 1).getString()));
        System.out.println("Energy left: " + ScannerItem.getStoredEnergy(held) + "/" + ScannerItem.getMaxEnergy(held) + " FE");
        System.out.println("Highlighted:");
        ScanHighlight.get().forEach((pos, rgb) -> System.out.println("  " + pos + " colour " + Arrays.toString(rgb)));
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
