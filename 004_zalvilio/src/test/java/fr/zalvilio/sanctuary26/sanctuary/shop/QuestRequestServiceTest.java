package fr.zalvilio.sanctuary26.sanctuary.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestAcceptPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestConfirmPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestEditorPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestSubmitPayload;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QuestRequestServiceTest extends HostTest {
    static MarketPlayer owner;
    static MarketPlayer helper;
    static int signs;

    @BeforeAll
    static void joinPlayers() {
        owner = MarketPlayer.join(server, "Owner", false);
        helper = MarketPlayer.join(server, "Helper", false);
    }

    /** The owner places a request sign as its item does; answers the editor the owner's client got. */
    static QuestRequestEditorPayload placeSign() {
        BlockPos pos = owner.blockPosition().offset(2, 0, ++signs);
        var sign = SanctuaryRegistries.QUEST_REQUEST_SIGN;
        overworld.setBlockAndUpdate(pos, sign.standing().defaultBlockState());
        owner.connectClient(QuestRequestEditorPayload.ID);
        ((QuestRequestSignItem) sign.item()).updateCustomBlockEntityTag(pos, overworld, owner, new ItemStack(sign.item()),
                overworld.getBlockState(pos));
        return owner.received(QuestRequestEditorPayload.ID);
    }

    static QuestRequestSubmitPayload bringDirt(BlockPos pos, int emeralds) {
        return new QuestRequestSubmitPayload(pos, "", "Bring dirt", "bring", "item", "dirt", 2, "gift", "minecraft:emerald", emeralds);
    }

    static QuestRequestData.Request request(BlockPos pos) {
        return QuestRequestData.get(server).requestAt("minecraft:overworld", pos.asLong()).orElseThrow();
    }

    @Test
    void requestIsDraftedFundedAcceptedAndCompleted() {
        QuestRequestEditorPayload editor = placeSign();
        BlockPos pos = editor.pos();
        assertEquals("kill", editor.action());
        owner.getInventory().clearContent();
        owner.getInventory().setItem(1, new ItemStack(Items.EMERALD, 3));
        owner.send(bringDirt(pos, 3));
        assertTrue(owner.getInventory().getItem(1).isEmpty());
        assertEquals("minecraft:dirt", request(pos).target());
        assertEquals(3, request(pos).rewardEscrow().getFirst().getCount());

        helper.connectClient(QuestRequestConfirmPayload.ID);
        helper.use(pos, false);
        String id = helper.received(QuestRequestConfirmPayload.ID).requestId();
        helper.send(new QuestRequestAcceptPayload(id));
        assertEquals("Helper", request(pos).claim().orElseThrow().playerName());

        helper.getInventory().clearContent();
        helper.getInventory().setItem(2, new ItemStack(Items.DIRT, 2));
        helper.use(pos, false);
        assertTrue(request(pos).completed());
        assertTrue(helper.getInventory().getItem(2).isEmpty());
        assertTrue(BlackMarketData.get(server).parcels().stream().anyMatch(parcel -> parcel.reason().equals("quest_request_reward")
                && parcel.recipientId().equals(helper.getUUID()) && parcel.item().is(Items.EMERALD)));
        assertTrue(BlackMarketData.get(server).parcels().stream().anyMatch(parcel -> parcel.reason().equals("quest_request_delivery")
                && parcel.recipientId().equals(owner.getUUID()) && parcel.item().is(Items.DIRT)));
    }

    @Test
    void submitsAndClaimsAreRefusedOutsideTheRules() {
        BlockPos pos = placeSign().pos();
        owner.getInventory().clearContent();
        owner.shown();
        owner.send(bringDirt(pos, 1));
        assertTrue(owner.shown().contains("message.sanctuary.quest_request.missing_reward"));
        owner.send(new QuestRequestSubmitPayload(pos, "", "", "bring", "item", "dirt", 2, "gift", "minecraft:emerald", 1));
        assertTrue(owner.shown().contains("message.sanctuary.quest_request.invalid"));
        helper.getInventory().setItem(1, new ItemStack(Items.EMERALD, 1));
        helper.shown();
        helper.send(bringDirt(pos, 1));
        assertTrue(helper.shown().contains("message.sanctuary.quest_request.not_owner"));
        helper.use(pos, false);
        assertTrue(helper.shown().contains("message.sanctuary.quest_request.configuring"));

        owner.getInventory().setItem(1, new ItemStack(Items.EMERALD, 1));
        owner.send(bringDirt(pos, 1));
        String id = request(pos).id();
        owner.send(new QuestRequestAcceptPayload(id));
        assertTrue(owner.shown().contains("message.sanctuary.quest_request.owner_cannot_claim"));
        helper.teleportTo(helper.getX() + 40, helper.getY(), helper.getZ());
        helper.send(new QuestRequestAcceptPayload(id));
        assertTrue(helper.shown().contains("message.sanctuary.quest_request.too_far"));
        helper.teleportTo(helper.getX() - 40, helper.getY(), helper.getZ());
        assertTrue(request(pos).claim().isEmpty());
    }
}
