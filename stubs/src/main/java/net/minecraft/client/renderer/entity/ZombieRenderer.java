// Stand-in for Minecraft 26.1.2's ZombieRenderer: fills the zombie render state and submits it; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.ZombieRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.zombie.Zombie;

public class ZombieRenderer extends HumanoidMobRenderer<Zombie, ZombieRenderState, HumanoidModel<ZombieRenderState>> {
    private static final Identifier ZOMBIE_LOCATION = Identifier.withDefaultNamespace("textures/entity/zombie/zombie.png");

    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.5F);
    }

    @Override
    public ZombieRenderState createRenderState() {
        return new ZombieRenderState();
    }

    @Override
    public void extractRenderState(Zombie zombie, ZombieRenderState state, float partialTick) {
        super.extractRenderState(zombie, state, partialTick);
        // The game's renderer also records whether the zombie is converting underwater; this stub
        // keeps only the aggression flag.
        state.isAggressive = zombie.isAggressive();
    }

    @Override
    public Identifier getTextureLocation(ZombieRenderState state) {
        return ZOMBIE_LOCATION;
    }
}
