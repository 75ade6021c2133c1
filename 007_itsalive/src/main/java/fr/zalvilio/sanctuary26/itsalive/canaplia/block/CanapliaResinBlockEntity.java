/*
 * Holds the burn countdown of a resin block and drives its lifetime on the server. While the block
 * is lit, each tick lowers the timer by one and every 40 ticks refreshes the aura of players
 * nearby. When the timer runs out, the entity removes the block with a sound and smoke. Saves
 * carry data_version 2. Entities loaded from older data with burn time left get a full timer and
 * are relit on their first tick.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia.block;

import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaContent;
import fr.zalvilio.sanctuary26.itsalive.canaplia.CanapliaEffects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public final class CanapliaResinBlockEntity extends BlockEntity {
    /**
     * Written on every save; data loaded with a lower version is treated as legacy.
     */
    public static final int DATA_VERSION = 2;
    /**
     * 90 × 20 = 1800 ticks, which is 90 seconds at 20 ticks per second.
     */
    public static final int DEFAULT_BURN_TICKS = 90 * 20;

    // Intervalle de rafraîchissement de l'aura, en ticks, et rayon autour du bloc.
    private static final int AURA_INTERVAL = 40;
    /**
     * Inflating the one-block box by 4 on every side gives a 9×9×9 area.
     */
    private static final double AURA_RADIUS = 4.0D;

    /**
     * Kept between 0 and DEFAULT_BURN_TICKS by the clamp in loadAdditional.
     */
    private int remainingBurnTicks;
    /**
     * Set only by loadAdditional for legacy data, and cleared by the first tick or by light().
     */
    private boolean migrateLegacyBurn;

    public CanapliaResinBlockEntity(BlockPos pos, BlockState state) {
        super(CanapliaContent.RESIN_BLOCK_ENTITY_TYPE, pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, CanapliaResinBlockEntity resin) {
        // The ticker is attached only on the server; this guard also gives access to the
        // ServerLevel.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Runs at most once per load, because the flag is cleared before the check.
        if (resin.migrateLegacyBurn) {
            resin.migrateLegacyBurn = false;
            if (!state.getValue(CanapliaResinBlock.LIT) && resin.remainingBurnTicks > 0) {
                // Anciennes données : on rallume le bloc s'il reste du temps de combustion.
                state = state.setValue(CanapliaResinBlock.LIT, true);
                // The local state is replaced as well, so the rest of this tick sees the block as
                // lit.
                serverLevel.setBlock(pos, state, Block.UPDATE_ALL);
            }
        }
        if (!state.getValue(CanapliaResinBlock.LIT)) {
            return;
        }

        // Handles a lit block whose timer is 0, for example a v2 save written without
        // remaining_burn_ticks.
        if (resin.remainingBurnTicks <= 0) {
            extinguishAndConsume(serverLevel, pos, state);
            return;
        }

        // The check comes before the decrement: starting at 1800, it fires at 1800, 1760 and so on
        // down to 40, which makes 45 refreshes.
        if (resin.remainingBurnTicks % AURA_INTERVAL == 0) {
            AABB area = new AABB(pos).inflate(AURA_RADIUS);
            for (ServerPlayer player : serverLevel.getEntitiesOfClass(ServerPlayer.class, area)) {
                CanapliaEffects.refreshAura(player, state.getValue(CanapliaResinBlock.VARIANT));
            }
        }

        // The block is removed on the same tick the counter reaches 0; for example, 1 becomes 0
        // and goes straight out.
        resin.remainingBurnTicks--;
        if (resin.remainingBurnTicks <= 0) {
            extinguishAndConsume(serverLevel, pos, state);
            return;
        }

        // La durée doit survivre à un redémarrage sans écrire le bloc chaque tick.
        if (resin.remainingBurnTicks % 20 == 0) {
            // The entity is marked changed only on multiples of 20.
            resin.setChanged();
        }
    }

    public void light() {
        // Relighting always restarts from the full duration.
        remainingBurnTicks = DEFAULT_BURN_TICKS;
        // Clears any pending legacy migration so it cannot run later.
        migrateLegacyBurn = false;
        setChanged();
    }

    public int remainingBurnTicks() {
        return remainingBurnTicks;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Saves the current version together with the timer, so a reload does not take the legacy
        // path.
        output.putInt("data_version", DATA_VERSION);
        output.putInt("remaining_burn_ticks", remainingBurnTicks);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Data with no version field is read as version 1.
        int dataVersion = input.getIntOr("data_version", 1);
        // A legacy save with no timer gets a full burn, while version 2 defaults to 0.
        int defaultRemaining = dataVersion < 2 ? DEFAULT_BURN_TICKS : 0;
        // The clamp bounds out-of-range values: 5000 becomes 1800 and -3 becomes 0.
        remainingBurnTicks = Math.clamp(input.getIntOr("remaining_burn_ticks", defaultRemaining), 0, DEFAULT_BURN_TICKS);
        // Only legacy data with time left is relit on the first tick.
        migrateLegacyBurn = dataVersion < 2 && remainingBurnTicks > 0;
    }

    private static void extinguishAndConsume(ServerLevel level, BlockPos pos, BlockState state) {
        // The sound and the 20 smoke particles are sent to clients from the server.
        level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.8F, 1.0F);
        level.sendParticles(
                ParticleTypes.SMOKE,
                pos.getX() + 0.5D,
                pos.getY() + 0.85D,
                pos.getZ() + 0.5D,
                20,
                0.25D,
                0.15D,
                0.25D,
                0.01D);
        // Replacing the block with air consumes it, and no item is dropped here.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        // The game event reports the state that was just removed.
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(state));
    }
}
