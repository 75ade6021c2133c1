// Stand-in for Minecraft 26.1.2's EntitySelector: a player name, an entity's UUID, @s (the source), @p (the nearest, here the source or the first player), @a (all players) or @e (all entities).
package net.minecraft.commands.arguments.selector;

import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public record EntitySelector(String text) {
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = switch (text) {
            case "@s" -> source.getPlayer();
            case "@p" -> source.getPlayer() != null ? source.getPlayer()
                    : source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
            // @r is looked up as a player name here, while the game picks a random player.
            default -> source.getServer().getPlayerList().getPlayerByName(text);
        };
        if (found == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }

    public boolean selectsSeveral() {
        return text.equals("@a") || text.equals("@e");
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        return findEntities(source).stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** The living entities selected, in every level; an unknown name or UUID selects none. */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        if (text.equals("@a")) {
            return source.getServer().getPlayerList().getPlayers();
        }
        if (text.equals("@e")) {
            return StreamSupport.stream(source.getServer().getAllLevels().spliterator(), false)
                    .flatMap(level -> level.getAllEntities().stream()).filter(Entity::isAlive).toList();
        }
        // @s selects only the source's player here, so a non-player source selects nothing; the
        // game selects the source entity of any kind.
        try {
            return List.of(findSinglePlayer(source));
        } catch (CommandSyntaxException notAPlayer) {
            UUID uuid;
            try {
                uuid = UUID.fromString(text);
            } catch (IllegalArgumentException notAUuid) {
                return List.of();
            }
            return StreamSupport.stream(source.getServer().getAllLevels().spliterator(), false)
                    .map(level -> level.getEntity(uuid)).filter(entity -> entity != null && entity.isAlive()).toList();
        }
    }
}
