// Stand-in for Minecraft 26.1.2's SummonCommand: /summon <entity> [pos] (op level 2); creates an entity at a position in a level.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class SummonCommand {
    private SummonCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext context) {
        // Unlike the game's /summon, there is no trailing entity-data argument after the position.
        dispatcher.register(Commands.literal("summon").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("entity", ResourceArgument.resource(context, Registries.ENTITY_TYPE))
                        .executes(command -> spawnEntity(command.getSource(),
                                ResourceArgument.getSummonableEntityType(command, "entity"), command.getSource().getPosition()))
                        .then(Commands.argument("pos", Vec3Argument.vec3()).executes(command -> spawnEntity(command.getSource(),
                                ResourceArgument.getSummonableEntityType(command, "entity"), Vec3Argument.getVec3(command, "pos"))))));
    }

    private static int spawnEntity(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos)
            throws CommandSyntaxException {
        Entity entity = createEntity(source, type, pos, new CompoundTag(), true);
        source.sendSuccess(() -> Component.translatable("commands.summon.success", entity.getDisplayName()), true);
        return 1;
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
        // The game first rejects a position outside the world's spawnable bounds; this stub places
        // the entity wherever pos is.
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
