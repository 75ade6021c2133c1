// Stand-in for Minecraft 26.1.2's EntitySelector: a player name, @s (the source) or @p (the nearest, here the source or the first player).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer found = switch (text) {
            case "@s" -> source.getPlayer();
            case "@p" -> source.getPlayer() != null ? source.getPlayer()
                    : source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
            default -> source.getServer().getPlayerList().getPlayerByName(text);
        };
        if (found == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }
}
