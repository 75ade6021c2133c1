// Stand-in for Minecraft 26.1.2's SummonCommand: creates an entity of a type at a position and adds it to the source's level.
package net.minecraft.server.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class SummonCommand {
    private SummonCommand() {
    }

    /**
     * The entity, placed at pos and added; a mob is first set up as a spawned one when randomizeProperties. The
     * stand-in reads no entity data from the tag (the mods hand in an empty one).
     */
    public static Entity createEntity(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos,
            CompoundTag tag, boolean randomizeProperties) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        Entity entity = type.value().create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        entity.snapTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (randomizeProperties && entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(BlockPos.containing(pos)), EntitySpawnReason.COMMAND, null);
        }
        if (!level.addFreshEntity(entity)) {
            throw new CommandSyntaxException("Unable to summon entity due to duplicate UUIDs");
        }
        return entity;
    }
}
