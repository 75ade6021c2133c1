// Stand-in for Minecraft 26.1.2's DamageTypeTags: the vanilla damage type tags that the mods name.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_WOLF_ARMOR =
            TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_wolf_armor"));
    public static final TagKey<DamageType> IS_FIRE =
            TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("is_fire"));

    private DamageTypeTags() {
    }
}
