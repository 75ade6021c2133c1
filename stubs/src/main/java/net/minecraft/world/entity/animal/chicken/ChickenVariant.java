// Stand-in for Minecraft 26.1.2's ChickenVariant: a chicken's look by climate.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record ChickenVariant(Identifier texture) {
    public static final Holder<ChickenVariant> TEMPERATE = Holder.direct(new ChickenVariant(Identifier.withDefaultNamespace("entity/chicken/temperate_chicken")));
}
