// Stand-in for Minecraft's NbtSizeTracker: how many bytes a read may take.
package net.minecraft;

public record class_2505(long maxBytes) {
    /**
     * No nesting-depth limit here, unlike Minecraft's unlimited tracker.
     */
    public static class_2505 method_53898() { return new class_2505(Long.MAX_VALUE); }
}
