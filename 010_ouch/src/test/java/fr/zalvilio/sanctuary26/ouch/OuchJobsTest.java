/*
 * Integration tests that drive a running host server: each test builds its own scene in the
 * overworld at separate coordinates, advances it with host ticks and commands, and checks what a
 * player would see. The tests use weather TNT, the shit ball, the Notch titan's fireball, the
 * Notch combat API, the creative tab and the saved data. around() finds the entities a test has
 * just caused, such as primed TNT or projectiles, near the spot that caused them.
 */
package fr.zalvilio.sanctuary26.ouch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.sanctuary26.itsalive.api.notch.NotchCombatApi;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchEntity;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;
import fr.zalvilio.sanctuary26.onlyfun.api.abjection.AbjectionItems;
import fr.zalvilio.sanctuary26.ouch.data.OuchData;
import fr.zalvilio.sanctuary26.ouch.entity.NotchFireballEntity;
import fr.zalvilio.sanctuary26.ouch.entity.ShitBallEntity;
import fr.zalvilio.sanctuary26.ouch.entity.WeatherTntEntity;
import fr.zalvilio.sanctuary26.ouch.registry.OuchCreativeTab;
import fr.zalvilio.sanctuary26.ouch.registry.OuchItems;
import fr.zalvilio.sanctuary26.ouch.registry.OuchWeatherTnt;
import fr.zalvilio.sanctuary26.sanctuary.HostTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Weather TNT, the shit ball, the Notch combat engine, the creative tab and the saved data, as the game reaches them. */
class OuchJobsTest extends HostTest {
    /**
     * The box is the unit block at pos widened by 6 on x and z and by 40 on y, so 13 wide and 81
     * tall. That is tall enough to still catch primed weather TNT after it has risen well above
     * its dispenser.
     */
    static <T extends net.minecraft.world.entity.Entity> List<T> around(Class<T> type, BlockPos pos) {
        return overworld.getEntitiesOfClass(type, new AABB(pos).inflate(6, 40, 6));
    }

    @Test
    void weatherTntFromAPoweredDispenserClearsTheWeatherWhenItsFuseRunsOut() {
        // Rain first, so that the status check can show the switch from rain to clear.
        host.command("/weather rain");
        BlockPos dispenser = new BlockPos(30, 1, 30);
        overworld.setBlockAndUpdate(dispenser, Blocks.DISPENSER.defaultBlockState());
        ((DispenserBlockEntity) overworld.getBlockEntity(dispenser)).setItem(0, new ItemStack(OuchWeatherTnt.LEGACY_ITEM, 2));
        // The redstone block beside the dispenser powers it as soon as it is placed, so it fires
        // without any ticks.
        overworld.setBlockAndUpdate(dispenser.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());

        assertEquals(1, ((DispenserBlockEntity) overworld.getBlockEntity(dispenser)).getItem(0).getCount());
        WeatherTntEntity primed = around(WeatherTntEntity.class, dispenser).getFirst();
        // The dispenser sits at z 30 and the primed entity at z 29.5, the centre of the block on
        // its north side.
        assertEquals(dispenser.getZ() - 0.5, primed.getZ());
        // The test pins the fuse at 60 ticks. After 59 the TNT has climbed more than 5 blocks and
        // it is still raining; the 60th tick removes it and clears the weather.
        host.tick(59);
        assertTrue(primed.getY() > dispenser.getY() + 5);
        assertEquals("command.ambiance.weather.status[weather.ambiance.rain]", host.command("/weather"));
        host.tick(1);
        assertTrue(primed.isRemoved());
        assertEquals("command.ambiance.weather.status[weather.ambiance.clear]", host.command("/weather"));
    }

    @Test
    void weatherTntIsLitByFlintAndSteelAndByRedstone() {
        BlockPos pos = new BlockPos(-30, 1, 30);
        overworld.setBlockAndUpdate(pos, OuchWeatherTnt.BLOCK.defaultBlockState());
        // Lighting it must remove the block and cost the flint and steel one point of durability.
        host.use(pos, "minecraft:flint_and_steel", 1);
        assertTrue(overworld.getBlockState(pos).isAir());
        assertEquals(1, player.getMainHandItem().getDamageValue());
        overworld.setBlockAndUpdate(pos.east(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // The block is placed next to redstone that is already powered, so it primes at once.
        // Together with the first one this leaves two primed entities.
        overworld.setBlockAndUpdate(pos, OuchWeatherTnt.REDSTONER_COMPAT_BLOCK.defaultBlockState());
        assertTrue(overworld.getBlockState(pos).isAir());
        assertEquals(2, around(WeatherTntEntity.class, pos).size());
    }

    @Test
    void aThrownShitBallAddsNauseaToWhatItHits() {
        // Yaw 0 faces +z, so the zombie 4 blocks further along z is straight ahead.
        player.snapTo(0.5, 100, 0.5, 0.0F, 0.0F);
        LivingEntity zombie = EntityType.ZOMBIE.create(overworld, EntitySpawnReason.COMMAND);
        zombie.snapTo(0.5, 99.5, 4.5, 0.0F, 0.0F);
        overworld.addFreshEntity(zombie);
        // The zombie starts with 60 ticks of nausea, so the check above 190 shows the hit raised
        // it well past what was left.
        zombie.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 60));
        // Two balls, so that the count check shows a throw uses exactly one.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(AbjectionItems.shitBall(), 2));

        player.gameMode.useItem(player, overworld, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(1, player.getMainHandItem().getCount());
        ShitBallEntity ball = around(ShitBallEntity.class, player.blockPosition()).getFirst();
        assertEquals(player, ball.getOwner());
        host.tick(5);
        assertTrue(ball.isRemoved());
        assertTrue(zombie.getEffect(MobEffects.NAUSEA).getDuration() > 190);

        BlockPos dispenser = new BlockPos(-30, 1, -30);
        overworld.setBlockAndUpdate(dispenser, Blocks.DISPENSER.defaultBlockState());
        ((DispenserBlockEntity) overworld.getBlockEntity(dispenser)).setItem(4, new ItemStack(AbjectionItems.shitBall()));
        // The redstone block below powers the dispenser. Its default facing points to -z, so the
        // ball must fly mostly along -z, faster than its x or y speed.
        overworld.setBlockAndUpdate(dispenser.below(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        Vec3 flight = around(ShitBallEntity.class, dispenser).getFirst().getDeltaMovement();
        assertTrue(flight.z < 0 && -flight.z > Math.abs(flight.x) && -flight.z > Math.abs(flight.y));
    }

    @Test
    void theTitanShootsAFireballThatAStrikeSendsBackForForty() {
        // Survival mode, so the player's hit and strike count as a normal player's.
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        player.snapTo(0.5, 200, 0.5, 0.0F, 0.0F);
        NotchEntity notch = ItsAliveEntityTypes.NOTCH.create(overworld, EntitySpawnReason.COMMAND);
        overworld.addFreshEntity(notch);
        // Notch's home is 20 blocks further along z than the player, at the same height. Its
        // fireballs must therefore head back along -z.
        notch.initializeAtHome(new BlockPos(0, 200, 20), false);
        // The test expects this one-point player hit to turn Notch into its titan form.
        notch.hurtServer(overworld, overworld.damageSources().playerAttack(player), 1.0F);
        assertTrue(notch.isTitan());

        NotchFireballEntity fireball = null;
        // Polls tick by tick, for up to 80 ticks, until a fireball appears near Notch.
        for (int tick = 0; tick < 80 && fireball == null; tick++) {
            host.tick(1);
            fireball = around(NotchFireballEntity.class, notch.blockPosition()).stream().findFirst().orElse(null);
        }
        assertEquals(notch, fireball.getOwner());
        assertTrue(fireball.getDeltaMovement().z < 0.0);
        float health = notch.getHealth();
        // Striking the fireball makes the player its owner. In NotchFireballEntity.onHitEntity a
        // hit on the titan then counts as returned, because the owner is no longer the boss; the
        // test expects that hit to cost exactly 40 health.
        fireball.hurtServer(overworld, overworld.damageSources().playerAttack(player), 1.0F);
        assertEquals(player, fireball.getOwner());
        host.tick(30);
        assertTrue(fireball.isRemoved());
        assertEquals(health - 40.0F, notch.getHealth(), 0.01F);
    }

    @Test
    void theCombatEngineHitsHardUpCloseAndStrikesLightning() {
        // The boss and the target stand 3 blocks apart along z, so a knockback away from the boss
        // pushes the target toward +z.
        LivingEntity boss = EntityType.ZOMBIE.spawn(overworld, new BlockPos(40, 150, -3), EntitySpawnReason.COMMAND);
        LivingEntity target = EntityType.ZOMBIE.spawn(overworld, new BlockPos(40, 150, 0), EntitySpawnReason.COMMAND);
        NotchCombatApi.execute(overworld, boss, target, NotchCombatApi.Attack.MELEE);
        // From 20 health the melee attack must leave 2, which is 18 damage, and push the target
        // faster than 1 block per tick.
        assertEquals(2.0F, target.getHealth());
        assertTrue(target.getDeltaMovement().z > 1.0);
        target.setHealth(20.0F);
        NotchCombatApi.execute(overworld, boss, target, NotchCombatApi.Attack.LIGHTNING);
        // Lightning must take 7 health. The bolt it spawns is visual only, so the health lost
        // comes from the attack itself.
        assertEquals(13.0F, target.getHealth());
        assertTrue(around(LightningBolt.class, target.blockPosition()).getFirst().isVisualOnly());
    }

    @Test
    void theArsenalTabListsTheWeaponsThenWeatherTntAndTheDataStartsWithTheServer() {
        CreativeModeTab tab = OuchCreativeTab.TAB;
        // buildContents fills the tab; getDisplayItems is read only after it has run.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        // The expected order is every weapon in OuchItems.WEAPONS order, then the weather TNT item
        // last.
        assertEquals(java.util.stream.Stream.concat(OuchItems.WEAPONS.stream(), java.util.stream.Stream.of(OuchWeatherTnt.ITEM)).toList(),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());

        // get only reads data already stored and does not create it. A non-null result with the
        // current version therefore shows that the server made the data at start.
        OuchData data = overworld.getDataStorage().get(new SavedDataType<>(OuchMod.id(OuchData.SAVE_KEY), OuchData::new, null, null));
        assertEquals(OuchMod.CURRENT_DATA_VERSION, data.dataVersion());
    }
}
