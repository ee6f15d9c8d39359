// Stand-in for Minecraft's DamageSource: who dealt the damage, if anyone.
package net.minecraft;

public record class_1282(class_1297 attacker) {
    public class_1297 method_5529() { return attacker; }
}
