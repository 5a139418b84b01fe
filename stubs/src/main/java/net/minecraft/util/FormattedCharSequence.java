// Stand-in for Minecraft's formatted line of text: plain text here.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
