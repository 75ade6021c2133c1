/*
 * Runs player-made quest requests end to end over network payloads. The owner places a request
 * sign and receives an editor payload, then submits a request whose emerald reward is taken into
 * escrow. A helper then confirms, accepts and completes it by using the sign. Two players are
 * joined once for the class. The signs counter moves each new sign one block along z. A second
 * test covers refusals: missing reward, invalid text, a non-owner submit, use while still
 * configuring, the owner claiming their own request, and a helper too far away.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.sanctuary.HostTest;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestAcceptPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestConfirmPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestEditorPayload;
import fr.zalvilio.sanctuary26.sanctuary.network.QuestRequestSubmitPayload;
import fr.zalvilio.sanctuary26.sanctuary.registry.SanctuaryRegistries;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QuestRequestServiceTest extends HostTest {
    static ServerPlayer owner;
    static ServerPlayer helper;
    /**
     * It is pre-incremented, so each sign gets its own z offset from the owner.
     */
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
        // The client is connected before the item hook runs, so the editor payload sent during
        // placement gets recorded.
        MarketPlayer.connectClient(owner, QuestRequestEditorPayload.ID);
        ((QuestRequestSignItem) sign.item()).updateCustomBlockEntityTag(pos, overworld, owner, new ItemStack(sign.item()),
                overworld.getBlockState(pos));
        return MarketPlayer.received(owner, QuestRequestEditorPayload.ID);
    }

    /**
     * Builds a request for 2 dirt paid with the given emerald count. The second field is left
     * empty and the title is "Bring dirt".
     */
    static QuestRequestSubmitPayload bringDirt(BlockPos pos, int emeralds) {
        return new QuestRequestSubmitPayload(pos, "", "Bring dirt", "bring", "item", "dirt", 2, "gift", "minecraft:emerald", emeralds);
    }

    /**
     * Finds the request by dimension id and packed sign position. It fails if none was stored.
     */
    static QuestRequestData.Request request(BlockPos pos) {
        return QuestRequestData.get(server).requestAt("minecraft:overworld", pos.asLong()).orElseThrow();
    }

    @Test
    void requestIsDraftedFundedAcceptedAndCompleted() {
        QuestRequestEditorPayload editor = placeSign();
        BlockPos pos = editor.pos();
        // A fresh sign opens its editor with the "kill" action preselected.
        assertEquals("kill", editor.action());
        owner.getInventory().clearContent();
        // The emeralds go in a known slot, so that slot can be checked empty once they are
        // escrowed.
        owner.getInventory().setItem(1, new ItemStack(Items.EMERALD, 3));
        MarketPlayer.send(owner, bringDirt(pos, 3));
        assertTrue(owner.getInventory().getItem(1).isEmpty());
        // The short target "dirt" is stored as the full id "minecraft:dirt".
        assertEquals("minecraft:dirt", request(pos).target());
        assertEquals(3, request(pos).rewardEscrow().getFirst().getCount());

        // Using the sign sends the helper a confirm payload carrying the request id, which the
        // helper sends back to accept.
        MarketPlayer.connectClient(helper, QuestRequestConfirmPayload.ID);
        MarketPlayer.use(helper, pos, false);
        String id = MarketPlayer.received(helper, QuestRequestConfirmPayload.ID).requestId();
        MarketPlayer.send(helper, new QuestRequestAcceptPayload(id));
        assertEquals("Helper", request(pos).claim().orElseThrow().playerName());

        helper.getInventory().clearContent();
        // Exactly the 2 dirt required, so slot 2 is empty after delivery.
        helper.getInventory().setItem(2, new ItemStack(Items.DIRT, 2));
        MarketPlayer.use(helper, pos, false);
        assertTrue(request(pos).completed());
        assertTrue(helper.getInventory().getItem(2).isEmpty());
        // Completion sends two parcels: the escrowed emeralds go to the helper as reward, and the
        // dirt goes to the owner.
        assertTrue(BlackMarketData.get(server).parcels().stream().anyMatch(parcel -> parcel.reason().equals("quest_request_reward")
                && parcel.recipientId().equals(helper.getUUID()) && parcel.item().is(Items.EMERALD)));
        assertTrue(BlackMarketData.get(server).parcels().stream().anyMatch(parcel -> parcel.reason().equals("quest_request_delivery")
                && parcel.recipientId().equals(owner.getUUID()) && parcel.item().is(Items.DIRT)));
    }

    @Test
    void submitsAndClaimsAreRefusedOutsideTheRules() {
        BlockPos pos = placeSign().pos();
        owner.getInventory().clearContent();
        MarketPlayer.shown(owner);
        // The owner's inventory was just cleared, so there is no emerald to fund the reward.
        MarketPlayer.send(owner, bringDirt(pos, 1));
        assertTrue(MarketPlayer.shown(owner).contains("message.sanctuary.quest_request.missing_reward"));
        // Same request but with an empty title, which is refused as invalid.
        MarketPlayer.send(owner, new QuestRequestSubmitPayload(pos, "", "", "bring", "item", "dirt", 2, "gift", "minecraft:emerald", 1));
        assertTrue(MarketPlayer.shown(owner).contains("message.sanctuary.quest_request.invalid"));
        helper.getInventory().setItem(1, new ItemStack(Items.EMERALD, 1));
        MarketPlayer.shown(helper);
        // The helper can pay but does not own the sign.
        MarketPlayer.send(helper, bringDirt(pos, 1));
        assertTrue(MarketPlayer.shown(helper).contains("message.sanctuary.quest_request.not_owner"));
        // Until the owner submits, using the sign only reports that it is being configured.
        MarketPlayer.use(helper, pos, false);
        assertTrue(MarketPlayer.shown(helper).contains("message.sanctuary.quest_request.configuring"));

        owner.getInventory().setItem(1, new ItemStack(Items.EMERALD, 1));
        // Funded with one emerald, the request is now open to claims.
        MarketPlayer.send(owner, bringDirt(pos, 1));
        String id = request(pos).id();
        MarketPlayer.send(owner, new QuestRequestAcceptPayload(id));
        assertTrue(MarketPlayer.shown(owner).contains("message.sanctuary.quest_request.owner_cannot_claim"));
        // The helper is moved 40 blocks along x to be out of reach, then moved back. The final
        // check confirms neither refused accept left a claim.
        helper.teleportTo(helper.getX() + 40, helper.getY(), helper.getZ());
        MarketPlayer.send(helper, new QuestRequestAcceptPayload(id));
        assertTrue(MarketPlayer.shown(helper).contains("message.sanctuary.quest_request.too_far"));
        helper.teleportTo(helper.getX() - 40, helper.getY(), helper.getZ());
        assertTrue(request(pos).claim().isEmpty());
    }
}
