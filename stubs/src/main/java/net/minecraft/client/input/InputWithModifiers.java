// Stand-in for Minecraft's input event: a click or key press with its modifier keys.
package net.minecraft.client.input;

public interface InputWithModifiers {
    int modifiers();
}
