/*
 * Reuses the vanilla zombie renderer and model for infected mobs and swaps only the texture by
 * variant. The base class is typed on Zombie and ZombieRenderState, so the overrides take those
 * types and use instanceof checks. createRenderState supplies the subclass, so the checks hold for
 * states made here.
 */
package fr.zalvilio.sanctuary26.itsalive.client.renderer;

import fr.zalvilio.sanctuary26.itsalive.ItsAliveMod;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

public final class InfectedRenderer extends ZombieRenderer {
    private static final Map<InfectedVariant, Identifier> TEXTURES = createTextures();

    public InfectedRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ZombieRenderState createRenderState() {
        return new InfectedRenderState();
    }

    @Override
    public void extractRenderState(Zombie entity, ZombieRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Both checks must pass; otherwise the extra fields keep their defaults, INFECTED and 0.
        if (entity instanceof InfectedEntity infected && state instanceof InfectedRenderState infectedState) {
            infectedState.variant = infected.getVariant();
            infectedState.abilityState = infected.getAbilityState();
        }
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) {
        // A state of any other type renders with the INFECTED texture.
        InfectedVariant variant = state instanceof InfectedRenderState infectedState ? infectedState.variant : InfectedVariant.INFECTED;
        // Every variant is in the map, so the fallback only matters for a null variant.
        return TEXTURES.getOrDefault(variant, TEXTURES.get(InfectedVariant.INFECTED));
    }

    private static Map<InfectedVariant, Identifier> createTextures() {
        EnumMap<InfectedVariant, Identifier> textures = new EnumMap<>(InfectedVariant.class);
        for (InfectedVariant variant : InfectedVariant.values()) {
            textures.put(variant, ItsAliveMod.id("textures/entity/infected/" + variant.textureName() + ".png"));
        }
        return textures;
    }
}
