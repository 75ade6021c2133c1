/*
 * Keeps the persistent state of one placed Personal Computer block and drives its power cycle on
 * the server. An identity UUID is created lazily and registered with PersonalComputerSavedData on
 * placement and then every 21 ticks from serverTick. A registration that is not active flags the
 * block as a duplicate, and that flag stops isReadyFor. activateFor claims an unowned computer,
 * binds it to the current server and moves it from OFF to BOOTING; serverTick then counts down to
 * READY, and acknowledgeIntro and shutdownFor only work in READY. saveAdditional and
 * loadAdditional persist the state, with limits applied on load, and client updates send the same
 * data minus the transfer fields.
 */
package fr.zalvilio.sanctuary26.redstoner.block.entity;

import fr.zalvilio.sanctuary26.redstoner.api.RedStonerApi;
import fr.zalvilio.sanctuary26.redstoner.data.PersonalComputerSavedData;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.vm.RedstoneProgram;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Technical record for one placed Personal Computer.
 *
 * <p>The block entity stores the physical identity and the custom RedStoner
 * computer state.</p>
 */
public final class PersonalComputerBlockEntity extends BlockEntity {

    /**
     * Written into every save under IdentityDataVersion so the layout of the stored identity can
     * be recognised.
     */
    public static final int IDENTITY_DATA_VERSION = 1;
    /**
     * A computer whose introRevisionSeen is below this value gets the long first-install boot
     * instead of the regular one.
     */
    public static final int CURRENT_INTRO_REVISION = 1;
    public static final int SHELL_VERSION = 1;

    /** First-install introduction duration, measured in server ticks. */
    private static final int FIRST_BOOT_TICKS = 100;

    /** Ready-shell startup duration, measured in server ticks. */
    private static final int REGULAR_BOOT_TICKS = 40;

    /**
     * Also used as the fallback when a saved program is missing or null.
     */
    private static final String DEFAULT_PROGRAM =
            "; Personal Computer shell \u2014 applications arrive step by step\nHALT\n";

    /**
     * Outcomes of activateFor; only READY means the shell can be used right away.
     */
    public enum AccessResult {
        READY,
        BOOTING,
        NOT_OWNER,
        WRONG_SERVER,
        DUPLICATE_IDENTITY,
        REGISTRY_FULL
    }

    private UUID computerId;
    private UUID boundServerId;
    private UUID owner;
    private String ownerName = "Player";
    private String deviceName = "Personal Computer";
    private String program = DEFAULT_PROGRAM;
    private int[] ram = new int[0];
    private int[] pulsePower = new int[0];
    private int[] pulseRemaining = new int[0];
    private int[] pulseLines = new int[0];
    private String transferCode = "";
    private long transferExpires;
    private PersonalComputerPowerState powerState = PersonalComputerPowerState.OFF;
    private int bootTicksRemaining;
    private int introRevisionSeen;
    private int registryCheckCooldown;
    private boolean duplicateIdentity;

    public PersonalComputerBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type is chosen from the block state rather than fixed, so each variant
        // of the block gets its matching type.
        super(RedStonerRegistries.personalComputerBlockEntityType(state), pos, state);
    }

    public static void serverTick(
            Level level,
            BlockPos pos,
            BlockState state,
            PersonalComputerBlockEntity computer
    ) {
        // Registry and boot logic run only on the server; a client-side tick does nothing.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The post-decrement compares before counting down, so after a reset to 20 the check fires
        // again 21 ticks later (20, 19, …, 1 fail, then 0 passes); a freshly loaded entity has 0
        // and checks on its first tick.
        if (computer.registryCheckCooldown-- <= 0) {
            computer.registryCheckCooldown = 20;
            computer.refreshActiveRegistration(serverLevel);
        }

        // A BOOTING computer with no ticks left would never advance here, which is why
        // loadAdditional turns that case into READY.
        if (computer.powerState == PersonalComputerPowerState.BOOTING
                && computer.bootTicksRemaining > 0) {
            computer.bootTicksRemaining--;
            if (computer.bootTicksRemaining == 0) {
                computer.powerState = PersonalComputerPowerState.READY;
                computer.sync();
            }
        }
    }

    /**
     * Registering at placement gives the computer an identity and a registry claim before its
     * first tick.
     */
    public void onPlaced(ServerLevel level) {
        ensureComputerId();
        refreshActiveRegistration(level);
    }

    /**
     * A block that never received an identity has no claim to release.
     */
    public void onRemoved(ServerLevel level) {
        if (computerId != null) {
            PersonalComputerSavedData.get(level.getServer())
                    .release(level, worldPosition, computerId);
        }
    }

    /**
     * Records the first interaction and starts either the first-install
     * introduction or the shorter boot of an already initialized shell.
     */
    public AccessResult activateFor(ServerPlayer player) {
        // Checked before any registry work, so a non-owner cannot create or refresh a registration
        // through this path.
        if (!canUse(player)) {
            return AccessResult.NOT_OWNER;
        }
        ensureComputerId();

        ServerLevel level = player.level();
        PersonalComputerSavedData.ActivationResult activation =
                PersonalComputerSavedData.get(level.getServer()).activate(
                        level,
                        worldPosition,
                        computerId,
                        owner
                );
        // Any result other than ACTIVE sets the duplicate flag; DUPLICATE is reported as such and
        // every other result is reported as REGISTRY_FULL.
        if (activation != PersonalComputerSavedData.ActivationResult.ACTIVE) {
            duplicateIdentity = true;
            return activation == PersonalComputerSavedData.ActivationResult.DUPLICATE
                    ? AccessResult.DUPLICATE_IDENTITY
                    : AccessResult.REGISTRY_FULL;
        }
        duplicateIdentity = false;

        // The server check comes after a successful registry activation, so a computer bound to
        // another server is still registered and cleared of the duplicate flag before WRONG_SERVER
        // is returned.
        UUID currentServerId = RedStonerApi.resolveServerId(level.getServer());
        if (boundServerId != null && !boundServerId.equals(currentServerId)) {
            return AccessResult.WRONG_SERVER;
        }

        boolean changed = false;
        // The first successful activation binds the computer to the current server and, if
        // unowned, to the activating player; later calls keep both values.
        if (boundServerId == null) {
            boundServerId = currentServerId;
            changed = true;
        }
        if (owner == null) {
            owner = player.getUUID();
            ownerName = player.getGameProfile().name();
            changed = true;
        }

        if (powerState == PersonalComputerPowerState.OFF) {
            powerState = PersonalComputerPowerState.BOOTING;
            // With introRevisionSeen at 0 and CURRENT_INTRO_REVISION at 1, the boot lasts 100
            // ticks; once the intro has been acknowledged, it lasts 40.
            bootTicksRemaining = introRevisionSeen < CURRENT_INTRO_REVISION
                    ? FIRST_BOOT_TICKS
                    : REGULAR_BOOT_TICKS;
            changed = true;
        }
        if (changed) {
            sync();
        }
        // A computer that was OFF always reports BOOTING here; READY is returned only when it had
        // already finished booting.
        return powerState == PersonalComputerPowerState.READY
                ? AccessResult.READY
                : AccessResult.BOOTING;
    }

    public boolean canUse(ServerPlayer player) {
        // Creative players bypass ownership, and an unowned computer can be used by anyone until
        // activateFor claims it.
        return player.isCreative() || owner == null || owner.equals(player.getUUID());
    }

    public boolean isReadyFor(ServerPlayer player) {
        return canUse(player)
                && !duplicateIdentity
                && powerState == PersonalComputerPowerState.READY;
    }

    public boolean acknowledgeIntro(ServerPlayer player, int revision) {
        if (!isReadyFor(player)) {
            return false;
        }
        // The requested revision is clamped to 0..CURRENT_INTRO_REVISION, so 5 becomes 1 and -3
        // becomes 0; a value at or below the stored one returns false, which makes repeats and
        // negatives no-ops.
        int boundedRevision = Math.max(0, Math.min(CURRENT_INTRO_REVISION, revision));
        if (boundedRevision <= introRevisionSeen) {
            return false;
        }
        introRevisionSeen = boundedRevision;
        sync();
        return true;
    }

    public boolean shutdownFor(ServerPlayer player) {
        if (!isReadyFor(player)) {
            return false;
        }
        // Clearing the boot counter means the next activateFor starts a fresh countdown.
        powerState = PersonalComputerPowerState.OFF;
        bootTicksRemaining = 0;
        sync();
        return true;
    }

    public UUID computerId() {
        // Unlike computerIdOrNull, this getter creates and syncs an identity when none exists.
        ensureComputerId();
        return computerId;
    }

    /** Stable identity already assigned to this block, when it exists. */
    public UUID computerIdOrNull() {
        return computerId;
    }

    public UUID boundServerIdOrNull() {
        return boundServerId;
    }

    public UUID ownerIdOrNull() {
        return owner;
    }

    public PersonalComputerPowerState powerState() {
        return powerState;
    }

    public int bootTicksRemaining() {
        return bootTicksRemaining;
    }

    public int introRevisionSeen() {
        return introRevisionSeen;
    }

    public boolean hasDuplicateIdentity() {
        return duplicateIdentity;
    }

    public String ownerName() {
        return ownerName;
    }

    public String deviceName() {
        return deviceName;
    }

    /**
     * Writes the technical record into the given item, with the computer
     * stored as powered off.
     */
    public void saveToItem(ItemStack stack, HolderLookup.Provider lookup) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, lookup);
        // The later puts on PowerState and BootTicksRemaining replace the values written by
        // saveCustomOnly, so a computer picked up mid-boot or running is stored as OFF with no
        // boot time left.
        saveCustomOnly(output);
        output.putString("PowerState", PersonalComputerPowerState.OFF.serializedName());
        output.putInt("BootTicksRemaining", 0);
        BlockItem.setBlockEntityData(
                stack,
                RedStonerRegistries.personalComputerBlockEntityType(getBlockState()),
                output
        );
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("IdentityDataVersion", IDENTITY_DATA_VERSION);
        if (computerId != null) {
            output.putString("ComputerId", computerId.toString());
        }
        if (boundServerId != null) {
            output.putString("BoundServerId", boundServerId.toString());
        }
        if (owner != null) {
            output.putString("Owner", owner.toString());
        }
        output.putString("OwnerName", ownerName);
        output.putString("DeviceName", deviceName);
        output.putString("Program", program);
        output.putIntArray("Ram", ram);
        output.putIntArray("PulsePower", pulsePower);
        output.putIntArray("PulseRemaining", pulseRemaining);
        output.putIntArray("PulseLines", pulseLines);
        output.putString("TransferCode", transferCode);
        output.putLong("TransferExpires", transferExpires);
        output.putString("PowerState", powerState.serializedName());
        output.putInt("BootTicksRemaining", bootTicksRemaining);
        output.putInt("IntroRevisionSeen", introRevisionSeen);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing, blank or malformed UUID strings load as null; a null computerId is replaced by
        // a new random one the next time ensureComputerId runs.
        computerId = parseUuid(input.getStringOr("ComputerId", ""));
        boundServerId = parseUuid(input.getStringOr("BoundServerId", ""));
        String ownerValue = input.getStringOr("Owner", "");
        owner = parseUuid(ownerValue);
        // Strings are cut to their maximum length rather than rejected, so a 40-character owner
        // name keeps its first 32 characters; an empty stored string stays empty.
        ownerName = limited(input.getStringOr("OwnerName", "Player"), 32, "Player");
        deviceName = limited(input.getStringOr("DeviceName", "Personal Computer"),
                32, "Personal Computer");
        program = limited(input.getStringOr("Program", DEFAULT_PROGRAM),
                RedstoneProgram.MAX_PROGRAM_CHARS, DEFAULT_PROGRAM);
        // Oversized arrays are truncated to their first entries, for example a 5000-entry RAM
        // array keeps 4096; shorter arrays are kept at their stored length.
        ram = boundedArray(input, "Ram", 4096);
        pulsePower = boundedArray(input, "PulsePower", 6);
        pulseRemaining = boundedArray(input, "PulseRemaining", 6);
        pulseLines = boundedArray(input, "PulseLines", 128);
        transferCode = limited(input.getStringOr("TransferCode", ""), 16, "");
        transferExpires = input.getLongOr("TransferExpires", 0L);
        powerState = PersonalComputerPowerState.fromSerializedName(
                input.getStringOr("PowerState", "off"));
        // Boot time is clamped to 0..FIRST_BOOT_TICKS, so a stored 500 becomes 100 and a negative
        // value becomes 0.
        bootTicksRemaining = Math.max(0, Math.min(
                FIRST_BOOT_TICKS,
                input.getIntOr("BootTicksRemaining", 0)
        ));
        introRevisionSeen = Math.max(0, input.getIntOr("IntroRevisionSeen", 0));

        // A saved BOOTING state with no ticks left is promoted to READY because serverTick only
        // advances boots that have ticks remaining.
        if (powerState == PersonalComputerPowerState.BOOTING && bootTicksRemaining == 0) {
            powerState = PersonalComputerPowerState.READY;
        }
        // The duplicate flag is not saved; it is cleared here and recomputed by the registry check
        // on the next server tick.
        registryCheckCooldown = 0;
        duplicateIdentity = false;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
        // The client tag is built from the full saved state, so every other field, including the
        // program and RAM, is sent with block updates.
        CompoundTag tag = saveCustomOnly(lookup);
        // The transfer code is not sent to clients with the block update.
        tag.remove("TransferCode");
        tag.remove("TransferExpires");
        return tag;
    }

    private void sync() {
        // Marks the entity for saving; the block update that follows makes the server send
        // getUpdatePacket to clients.
        setChanged();
        // The level can be null when no level has been attached yet, as during loading; then only
        // setChanged runs.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    private void ensureComputerId() {
        // Identities are random UUIDs created once and then kept, since every later read goes
        // through this null check.
        if (computerId == null) {
            computerId = UUID.randomUUID();
            sync();
        }
    }

    private void refreshActiveRegistration(ServerLevel level) {
        ensureComputerId();
        PersonalComputerSavedData.ActivationResult result =
                PersonalComputerSavedData.get(level.getServer()).activate(
                        level,
                        worldPosition,
                        computerId,
                        owner
                );
        // Unlike activateFor, this periodic check records only whether the registration is active,
        // not why it failed.
        duplicateIdentity = result != PersonalComputerSavedData.ActivationResult.ACTIVE;
    }

    private static UUID parseUuid(String value) {
        try {
            return value == null || value.isBlank() ? null : UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static int[] boundedArray(ValueInput input, String key, int maximum) {
        // A missing key yields an empty array rather than null.
        int[] value = input.getIntArray(key).orElse(new int[0]);
        return value.length <= maximum ? value : Arrays.copyOf(value, maximum);
    }

    private static String limited(String value, int maximum, String fallback) {
        // A null value falls back, and the fallback itself is also cut to the maximum length.
        String safe = value == null ? fallback : value;
        return safe.substring(0, Math.min(maximum, safe.length()));
    }

}
