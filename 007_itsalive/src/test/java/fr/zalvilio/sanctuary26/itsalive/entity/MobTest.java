/*
 * Exercises the mod's mobs on the shared host server. It covers spawn eggs, player interactions
 * with items, saving and loading, AI behaviour over many ticks, the service that restores one
 * Notch resident in the Alpha dimension, and the hook through which that boss's attacks reach a
 * registered combat engine. Mobs are made by spawn eggs through host.use, by EntityType.create
 * followed by addFreshEntity, or by /summon commands. The host is then ticked and the result read
 * back. The saved helper round-trips an entity through ValueOutput and ValueInput, so load can be
 * tested on a fresh instance. World, player and clock are shared, so many tests restore the
 * player's health, set the day time back to 6000 and discard their mobs at the end. Tests that
 * depend on the time of day first disable the real-time ambiance.
 */
package fr.zalvilio.sanctuary26.itsalive.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.itsalive.cow.ItsAliveCow;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperTemperament;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreepers;
import fr.zalvilio.sanctuary26.itsalive.api.notch.NotchCombatApi;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchResidentService;
import fr.zalvilio.sanctuary26.sanctuary.world.SanctuaryDimensions;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveItems;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mobs as spawn eggs, players and the Alpha resident service meet them, and their saved variants. */
class MobTest extends HostTest {
    /** A stone floor at the player's feet (it stands at 0.5 0 0.5), where the mobs beside it walk. */
    @BeforeAll
    static void stoneFloor() {
        // The floor covers x from -12 to 12 and z from -3 to 3 at y -1, 25 by 7 blocks, whose top
        // is y 0. That reaches the mobs placed up to 8 blocks to either side and the zombie
        // summoned at x 10.5.
        for (int x = -12; x <= 12; x++) {
            for (int z = -3; z <= 3; z++) {
                overworld.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState());
            }
        }
    }

    static <T extends net.minecraft.world.entity.Entity> T spawnWithEgg(net.minecraft.world.item.Item egg, Class<T> type, int x) {
        // The egg is used on the block at (x, 0, 50), which lies off the stone floor, and the mob
        // appears on top of it at y 1. Each caller passes its own x so the searches below don't
        // pick up one another's mobs.
        host.use(new BlockPos(x, 0, 50), net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(egg).toString(), 1);
        // The search box is the block at y 1 grown by half a block. getFirst throws if nothing
        // spawned there, which fails the test.
        return overworld.getEntitiesOfClass(type, new AABB(new BlockPos(x, 1, 50)).inflate(0.5D)).getFirst();
    }

    static ValueInput saved(net.minecraft.world.entity.Entity entity) {
        // saveWithoutId writes the entity's data without its type id. The JSON is then wrapped as
        // input for load on a newly created instance.
        ValueOutput output = new ValueOutput();
        entity.saveWithoutId(output);
        return new ValueInput(output.json());
    }

    @Test
    void eggsSpawnTheirVariantWhichSurvivesSaving() {
        InfectedEntity vomiter = spawnWithEgg(ItsAliveItems.VOMITER_SPAWN_EGG, InfectedEntity.class, 50);
        assertSame(InfectedVariant.VOMITER, vomiter.getVariant());
        ButterflyEntity butterfly = spawnWithEgg(ItsAliveItems.PAPILLON_SPAWN_EGG, ButterflyEntity.class, 52);
        // The variant is set after spawning, so the check after loading shows it was saved, not
        // just picked again.
        butterfly.setVariant(ButterflyVariant.MORPHO);
        // Created with the LOAD reason, as for an entity read from a save, before its data is
        // applied.
        ButterflyEntity loaded = (ButterflyEntity) butterfly.getType().create(overworld, EntitySpawnReason.LOAD);
        loaded.load(saved(butterfly));
        assertSame(ButterflyVariant.MORPHO, loaded.getVariant());
        // One point of player damage is enough to switch the butterfly to its angry look.
        butterfly.hurtServer(overworld, overworld.damageSources().playerAttack(player), 1.0F);
        assertTrue(butterfly.isAngryVisual());
    }

    @Test
    void aFedCreeperTurnsHappyWithTheFlowerAndShearsTakeItBack() {
        Creeper creeper = EntityType.CREEPER.create(overworld, EntitySpawnReason.COMMAND);
        // Placed away from the floor at z 50.5, next to the spawn-egg mobs.
        creeper.snapTo(54.5, 1.0, 50.5, 0.0F, 0.0F);
        overworld.addFreshEntity(creeper);
        // Adding the creeper to the world gives it its variant.
        assertTrue(ItsAliveCreepers.data(creeper).itsalive$isVariantInitialized());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.DANDELION));
        // Feeding the dandelion makes it happy, and a happy creeper then refuses the player as a
        // target, so setTarget leaves it null.
        player.interactOn(creeper, InteractionHand.MAIN_HAND);
        assertTrue(ItsAliveCreepers.isHappy(creeper));
        creeper.setTarget(player);
        assertNull(creeper.getTarget());
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.SHEARS));
        // Shearing turns it dangerous and drops the dandelion as an item within a block of it.
        player.interactOn(creeper, InteractionHand.MAIN_HAND);
        assertSame(CreeperTemperament.DANGEROUS, ItsAliveCreepers.data(creeper).itsalive$getTemperament());
        assertTrue(overworld.getEntitiesOfClass(ItemEntity.class, creeper.getBoundingBox().inflate(1.0D))
                .stream().anyMatch(drop -> drop.getItem().is(Items.DANDELION)));
        assertTrue(ItsAliveCreepers.data(creeper).itsalive$getFlower().isEmpty());
        // Setting the happy temperament directly also gives the creeper a flower again.
        ItsAliveCreepers.setVariant(creeper, CreeperAppearance.CLASSIC, CreeperTemperament.HAPPY);
        assertTrue(ItsAliveCreepers.data(creeper).itsalive$getFlower().isPresent());
    }

    @Test
    void aCreeperSavedWithoutAFlowerIsLoadedWithoutOne() {
        // This creeper is created but never added to the world, and it is saved as it stands after
        // create.
        Creeper creeper = EntityType.CREEPER.create(overworld, EntitySpawnReason.COMMAND);
        Creeper loaded = EntityType.CREEPER.create(overworld, EntitySpawnReason.LOAD);
        loaded.load(saved(creeper));
        assertTrue(ItsAliveCreepers.data(loaded).itsalive$getFlower().isEmpty());
    }

    @Test
    void aStandingCowStaysStandingThroughSavingAndPassesItOn() {
        Cow cow = EntityType.COW.create(overworld, EntitySpawnReason.COMMAND);
        ((ItsAliveCow) cow).itsalive$setStanding(true);
        Cow loaded = EntityType.COW.create(overworld, EntitySpawnReason.LOAD);
        loaded.load(saved(cow));
        assertTrue(((ItsAliveCow) loaded).itsalive$isStanding());
        int standing = 0;
        // Breeding is random, so 400 calves are counted. At the stated 3 in 4, about 300 would
        // stand, and the threshold of more than 200 leaves room for chance.
        for (int calf = 0; calf < 400; calf++) {
            standing += ((ItsAliveCow) cow.getBreedOffspring(overworld, loaded)).itsalive$isStanding() ? 1 : 0;
        }
        assertTrue(standing > 200, "both standing parents give a standing calf 3 times in 4: " + standing);
    }

    @Test
    void theAlphaResidentIsRestoredAtHomeAndKeptUnique() {
        // The first restore puts exactly one resident in place.
        NotchResidentService.Inspection restored = NotchResidentService.restore(server);
        assertTrue(restored.alphaAvailable());
        assertEquals(1, restored.loadedResidents());
        // A second restore must not add another resident: the canonical UUID stays the same and
        // one resident is still loaded.
        NotchResidentService.restore(server);
        assertEquals(List.of(restored.canonicalUuid()), List.of(NotchResidentService.inspect(server).canonicalUuid()));
        assertEquals(1, NotchResidentService.inspect(server).loadedResidents());
    }

    @Test
    void aPlayerHitTurnsNotchIntoTheTitanWhoseAttacksGoThroughTheCombatEngine() {
        List<NotchCombatApi.Attack> executed = new java.util.ArrayList<>();
        // The registered engine records each attack it is asked to execute and ignores telegraphs,
        // so the test can see which attacks reach the engine.
        NotchCombatApi.register(new NotchCombatApi.Engine() {
            @Override
            public void telegraph(ServerLevel level, LivingEntity boss, LivingEntity target, NotchCombatApi.Attack attack) {
            }

            @Override
            public void execute(ServerLevel level, LivingEntity boss, LivingEntity target, NotchCombatApi.Attack attack) {
                executed.add(attack);
            }
        });
        NotchResidentService.Inspection home = NotchResidentService.restore(server);
        ServerLevel alpha = server.getLevel(SanctuaryDimensions.ALPHA);
        // The resident is looked up by the canonical UUID that restore reported, in the Alpha
        // level.
        NotchEntity notch = (NotchEntity) alpha.getEntity(home.canonicalUuid());
        // The player stands 3 blocks east of Notch, which is close enough for the melee attack
        // that follows.
        player.teleport(new TeleportTransition(alpha, notch.position().add(3.0D, 0.0D, 0.0D), Vec3.ZERO, 0.0F, 0.0F,
                TeleportTransition.DO_NOTHING));
        // A 4-point hit from the player turns Notch into the titan with 360 maximum health.
        notch.hurtServer(alpha, alpha.damageSources().playerAttack(player), 4.0F);
        assertTrue(notch.isTitan());
        assertEquals(360.0F, notch.getMaxHealth());
        // Within two ticks exactly one attack, a melee, has gone through the engine.
        host.tick(2);
        assertEquals(List.of(NotchCombatApi.Attack.MELEE), executed);
        // The player is sent back to the overworld so that later tests find it there.
        player.teleport(new TeleportTransition(overworld, Vec3.ZERO, Vec3.ZERO, 0.0F, 0.0F, TeleportTransition.DO_NOTHING));
    }

    @Test
    void aLoadedVillagerLosesItsGeneratedNameButKeepsAGivenOne() {
        net.minecraft.world.entity.npc.villager.Villager named = EntityType.VILLAGER.create(overworld, EntitySpawnReason.LOAD);
        // The name is the one the procedural generator gives for this villager's own UUID, so
        // adding it to the world clears that name.
        named.setCustomName(net.minecraft.network.chat.Component.literal(
                fr.zalvilio.sanctuary26.itsalive.villager.ProceduralVillagerNames.generate(named.getUUID())));
        overworld.addFreshEntity(named);
        assertNull(named.getCustomName());
        net.minecraft.world.entity.npc.villager.Villager given = EntityType.VILLAGER.create(overworld, EntitySpawnReason.LOAD);
        // A name that the generator did not produce for this villager is kept.
        given.setCustomName(net.minecraft.network.chat.Component.literal("Bob"));
        overworld.addFreshEntity(given);
        assertEquals("Bob", given.getCustomName().getString());
    }

    static <T extends net.minecraft.world.entity.Mob> T spawnBesidePlayer(EntityType<T> type, double dx) {
        T mob = type.create(overworld, EntitySpawnReason.COMMAND);
        // Offset only along x, at the player's height, so the mob stands on the stone floor.
        mob.snapTo(player.getX() + dx, player.getY(), player.getZ(), 0.0F, 0.0F);
        overworld.addFreshEntity(mob);
        return mob;
    }

    @Test
    void aGhostHauntsThePlayerAtNightThenBitesOnceAndVanishes() {
        // Else the real-time clock puts back the real hour every second, and by day the ghost vanishes unfed.
        host.command("/ambiance realtime disable");
        // Time 18000 is night, when the ghost haunts.
        overworld.setDayTime(18_000);
        player.setHealth(player.getMaxHealth());
        GhostEntity ghost = spawnBesidePlayer(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.GHOST, 1.0D);
        host.tick(200);
        // The day is set back before the asserts, so the clock is reset even if one fails. By then
        // the ghost has bitten the player and been removed.
        overworld.setDayTime(6_000);
        assertTrue(player.getHealth() < player.getMaxHealth());
        assertTrue(ghost.isRemoved());
    }

    @Test
    void aVomiterSlowsItsTargetAndTurnsNearbyMonstersOnIt() {
        player.setHealth(player.getMaxHealth());
        InfectedEntity vomiter = spawnBesidePlayer(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.INFECTED, 2.0D);
        vomiter.setVariant(InfectedVariant.VOMITER);
        // The zombie has no AI, so it cannot choose a target on its own. Its target on the player
        // can only come from the vomiter.
        net.minecraft.world.entity.monster.zombie.Zombie zombie = spawnBesidePlayer(EntityType.ZOMBIE, -6.0D);
        zombie.setNoAi(true);
        vomiter.setTarget(player);
        // Thirty ticks are enough for the vomiter to slow the player and turn the zombie on it.
        host.tick(30);
        assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.SLOWNESS));
        assertSame(player, zombie.getTarget());
        // The effect is removed and both mobs discarded so they don't affect later tests.
        player.removeEffect(net.minecraft.world.effect.MobEffects.SLOWNESS);
        vomiter.discard();
        zombie.discard();
    }

    @Test
    void oneFlyingWhaleASpawnWindowComesFarFromThePlayer() {
        var whales = fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.FLYING_WHALE;
        // Whales already in the world are discarded so the count below starts from zero.
        overworld.getEntities(whales, whale -> true).forEach(net.minecraft.world.entity.Entity::discard);
        // Jumps to time 1000 of the next day. For example, at time 30000: 30000 / 24000 = 1, so (1
        // + 1) × 24000 + 1000 = 49000.
        overworld.setDayTime((overworld.getDayTime() / 24_000 + 1) * 24_000 + 1_000);
        // The loop stops at the first whale or after 400 ticks.
        for (int tick = 0; tick < 400 && overworld.getEntities(whales, whale -> true).isEmpty(); tick++) {
            host.tick(1);
        }
        List<FlyingWhaleEntity> spawned = overworld.getEntities(whales, whale -> true);
        assertEquals(1, spawned.size());
        double distance = Math.hypot(spawned.getFirst().getX() - player.getX(), spawned.getFirst().getZ() - player.getZ());
        // 92 to 138 blocks, give or take the float sine and cosine of the spawn angle.
        assertTrue(distance > 91.99D && distance < 138.01D, "distance " + distance);
        // Another 400 ticks in the same window still show only one whale.
        host.tick(400);
        assertEquals(1, overworld.getEntities(whales, whale -> true).size());
        overworld.setDayTime(6_000);
    }

    @Test
    void aBrackenBehindThePlayerAtNightBackstabsWithDarkness() {
        // Same reason as in the ghost test: disabling the real-time ambiance keeps the night set
        // below.
        host.command("/ambiance realtime disable");
        overworld.setDayTime(18_000);
        player.setHealth(player.getMaxHealth());
        // At yaw 0 the player faces +z, so the bracken placed 2 blocks toward -z is behind it.
        player.setYRot(0.0F);
        BrackenEntity bracken = fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.BRACKEN.create(overworld, EntitySpawnReason.COMMAND);
        bracken.snapTo(player.getX(), player.getY(), player.getZ() - 2.0D, 0.0F, 0.0F);
        overworld.addFreshEntity(bracken);
        bracken.setTarget(player);
        // After 41 ticks the bracken has struck, giving the player both darkness and weakness.
        host.tick(41);
        overworld.setDayTime(6_000);
        assertTrue(player.hasEffect(net.minecraft.world.effect.MobEffects.DARKNESS)
                && player.hasEffect(net.minecraft.world.effect.MobEffects.WEAKNESS));
        bracken.discard();
    }

    @Test
    void aHunterEightBlocksAwayLeapsOffTheFloorOntoThePlayerAndKilledThereIsGone20TicksLater() {
        player.setHealth(player.getMaxHealth());
        InfectedEntity hunter = spawnBesidePlayer(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.INFECTED, 8.0D);
        hunter.setVariant(InfectedVariant.HUNTER);
        // The floor top is y 0. A highest y above 1 shows the hunter left the ground on its way to
        // the player.
        double highest = hunter.getY();
        // The loop stops as soon as the hunter is attached, or after 600 ticks.
        for (int tick = 0; tick < 600 && !hunter.isHunterAttachedTo(player); tick++) {
            host.tick(1);
            highest = Math.max(highest, hunter.getY());
        }
        assertTrue(highest > 1.0D, "highest " + highest);
        assertTrue(hunter.isHunterAttachedTo(player));
        assertTrue(player.getHealth() < player.getMaxHealth());
        // A 100-point hit kills the hunter while it is still attached to the player.
        hunter.hurtServer(overworld, overworld.damageSources().playerAttack(player), 100.0F);
        // Nineteen ticks after its death it still rides the player. On the twentieth tick it is
        // removed and the player carries nothing.
        host.tick(19);
        assertTrue(player.hasPassenger(hunter));
        host.tick(1);
        assertTrue(hunter.isRemoved() && !player.isVehicle());
        player.setHealth(player.getMaxHealth());
    }

    @Test
    void aHunterHeldOnTillItsTimeoutLetsGoWithoutSprintingOrARepelledMessage() {
        player.setHealth(player.getMaxHealth());
        InfectedEntity hunter = spawnBesidePlayer(fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes.INFECTED, 8.0D);
        hunter.setVariant(InfectedVariant.HUNTER);
        for (int tick = 0; tick < 600 && !hunter.isHunterAttachedTo(player); tick++) {
            host.tick(1);
        }
        host.shown();
        // Kept alive, as a dead player would be let go.
        for (int tick = 0; tick < 121; tick++) {
            player.setHealth(player.getMaxHealth());
            host.tick(1);
        }
        // The outcome is read before cleanup and asserted afterwards, so the hunter is discarded
        // and health restored even if the assertion fails.
        boolean letGo = !hunter.isHunterAttachedTo(player) && !hunter.isSprinting();
        hunter.discard();
        player.setHealth(player.getMaxHealth());
        assertTrue(letGo);
        // No repelled message appears when the hunter lets go because its time ran out.
        assertFalse(host.shown().contains("message.itsalive.hunter.repelled"));
    }

    @Test
    void aZombieSummonedTenBlocksAwayFallsToTheFloorAndWalksOnItToHitThePlayer() {
        player.setHealth(player.getMaxHealth());
        // Summoned 3 blocks above the floor at x 10.5, within the stone area, so it has to fall
        // first.
        host.command("/summon minecraft:zombie 10.5 3 0.5");
        // Found by the box of the block it was summoned into, before it falls out of it.
        net.minecraft.world.entity.monster.zombie.Zombie zombie = overworld.getEntitiesOfClass(
                net.minecraft.world.entity.monster.zombie.Zombie.class, new AABB(new BlockPos(10, 3, 0))).getFirst();
        for (int tick = 0; tick < 600 && player.getHealth() == player.getMaxHealth(); tick++) {
            host.tick(1);
        }
        assertTrue(player.getHealth() < player.getMaxHealth());
        // A y of exactly 0.0 means it stands on top of the floor while hitting the player.
        assertEquals(0.0D, zombie.getY());
        zombie.discard();
        player.setHealth(player.getMaxHealth());
    }

    @Test
    void summonedVanillaMobsHaveTheGamesBaseValues() {
        // Summoned at z 20.5, off the floor and far from the player, so they don't interfere with
        // the player.
        host.command("/summon minecraft:zombie 20.5 0 20.5");
        host.command("/summon minecraft:chicken 24.5 0 20.5");
        // The box around block (20, 0, 20), grown by 6, covers the zombie and the chicken 4 blocks
        // east of it, but not the player.
        AABB around = new AABB(new BlockPos(20, 0, 20)).inflate(6.0D);
        LivingEntity zombie = overworld.getEntitiesOfClass(net.minecraft.world.entity.monster.zombie.Zombie.class, around).getFirst();
        assertEquals(0.23D, zombie.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED));
        assertEquals(4.0F, overworld.getEntitiesOfClass(net.minecraft.world.entity.animal.chicken.Chicken.class, around).getFirst().getHealth());
        overworld.getEntitiesOfClass(LivingEntity.class, around).forEach(LivingEntity::discard);
    }

    @Test
    void twoCowsFedWheatMakeACalf() {
        Cow first = spawnBesidePlayer(EntityType.COW, -4.0D);
        Cow second = spawnBesidePlayer(EntityType.COW, -8.0D);
        for (Cow cow : List.of(first, second)) {
            player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.WHEAT));
            // Feeding goes through the player's server connection, as a client's interact packet
            // would.
            player.connection.handleInteract(cow, InteractionHand.MAIN_HAND);
        }
        host.tick(100);
        // After 100 ticks exactly one calf stands within 8 blocks of the first cow.
        assertEquals(1, overworld.getEntitiesOfClass(Cow.class, first.getBoundingBox().inflate(8.0D), Cow::isBaby).size());
    }

    @Test
    void summonMakesAGemChickenPhantomsGoAndTheDaySetHolds() {
        host.command("/summon itsalive:gem_chicken 60 1 60");
        assertEquals(1, overworld.getEntitiesOfClass(GemChickenEntity.class, new AABB(new BlockPos(60, 1, 60)).inflate(1.0D)).size());
        // The command reports success, yet no phantom exists in the world afterwards.
        assertTrue(host.command("/summon minecraft:phantom 62 1 60").contains("commands.summon.success"));
        assertTrue(overworld.getEntities(EntityType.PHANTOM, phantom -> true).isEmpty());
        // Disabled so that the real-time clock does not overwrite the time set next.
        host.command("/ambiance realtime disable");
        host.command("/time set day");
        host.tick(20);
        // The day command sets time 1000, and the 20 ticks after it bring it to 1020 within the
        // day.
        assertEquals(1_020L, overworld.getDayTime() % 24_000L);
        overworld.setDayTime(6_000);
    }
}
