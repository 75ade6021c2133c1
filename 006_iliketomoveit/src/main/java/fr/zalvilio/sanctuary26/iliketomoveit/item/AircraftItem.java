/*
 * Places an aircraft entity where the player's view ray hits a block or fluid, unless the ray
 * misses or the player's eye is inside a pickable entity. The new entity takes the hit point, the
 * player's yaw, a random colour and, on the server, the stack's spawn configuration. It is spawned
 * only if its box is free of collisions.
 */
package fr.zalvilio.sanctuary26.iliketomoveit.item;

import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftColor;
import fr.zalvilio.sanctuary26.iliketomoveit.entity.AircraftEntity;
import fr.zalvilio.sanctuary26.iliketomoveit.registry.ILikeToMoveItEntityTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Item that places an aircraft on the surface the player is looking at. */
public final class AircraftItem extends Item {
    public AircraftItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Fluid.ANY lets the ray stop on fluid surfaces as well as on blocks.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        if (hit.getType() == HitResult.Type.MISS || playerIsInsidePickableEntity(level, player)) {
            return InteractionResult.PASS;
        }

        AircraftEntity aircraft = ILikeToMoveItEntityTypes.AIRCRAFT.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        if (aircraft == null) {
            return InteractionResult.FAIL;
        }

        Vec3 position = hit.getLocation();
        aircraft.setInitialPos(position.x, position.y, position.z);
        aircraft.setYRot(player.getYRot());
        // The random index runs from 0 to one less than the number of AircraftColor values.
        aircraft.setColor(AircraftColor.byId(player.getRandom().nextInt(AircraftColor.values().length)));
        if (level instanceof ServerLevel serverLevel) {
            EntityType.createDefaultStackConfig(serverLevel, stack, player).apply(aircraft);
        }
        // The test runs after configuration and on both sides, so a blocked spot also returns FAIL
        // on the client and no item is used.
        if (!level.noCollision(aircraft, aircraft.getBoundingBox())) {
            return InteractionResult.FAIL;
        }
        // Only the server spawns the entity, emits the placement event and consumes one item; the
        // client just reports SUCCESS.
        if (!level.isClientSide()) {
            level.addFreshEntity(aircraft);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, position);
            stack.consume(1, player);
        }
        player.awardStat(Stats.ITEM_USED.get(this));
        return InteractionResult.SUCCESS;
    }

    private boolean playerIsInsidePickableEntity(Level level, Player player) {
        // Searches a box stretched 5 blocks along the look direction and then grown 1 block each
        // way. It returns true at the first pickable entity whose box, widened by its pick radius,
        // contains the eye.
        Vec3 look = player.getViewVector(1.0F);
        AABB searchBox = player.getBoundingBox().expandTowards(look.scale(5.0)).inflate(1.0);
        Vec3 eye = player.getEyePosition();
        for (Entity candidate : level.getEntities(player, searchBox, EntitySelector.CAN_BE_PICKED)) {
            if (candidate.getBoundingBox().inflate(candidate.getPickRadius()).contains(eye)) {
                return true;
            }
        }
        return false;
    }
}
