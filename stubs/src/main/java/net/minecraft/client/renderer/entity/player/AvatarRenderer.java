// Stand-in for Minecraft 26.1.2's AvatarRenderer: the player renderer's render-state extraction; draws nothing.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.player.Player;

public class AvatarRenderer extends LivingEntityRenderer<Player, AvatarRenderState, EntityModel<AvatarRenderState>> {
    public AvatarRenderer(EntityRendererProvider.Context context, EntityModel<AvatarRenderState> model) {
        super(context, model, 0.5F);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(Player player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        // Only the id is copied here; the game's player renderer also fills the skin, cape and
        // pose fields, so those stay at their defaults.
        state.id = player.getId();
    }
}
