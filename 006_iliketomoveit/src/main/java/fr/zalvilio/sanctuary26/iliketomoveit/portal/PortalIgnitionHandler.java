/*
 * Lights a portal when a player uses an item on a block that borders an empty frame. The listener
 * takes the first route definition that matches the held item and the clicked block and whose
 * frame fits around the cell in front of the clicked face. On the server it then checks
 * permissions, resolves the destination level and registers an endpoint in the shared saved data.
 * Finally it fills the opening with portal blocks configured for that endpoint. Registration must
 * come before filling because the blocks store the endpoint's id.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.portal;

import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItBlocks;

import java.util.Optional;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class PortalIgnitionHandler {
    private PortalIgnitionHandler() {
    }

    public static void register() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            ItemStack stack = player.getItemInHand(hand);
            BlockPos clicked = hit.getBlockPos();
            // The opening is searched from the cell on the clicked face's side, so clicking the
            // top face of a bottom frame block targets the cell directly above it.
            BlockPos interior = clicked.relative(hit.getDirection());

            // Le cadre est la clé réelle : chaque définition teste les deux axes.
            PortalDefinition selectedDefinition = null;

            PortalFrame selectedFrame = null;

            // Definitions are tried in the order matching returns them, and the first one whose
            // frame is found is used.
            for (PortalDefinition definition : PortalDefinitions.matching(
                stack,
                level.getBlockState(clicked)
            )) {
                Optional<PortalFrame> candidate = PortalFrame.findForIgnition(
                    level,
                    interior,
                    definition::matchesFrame
                );

                if (candidate.isPresent()) {
                    selectedDefinition = definition;
                    selectedFrame = candidate.get();
                    break;
                }
            }

            if (selectedDefinition == null || selectedFrame == null) {
                // PASS lets other use handlers and the item's normal behaviour run when no frame
                // is recognised.
                return InteractionResult.PASS;
            }

            // The client runs the same detection so it can report success without placing
            // anything. All world changes happen only on the server.
            if (level.isClientSide()) {
                return InteractionResult.SUCCESS;
            }

            // Both the clicked block and the opening cell must pass the level's interaction check
            // for this player.
            if (!level.mayInteract(player, clicked) || !level.mayInteract(player, interior)) {
                return InteractionResult.FAIL;
            }

            ServerLevel serverLevel = (ServerLevel) level;
            ResourceKey<Level> target = selectedDefinition.targetDimension(
                serverLevel.getServer(),
                serverLevel.dimension()
            );
            ServerLevel targetLevel = serverLevel.getServer().getLevel(target);

            // The resolved dimension key may name a level this server does not have. In that case
            // the player sees an overlay message and nothing is built.
            if (targetLevel == null) {
                player.sendOverlayMessage(
                    Component.translatable(
                        "message.iliketomoveit.portal.destination_unavailable"
                    )
                );
                return InteractionResult.FAIL;
            }

            PortalEndpoint endpoint;
            try {
                endpoint = PortalSavedData.get(serverLevel.getServer())
                    .register(serverLevel, selectedFrame, selectedDefinition.id());
            } catch (IllegalStateException e) {
                return InteractionResult.FAIL;
            }

            selectedFrame.fill(
                serverLevel,
                selectedDefinition,
                endpoint,
                ILikeToMoveItBlocks.PORTAL
            );
            // The pitch is randomised between 0.8 and 1.2.
            serverLevel.playSound(
                null,
                interior,
                SoundEvents.FLINTANDSTEEL_USE,
                SoundSource.BLOCKS,
                1.0F,
                serverLevel.getRandom().nextFloat() * 0.4F + 0.8F
            );
            // Damages the used stack by one, only after the portal has been built.
            stack.hurtAndBreak(1, player, hand);
            return InteractionResult.SUCCESS;
        });
    }
}
