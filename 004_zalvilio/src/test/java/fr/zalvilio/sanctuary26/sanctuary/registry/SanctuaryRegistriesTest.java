/*
 * Checks that the mod's registrations can be reached through the game's built-in registries. These
 * are the delivery box block with its item and block entity, the quest signs, the seat entity and
 * the backroom loss data component. It also checks which items the functional blocks creative tab
 * gains, and in what order.
 */
package fr.zalvilio.sanctuary26.sanctuary.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.serialization.JsonOps;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;
import fr.zalvilio.sanctuary26.sanctuary.entity.SanctuarySeatEntity;
import fr.zalvilio.sanctuary26.sanctuary.shop.DeliveryBoxBlockEntity;
import fr.zalvilio.sanctuary26.sanctuary.shop.QuestBoardTier;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityTypes;

import org.junit.jupiter.api.Test;

class SanctuaryRegistriesTest extends HostTest {
    @Test
    void deliveryBoxSignsSeatAndLossComponentAreRegistered() {
        // The same block instance comes back by id and through its BlockItem, and its block entity
        // type creates a DeliveryBoxBlockEntity.
        assertSame(SanctuaryRegistries.DELIVERY_BOX, BuiltInRegistries.BLOCK.getValue(SanctuaryMod.id("delivery_box")));
        assertSame(SanctuaryRegistries.DELIVERY_BOX,
                ((BlockItem) BuiltInRegistries.ITEM.getValue(SanctuaryMod.id("delivery_box"))).getBlock());
        assertInstanceOf(DeliveryBoxBlockEntity.class, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(SanctuaryMod.id("delivery_box"))
                .create(BlockPos.ZERO, SanctuaryRegistries.DELIVERY_BOX.defaultBlockState()));

        // Standing and wall quest signs are accepted by the vanilla sign block entity type, so
        // they can hold sign block entities.
        for (String sign : List.of("emerald_quest_sign", "ruby_quest_wall_sign", "sapphire_quest_wall_sign", "quest_request_wall_sign")) {
            assertTrue(BlockEntityTypes.SIGN.isValid(BuiltInRegistries.BLOCK.getValue(SanctuaryMod.id(sign)).defaultBlockState()), sign);
        }
        // The ruby sign maps to the RUBY tier. Only the request sign counts as a quest request
        // sign, not vanilla oak.
        assertEquals(QuestBoardTier.RUBY, SanctuaryRegistries.questBoardTier(BuiltInRegistries.BLOCK.getValue(SanctuaryMod.id("ruby_quest_sign"))));
        assertTrue(SanctuaryRegistries.isQuestRequestSign(BuiltInRegistries.BLOCK.getValue(SanctuaryMod.id("quest_request_sign"))));
        assertFalse(SanctuaryRegistries.isQuestRequestSign(Blocks.OAK_SIGN));

        assertInstanceOf(SanctuarySeatEntity.class, BuiltInRegistries.ENTITY_TYPE.getValue(SanctuaryMod.id("seat"))
                .create(overworld, EntitySpawnReason.TRIGGERED));
        // A random UUID is encoded to JSON and parsed back with the component's codec. The round
        // trip must return an equal UUID.
        UUID loss = UUID.randomUUID();
        var component = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(SanctuaryMod.id("backroom_loss_id"));
        assertSame(SanctuaryRegistries.BACKROOM_LOSS_COMPONENT, component);
        assertEquals(loss, SanctuaryRegistries.BACKROOM_LOSS_COMPONENT.codec().parse(JsonOps.INSTANCE,
                SanctuaryRegistries.BACKROOM_LOSS_COMPONENT.codec().encodeStart(JsonOps.INSTANCE, loss).getOrThrow()).getOrThrow());
    }

    @Test
    void functionalBlocksTabListsTheBoxAndTheFourSigns() {
        // Runs the tab-modification event on an empty output and checks the exact item paths and
        // their order: the box, then the four standing signs.
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput();
        CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                Identifier.withDefaultNamespace("functional_blocks"))).invoker().modifyOutput(output);

        assertEquals(List.of("delivery_box", "emerald_quest_sign", "ruby_quest_sign", "sapphire_quest_sign", "quest_request_sign"),
                output.items().stream().map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList());
    }
}
