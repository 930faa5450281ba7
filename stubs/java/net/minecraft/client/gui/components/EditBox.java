// Stand-in for the host (Minecraft) API, not the real API.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int displayPos;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value);
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { textColor = color; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    private void onValueChange() {
        cursorPos = Math.min(cursorPos, value.length());
        if (responder != null) responder.accept(value);
    }

    public void insertText(String text) {
        String room = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        if (room.isEmpty()) return;
        value = value.substring(0, cursorPos) + room + value.substring(cursorPos);
        cursorPos += room.length();
        onValueChange();
    }

    private void deleteChars(int count) {
        int from = Math.max(0, Math.min(cursorPos, cursorPos + count));
        int to = Math.min(value.length(), Math.max(cursorPos, cursorPos + count));
        if (from == to) return;
        value = value.substring(0, from) + value.substring(to);
        cursorPos = from;
        onValueChange();
    }

    /**
     * Only these six keys are handled, with no selection, word jumps or clipboard; Minecraft's
     * EditBox also handles Shift selection and Ctrl shortcuts such as select-all, copy, cut and
     * paste.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !visible || !active) return false;
        switch (keyCode) {
            case 259 -> deleteChars(-1);                                          // backspace
            case 261 -> deleteChars(1);                                           // delete
            case 262 -> cursorPos = Math.min(value.length(), cursorPos + 1);      // right
            case 263 -> cursorPos = Math.max(0, cursorPos - 1);                   // left
            case 268 -> cursorPos = 0;                                            // home
            case 269 -> cursorPos = value.length();                              // end
            default -> { return false; }
        }
        return true;
    }

    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || !visible || !active) return false;
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(String.valueOf(codePoint));
        return true;
    }

    private int textX() { return bordered ? getX() + 4 : getX(); }

    private int innerWidth() { return bordered ? width - 8 : width; }

    @Override
    public void onClick(double mouseX, double mouseY) {
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        cursorPos = displayPos + font.plainSubstrByWidth(shown, (int) Math.floor(mouseX) - textX()).length();
    }

    @Override
    protected void renderWidget(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            gui.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            gui.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        }
        int tx = textX(), ty = bordered ? getY() + (height - 8) / 2 : getY();
        if (value.isEmpty() && hint != null && !isFocused()) {
            gui.drawString(font, hint, tx, ty, textColor, true);
            return;
        }
        displayPos = Math.min(displayPos, cursorPos);
        while (font.width(value.substring(displayPos, cursorPos)) > innerWidth()) displayPos++;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        gui.drawString(font, shown, tx, ty, textColor, true);
        // The cursor is drawn on every frame while focused, with no blinking as in Minecraft.
        if (isFocused()) {
            int cx = tx + font.width(value.substring(displayPos, cursorPos));
            if (cursorPos == value.length()) gui.drawString(font, "_", cx, ty, textColor, true);
            else gui.fill(cx, ty - 1, cx + 1, ty + 1 + font.lineHeight, 0xFFD0D0D0);
        }
    }
}
