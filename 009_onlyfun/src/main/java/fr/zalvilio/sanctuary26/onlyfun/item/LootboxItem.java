package fr.zalvilio.sanctuary26.onlyfun.item;

import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunGenerator;
import fr.zalvilio.sanctuary26.onlyfun.loot.OnlyFunSource;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * A lootbox: using it opens one box, which rolls its source for the player, as /onlyfun roll does.
 */
public class LootboxItem extends Item {
    private final OnlyFunSource source;

    public LootboxItem(OnlyFunSource source, Properties properties) {
        super(properties);
        this.source = source;
    }

    /**
     * The box is used up before the roll, so a reward can go into the slot it leaves. Only the
     * server rolls; the client just reports success.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.SUCCESS;
        }
        player.getItemInHand(hand).consume(1, player);
        OnlyFunGenerator.roll(serverLevel, player.blockPosition(), serverPlayer, source);
        return InteractionResult.SUCCESS_SERVER;
    }
}
