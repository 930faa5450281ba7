// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.joml.Matrix4f;

/** Paints straight onto a BufferedImage (one GUI pixel per image pixel); the pose applies to all drawing. */
public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private static GuiGraphics current;
    private final Minecraft minecraft;
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    /** Host-side: draws into the given image, which stays the GUI target until the next GuiGraphics. */
    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.minecraft = minecraft;
        this.image = image;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        current = this;
    }

    public PoseStack pose() { return pose; }

    /** Drawing is immediate, so there is no batch to flush. */
    public void flush() { }

    private Graphics2D posed() {
        Matrix4f m = pose.last().pose();
        // Only the 2D part of the pose is used, so any z translation or other 3D part of the
        // matrix is dropped; Minecraft applies the full 4x4 pose.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int x0 = Math.min(minX, maxX), y0 = Math.min(minY, maxY);
        posed().setColor(new Color(color, true));
        g.fillRect(x0, y0, Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset,
                     int width, int height, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(atlasLocation);
        double sx = tex.getWidth() / (double) textureWidth, sy = tex.getHeight() / (double) textureHeight;
        posed().drawImage(tex, x, y, x + width, y + height,
                (int) Math.round(uOffset * sx), (int) Math.round(vOffset * sy),
                (int) Math.round((uOffset + width) * sx), (int) Math.round((vOffset + height) * sy), null);
    }

    private static BufferedImage texture(ResourceLocation loc) {
        return TEXTURES.computeIfAbsent(loc, l -> {
            String file = "assets/" + l.getNamespace() + "/" + l.getPath();
            try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(file)) {
                if (in != null) return ImageIO.read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < 256; i++)
                missing.setRGB(i % 16, i / 16, ((i % 16 < 8) == (i / 16 < 8)) ? 0xFFF800F8 : 0xFF000000);
            return missing;
        });
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        posed().setFont(font.awtFont);
        if (dropShadow) {
            g.setColor(new Color((color & 0xFF000000) | (color & 0xFCFCFC) >> 2, true));
            g.drawString(text, x + 1, y + 1 + Font.BASELINE);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + Font.BASELINE);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, styleColor(text, color), dropShadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String s = text.getString();
        drawString(font, s, x - font.width(s) / 2, y, styleColor(text, color), true);
    }

    /** A colour set on the component's style replaces the given one (alpha kept). */
    private static int styleColor(Component text, int color) {
        Integer rgb = text.getStyle().getColor();
        return rgb == null ? color : (color & 0xFF000000) | rgb;
    }

    /** Clips in screen coordinates (the pose does not apply), nested clips intersect. */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        Rectangle r = new Rectangle(minX, minY, Math.max(0, maxX - minX), Math.max(0, maxY - minY));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        applyScissor();
    }

    public void disableScissor() {
        scissors.pop();
        applyScissor();
    }

    private void applyScissor() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    /** A flat 16x16 swatch: a block item's map colour, else a colour hashed from the item id. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int rgb = itemColor(stack.getItem());
        fill(x, y, x + 16, y + 16, 0xFF000000 | (rgb >> 1 & 0x7F7F7F));
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | rgb);
    }

    private static int itemColor(Item item) {
        int col = item instanceof BlockItem block ? block.getBlock().defaultMapColor().col : 0;
        return col != 0 ? col : BuiltInRegistries.ITEM.getKey(item).toString().hashCode() & 0xFFFFFF;
    }

    /**
     * Unlike Minecraft, no cooldown overlay is drawn over the item here; only the durability bar
     * and the count are drawn.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Item item = stack.getItem();
        if (item.isBarVisible(stack)) {
            fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fill(x + 2, y + 13, x + 2 + item.getBarWidth(stack), y + 14, 0xFF000000 | item.getBarColor(stack));
        }
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFF, true);
        }
    }

    /** The stack's tooltip lines (hover name first) in a box next to the mouse. */
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // The flag is always NORMAL, so advanced tooltip lines never appear; Minecraft uses
        // ADVANCED when advanced tooltips are turned on in the options.
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, minecraft.player, TooltipFlag.Default.NORMAL);
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line.getString()));
        int h = lines.size() * 10 - 2 + (lines.size() > 1 ? 2 : 0);
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w + 4 > image.getWidth()) x = Math.max(4, mouseX - 16 - w);
        y = Math.max(4, Math.min(y, image.getHeight() - h - 4));
        fill(x - 3, y - 4, x + w + 3, y + h + 4, 0xF0100010);
        fill(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        fill(x - 3, y + h + 2, x + w + 3, y + h + 3, 0x5028007F);
        fill(x - 3, y - 3, x - 2, y + h + 3, 0x505000FF);
        fill(x + w + 2, y - 3, x + w + 3, y + h + 3, 0x505000FF);
        for (int i = 0; i < lines.size(); i++)
            drawString(font, lines.get(i), x, y + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFFFF, true);
    }

    /** Host-side: paints a GUI mesh (already in screen space) into the current GUI image, with its vertex colours. */
    public static void drawMesh(MeshData mesh) {
        if (current == null || mesh.mode() != VertexFormat.Mode.QUADS) return;
        Graphics2D g = current.g;
        g.setTransform(new AffineTransform());
        List<MeshData.Vertex> v = mesh.vertices();
        for (int i = 0; i + 3 < v.size(); i += 4) {
            Path2D.Float quad = new Path2D.Float();
            quad.moveTo(v.get(i).x(), v.get(i).y());
            for (int j = 1; j < 4; j++) quad.lineTo(v.get(i + j).x(), v.get(i + j).y());
            quad.closePath();
            g.setColor(new Color(v.get(i).color(), true));
            g.fill(quad);
        }
    }
}
