/*
 * Runs a compiled redstone program as a computer block, with this class as the program's host.
 * Each server tick, serverTick samples the six neighbour signals and clears all outputs, runs
 * program.tick(this) only while some input is above zero, merges active pulses into the outputs,
 * and notifies neighbours only if something changed. During a tick the program reaches the world
 * through the Host callbacks: ports and faces for signals, a wrapping byte RAM, and a two-slot
 * container (slot 0 input, slot 1 output) for item moves. Program text, RAM, pulse timers, network
 * identity and items persist through saveAdditional/loadAdditional, and the access code is removed
 * from client sync data.
 */
package fr.zalvilio.sanctuary26.redstoner.block.entity;

import fr.zalvilio.sanctuary26.redstoner.block.ComputerBlock;
import fr.zalvilio.sanctuary26.redstoner.program.ProgramTarget;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.vm.RedstoneProgram;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ComputerBlockEntity extends BlockEntity implements WorldlyContainer, RedstoneProgram.Host {
    private static final String PROGRAM_KEY = "Program";
    private static final String RAM_KEY = "Ram";
    private static final String PULSE_POWER_KEY = "PulsePower";
    private static final String PULSE_REMAINING_KEY = "PulseRemaining";
    private static final String PULSE_LINES_KEY = "PulseLines";
    private static final String DEVICE_ID_KEY = "DeviceId";
    private static final String ACCESS_CODE_KEY = "AccessCode";
    private static final String DEVICE_NAME_KEY = "DeviceName";
    /**
     * 32 characters (24 letters and 8 digits); newAccessCode draws 8 of them, so there are 32^8 =
     * 2^40 possible codes.
     */
    private static final String ACCESS_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /**
     * One generator is shared by every instance and used only for access codes.
     */
    private static final SecureRandom ACCESS_RANDOM = new SecureRandom();
    private static final int INPUT_SLOT = 0;
    private static final int OUTPUT_SLOT = 1;
    /**
     * Returned by getSlotsForFace: the bottom face exposes both slots and every other face only
     * the input slot.
     */
    private static final int[] INPUT_SLOTS = new int[]{INPUT_SLOT};
    private static final int[] OUTPUT_SLOTS = new int[]{OUTPUT_SLOT};
    private static final int[] ALL_SLOTS = new int[]{INPUT_SLOT, OUTPUT_SLOT};
    /**
     * Caps a single pushItems or routeItems call whatever maxItems the program asks for.
     */
    private static final int MAX_ITEM_MOVE = 64;
    /**
     * Every instance compiles this text when its fields are initialised, and the constructor then
     * swaps in the controller program for controller blocks.
     */
    private static final String DEFAULT_PROGRAM = """
        ; Gate analogique: NORTH + WEST -> EAST
        ; Le comparateur lit le nombre d'items dans l'entree.
        LD A, NORTH
        MIN A, WEST
        OUT EAST, A
        COMPARE ITEMS
        HALT
        """;
    private static final String DEFAULT_CONTROLLER_PROGRAM = """
        ; Controleur: WEST data -> EAST, NORTH clock -> SOUTH ready
        LD A, BUS_IN
        LD B, CLOCK
        OUT BUS_OUT, A
        BOOL B
        OUT READY, B
        COMPARE A
        HALT
        """;

    private final NonNullList<ItemStack> items = NonNullList.withSize(2, ItemStack.EMPTY);
    /**
     * Always 1024 entries, but addresses wrap modulo ramSize() of the current target and only the
     * first ramSize() entries are saved; stored values stay within 0..255.
     */
    private final int[] ram = new int[1024];
    /**
     * This array and the next three are indexed by Direction.ordinal(), six entries each.
     */
    private final int[] inputSignals = new int[Direction.values().length];
    private final int[] outputSignals = new int[Direction.values().length];
    private final int[] pulsePower = new int[Direction.values().length];
    private final int[] pulseRemaining = new int[Direction.values().length];
    /**
     * Lines that started a pulse on the previous tick; pulseOutput ignores them so a pulse line
     * held across ticks fires only once.
     */
    private final Set<Integer> pulseLinesPreviousTick = new HashSet<>();
    /**
     * Filled by pulseOutput during the current tick, then copied into the previous-tick set by
     * finishPulseTick.
     */
    private final Set<Integer> pulseLinesCurrentTick = new HashSet<>();
    private String programText = DEFAULT_PROGRAM;
    private RedstoneProgram program = RedstoneProgram.compile(programText);
    private String lastStatus = program.status();
    private int comparatorSignal;
    private int printLine = -1;
    private String printText = "";
    private int printStep;
    private boolean printDone;
    private boolean powered;
    /**
     * Blank until ensureNetworkIdentity assigns a random UUID, which happens on the first tick,
     * getter, save or load.
     */
    private String deviceId = "";
    private String accessCode = "";
    private String deviceName = "machine";

    /**
     * Field initialisers have already compiled DEFAULT_PROGRAM; for a controller state the text,
     * compiled program and status are replaced, so a controller compiles twice.
     */
    public ComputerBlockEntity(BlockPos pos, BlockState state) {
        super(RedStonerRegistries.computerBlockEntityType(state), pos, state);
        if (RedStonerRegistries.isController(state)) {
            this.programText = DEFAULT_CONTROLLER_PROGRAM;
            this.program = RedstoneProgram.compile(programText);
            this.lastStatus = program.status();
        }
    }

    /**
     * Order matters: inputs are sampled before power is decided, outputs are cleared before the
     * program writes them, and pulses are merged after the program runs so a pulse can override a
     * lower program output.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ComputerBlockEntity blockEntity) {
        blockEntity.ensureNetworkIdentity();
        blockEntity.sampleInputs(level, pos);

        // Snapshots are taken before clearing, so the change check below compares against the
        // values neighbours last saw.
        int[] previousOutputs = Arrays.copyOf(blockEntity.outputSignals, blockEntity.outputSignals.length);
        int previousComparator = blockEntity.comparatorSignal;
        boolean wasPowered = blockEntity.powered;

        // Any face above zero powers the block; for example, inputs all 0 except WEST = 3 give
        // powered = true.
        blockEntity.powered = blockEntity.maxInputSignal() > 0;
        // Outputs are rebuilt from zero every tick, so a face the program does not write this tick
        // drops to 0 unless a pulse holds it.
        Arrays.fill(blockEntity.outputSignals, 0);
        blockEntity.comparatorSignal = 0;
        blockEntity.pulseLinesCurrentTick.clear();

        if (blockEntity.powered) {
            blockEntity.lastStatus = blockEntity.program.tick(blockEntity);
        } else {
            blockEntity.lastStatus = "Veille: aucun signal d'alimentation.";
            blockEntity.resetPrintState();
        }
        // Runs even without power, so pulses already started keep driving outputs and counting
        // down.
        blockEntity.finishPulseTick();

        // Neighbour and comparator updates are sent only when power, the comparator value or some
        // output face actually changed.
        if (wasPowered != blockEntity.powered
                || previousComparator != blockEntity.comparatorSignal
                || !Arrays.equals(previousOutputs, blockEntity.outputSignals)) {
            blockEntity.syncRedstone(previousOutputs, previousComparator);
        }
    }

    public String programText() {
        return programText;
    }

    public String status() {
        return lastStatus;
    }

    public boolean isPowered() {
        return powered;
    }

    public int comparatorSignal() {
        return comparatorSignal;
    }

    public int outputSignal(Direction direction) {
        return outputSignals[direction.ordinal()];
    }

    public int inputSignal(Direction direction) {
        return inputSignals[direction.ordinal()];
    }

    public int inputItemCount() {
        return items.get(INPUT_SLOT).isEmpty() ? 0 : items.get(INPUT_SLOT).getCount();
    }

    public int outputItemCount() {
        return items.get(OUTPUT_SLOT).isEmpty() ? 0 : items.get(OUTPUT_SLOT).getCount();
    }

    public int[] inputSnapshot() {
        return Arrays.copyOf(inputSignals, inputSignals.length);
    }

    public int[] outputSnapshot() {
        return Arrays.copyOf(outputSignals, outputSignals.length);
    }

    /**
     * Both identity getters fill in missing values first, so callers never see a blank id or code.
     */
    public String deviceId() {
        ensureNetworkIdentity();
        return deviceId;
    }

    public String accessCode() {
        ensureNetworkIdentity();
        return accessCode;
    }

    public String deviceName() {
        return deviceName;
    }

    /**
     * Null or all-whitespace names become "machine", and longer names are cut to 32 characters; a
     * 40-character name keeps its first 32.
     */
    public void setDeviceName(String deviceName) {
        String normalized = deviceName == null ? "machine" : deviceName.strip();
        this.deviceName = normalized.isBlank() ? "machine" : normalized.substring(0, Math.min(32, normalized.length()));
        syncBlock();
    }

    /**
     * Only the code changes; deviceId stays the same.
     */
    public String rotateAccessCode() {
        this.accessCode = newAccessCode();
        syncBlock();
        return accessCode;
    }

    public void regenerateNetworkIdentity() {
        this.deviceId = UUID.randomUUID().toString();
        this.accessCode = newAccessCode();
        syncBlock();
    }

    /**
     * Text beyond MAX_PROGRAM_CHARS is dropped before compiling; RAM and current outputs are kept,
     * and the outputs are recomputed on the next tick.
     */
    public void setProgram(String programText) {
        this.programText = limitProgram(programText);
        this.program = RedstoneProgram.compile(this.programText);
        this.lastStatus = program.status();
        resetPrintState();
        clearPulses();
        syncBlock();
    }

    /**
     * Clears all 1024 RAM entries, not just ramSize(), and notifies neighbours of any output or
     * comparator drop right away instead of waiting for the next tick.
     */
    public void resetMachine() {
        Arrays.fill(ram, 0);
        int[] previousOutputs = Arrays.copyOf(outputSignals, outputSignals.length);
        int previousComparator = comparatorSignal;
        Arrays.fill(outputSignals, 0);
        comparatorSignal = 0;
        clearPulses();
        resetPrintState();
        lastStatus = program.status();
        syncRedstone(previousOutputs, previousComparator);
        syncBlock();
    }

    /**
     * Writes only this entity's own fields (those from saveAdditional) into the stack's block
     * entity data, typed for this block's entity type.
     */
    public void saveToItem(ItemStack stack, HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveCustomOnly(output);
        BlockItem.setBlockEntityData(stack, RedStonerRegistries.computerBlockEntityType(getBlockState()), output);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString(PROGRAM_KEY, programText);
        // Only the part of RAM reachable by the current target is written.
        output.putIntArray(RAM_KEY, Arrays.copyOf(ram, ramSize()));
        output.putIntArray(PULSE_POWER_KEY, pulsePower);
        output.putIntArray(PULSE_REMAINING_KEY, pulseRemaining);
        // The previous-tick pulse lines are saved so the no-retrigger rule still holds after a
        // reload.
        output.putIntArray(PULSE_LINES_KEY, pulseLinesPreviousTick.stream().mapToInt(Integer::intValue).toArray());
        // Goes through the getters so saved data always carries a non-blank id and code.
        output.putString(DEVICE_ID_KEY, deviceId());
        output.putString(ACCESS_CODE_KEY, accessCode());
        output.putString(DEVICE_NAME_KEY, deviceName);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing program key falls back to the default for this block's kind, and the text is
        // recompiled rather than restored.
        programText = limitProgram(input.getStringOr(PROGRAM_KEY, defaultProgram()));
        program = RedstoneProgram.compile(programText);
        lastStatus = program.status();
        resetPrintState();

        // RAM is zeroed first, so a shorter saved array leaves the rest at 0 and a longer one is
        // cut to 1024 entries.
        Arrays.fill(ram, 0);
        int[] loadedRam = input.getIntArray(RAM_KEY).orElse(new int[0]);
        System.arraycopy(loadedRam, 0, ram, 0, Math.min(loadedRam.length, ram.length));
        loadArray(input, PULSE_POWER_KEY, pulsePower);
        loadArray(input, PULSE_REMAINING_KEY, pulseRemaining);
        pulseLinesPreviousTick.clear();
        for (int line : input.getIntArray(PULSE_LINES_KEY).orElse(new int[0])) {
            pulseLinesPreviousTick.add(line);
        }
        deviceId = input.getStringOr(DEVICE_ID_KEY, "");
        accessCode = input.getStringOr(ACCESS_CODE_KEY, "");
        deviceName = input.getStringOr(DEVICE_NAME_KEY, "machine");
        // Older data without identity keys gets a fresh id and code here.
        ensureNetworkIdentity();

        ContainerHelper.loadAllItems(input, items);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = saveCustomOnly(registries);
        // The access code is kept server-side only.
        tag.remove(ACCESS_CODE_KEY);
        return tag;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The clamp runs after storing, which still limits the stored stack because it is the same
        // object.
        if (!stack.isEmpty() && stack.getCount() > getMaxStackSize()) {
            stack.setCount(getMaxStackSize());
        }
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == INPUT_SLOT;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Combined with the two face checks below, automation can insert only into the input slot
        // and extract only from the output slot, and only through the bottom face.
        return side == Direction.DOWN ? ALL_SLOTS : INPUT_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == INPUT_SLOT;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == OUTPUT_SLOT;
    }

    /**
     * Resolution order: input faces and input bus aliases first, then POWER and item counts, then
     * output faces, otherwise it throws. "BUS" therefore reads input WEST, while "TX" has no input
     * meaning and reads the current EAST output. "IN_ITEMS" reduces to "ITEMS" in parseFace,
     * matches no face and reaches the item-count case.
     */
    @Override
    public int readPort(String port) {
        String normalized = normalize(port);
        Direction inputFace = parseInputFace(normalized);
        if (inputFace != null) {
            return inputSignal(inputFace);
        }
        return switch (normalized) {
            case "POWER", "PWR" -> maxInputSignal();
            case "ITEMS", "INPUT_ITEMS", "IN_ITEMS", "INPUT" -> inputItemCount();
            case "OUTPUT_ITEMS", "OUT_ITEMS", "OUTPUT" -> outputItemCount();
            default -> {
                Direction outputFace = parseOutputFace(normalized);
                if (outputFace != null) {
                    yield outputSignal(outputFace);
                }
                throw new IllegalArgumentException("Port inconnu: " + port);
            }
        };
    }

    @Override
    public int readRam(int address) {
        // Addresses wrap and values are masked; with a ram size of 256, address -1 maps to 255,
        // address 300 maps to 44, and writing 300 stores 44.
        return ram[ramAddress(address)] & 255;
    }

    @Override
    public void writeRam(int address, int value) {
        ram[ramAddress(address)] = value & 255;
        setChanged();
    }

    @Override
    public int instructionBudget() {
        // The budget depends on whether the block is a controller.
        return programTarget().instructionBudget();
    }

    /**
     * Accepts the relative names FRONT/BACK/LEFT/RIGHT as well as absolute and bus names; values
     * are clamped, so 20 becomes 15 and -3 becomes 0.
     */
    @Override
    public void writeOutput(String face, int value) {
        Direction direction = resolveOutputFace(face);
        if (direction == null) {
            throw new IllegalArgumentException("Face de sortie inconnue: " + face);
        }
        outputSignals[direction.ordinal()] = redstoneValue(value);
    }

    /**
     * A new pulse replaces any pulse already running on that face. Its length is clamped to
     * 1..1200 ticks, so 0 becomes 1 and 5000 becomes 1200. Because the previous-tick set is
     * rebuilt every tick, a line called on every tick fires only on the first tick of the run, and
     * fires again only after a tick in which it was not called.
     */
    @Override
    public void pulseOutput(int line, String face, int value, int ticks) {
        Direction direction = resolveOutputFace(face);
        if (direction == null) {
            throw new IllegalArgumentException("Face d'impulsion inconnue: " + face);
        }
        // A line only triggers once per tick and not again while it ran on the previous tick.
        if (!pulseLinesCurrentTick.add(line) || pulseLinesPreviousTick.contains(line)) {
            return;
        }
        int index = direction.ordinal();
        pulsePower[index] = redstoneValue(value);
        pulseRemaining[index] = Math.max(1, Math.min(1200, ticks));
        setChanged();
    }

    @Override
    public boolean printText(int line, String text) {
        throw new IllegalArgumentException("PRINT attend la future Dot Matrix, désactivée dans cette alpha.");
    }

    @Override
    public int readComparator() {
        return comparatorSignal;
    }

    @Override
    public void writeComparator(int value) {
        // Clamped to 0..15 like every redstone output.
        comparatorSignal = redstoneValue(value);
    }

    /**
     * IDs without a namespace get "minecraft:", so "Stone" is compared as minecraft:stone; an
     * unparsable ID never matches.
     */
    @Override
    public boolean inputMatches(String itemId) {
        ItemStack stack = items.get(INPUT_SLOT);
        if (stack.isEmpty()) {
            return false;
        }
        Identifier expected = itemIdentifier(itemId);
        return expected != null && BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(expected);
    }

    /**
     * A null or blank ID counts whatever is in the input slot.
     */
    @Override
    public int countInput(String itemId) {
        ItemStack stack = items.get(INPUT_SLOT);
        if (stack.isEmpty()) {
            return 0;
        }
        if (itemId == null || itemId.isBlank()) {
            return stack.getCount();
        }
        return inputMatches(itemId) ? stack.getCount() : 0;
    }

    /**
     * Moves items within the block, from input to output, and only onto an empty output or a
     * matching stack. Capacity comes from the item's default max stack size. Example: 40 stone in,
     * 50 stone out, max 64 gives space 14, so 14 move when maxItems is at least 14.
     */
    @Override
    public int pushItems(int maxItems) {
        ItemStack input = items.get(INPUT_SLOT);
        if (input.isEmpty() || maxItems <= 0) {
            return 0;
        }
        ItemStack output = items.get(OUTPUT_SLOT);
        if (!output.isEmpty() && !ItemStack.isSameItemSameComponents(input, output)) {
            return 0;
        }
        int maxStackSize = input.getItem().getDefaultMaxStackSize();
        int space = output.isEmpty() ? maxStackSize : maxStackSize - output.getCount();
        int moved = Math.min(Math.min(maxItems, MAX_ITEM_MOVE), Math.min(input.getCount(), space));
        if (moved <= 0) {
            return 0;
        }
        if (output.isEmpty()) {
            // A new stack is made for the output, so the two slots never share one stack object.
            items.set(OUTPUT_SLOT, input.copyWithCount(moved));
        } else {
            output.grow(moved);
        }
        input.shrink(moved);
        if (input.getCount() <= 0) {
            items.set(INPUT_SLOT, ItemStack.EMPTY);
        }
        setChanged();
        return moved;
    }

    /**
     * Only absolute and bus face names are accepted here; FRONT and the other relative names are
     * not resolved and throw. Items go into the container next to the chosen face through hopper
     * insertion from the opposite side. Example: 10 in input and maxItems 100 request 10; if the
     * target keeps 6 and returns 4, then 6 are removed.
     */
    @Override
    public int routeItems(String face, int maxItems) {
        Direction direction = parseOutputFace(normalize(face));
        if (direction == null) {
            throw new IllegalArgumentException("Face de route inconnue: " + face);
        }
        if (level == null) {
            return 0;
        }
        ItemStack input = items.get(INPUT_SLOT);
        if (input.isEmpty() || maxItems <= 0) {
            return 0;
        }
        Container target = HopperBlockEntity.getContainerAt(level, worldPosition.relative(direction));
        if (target == null) {
            return 0;
        }
        int requested = Math.min(Math.min(maxItems, MAX_ITEM_MOVE), input.getCount());
        ItemStack candidate = input.copyWithCount(requested);
        ItemStack remainder = HopperBlockEntity.addItem(this, target, candidate, direction.getOpposite());
        int moved = requested - remainder.getCount();
        if (moved <= 0) {
            return 0;
        }
        input.shrink(moved);
        if (input.getCount() <= 0) {
            items.set(INPUT_SLOT, ItemStack.EMPTY);
        }
        target.setChanged();
        setChanged();
        return moved;
    }

    /**
     * Clears signals and every pulse timer, so nothing stays driven until the program writes
     * again.
     */
    @Override
    public void resetOutputs() {
        Arrays.fill(outputSignals, 0);
        comparatorSignal = 0;
        clearPulses();
    }

    /**
     * Stores each neighbour's signal toward this block, clamped to 0..15.
     */
    private void sampleInputs(Level level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos adjacentPos = pos.relative(direction);
            int signal = level.getSignal(adjacentPos, direction);
            inputSignals[direction.ordinal()] = redstoneValue(signal);
        }
    }

    private int maxInputSignal() {
        int max = 0;
        for (int signal : inputSignals) {
            max = Math.max(max, signal);
        }
        return max;
    }

    public int maxInputSignalValue() {
        return maxInputSignal();
    }

    private boolean isController() {
        return RedStonerRegistries.isController(getBlockState());
    }

    private String defaultProgram() {
        return isController() ? DEFAULT_CONTROLLER_PROGRAM : DEFAULT_PROGRAM;
    }

    private int ramSize() {
        return programTarget().ramSize();
    }

    /**
     * The block state decides the target, which sets both RAM size and instruction budget.
     */
    public ProgramTarget programTarget() {
        return isController() ? ProgramTarget.CONTROLLER : ProgramTarget.EIGHT_BIT;
    }

    /**
     * A blank name becomes "controller" or "computer" here, unlike setDeviceName, which falls back
     * to "machine".
     */
    private void ensureNetworkIdentity() {
        if (deviceId == null || deviceId.isBlank()) {
            deviceId = UUID.randomUUID().toString();
        }
        if (accessCode == null || accessCode.isBlank()) {
            accessCode = newAccessCode();
        }
        if (deviceName == null || deviceName.isBlank()) {
            deviceName = isController() ? "controller" : "computer";
        }
    }

    /**
     * Each active pulse raises its face to at least the pulse power, then counts down by one.
     * Example: the program writes EAST 4 and a pulse has power 10 with 2 ticks left, so EAST
     * outputs 10 for two ticks and the power is cleared when the count reaches 0.
     */
    private void finishPulseTick() {
        for (Direction direction : Direction.values()) {
            int index = direction.ordinal();
            if (pulseRemaining[index] <= 0) {
                continue;
            }
            outputSignals[index] = Math.max(outputSignals[index], pulsePower[index]);
            pulseRemaining[index]--;
            if (pulseRemaining[index] == 0) {
                pulsePower[index] = 0;
            }
        }
        // The lines called this tick become the lines that are blocked on the next tick.
        pulseLinesPreviousTick.clear();
        pulseLinesPreviousTick.addAll(pulseLinesCurrentTick);
    }

    private void clearPulses() {
        Arrays.fill(pulsePower, 0);
        Arrays.fill(pulseRemaining, 0);
        pulseLinesPreviousTick.clear();
        pulseLinesCurrentTick.clear();
    }

    /**
     * Zero-fills the target, then copies at most target.length saved values, so both missing and
     * oversized arrays are tolerated.
     */
    private void loadArray(ValueInput input, String key, int[] target) {
        Arrays.fill(target, 0);
        int[] loaded = input.getIntArray(key).orElse(new int[0]);
        System.arraycopy(loaded, 0, target, 0, Math.min(loaded.length, target.length));
    }

    /**
     * Relative names follow the block's FACING, or NORTH if the state lacks it; with front NORTH,
     * LEFT is EAST and RIGHT is WEST. Any other name goes to parseOutputFace.
     */
    private Direction resolveOutputFace(String face) {
        String normalized = normalize(face);
        Direction front = getBlockState().hasProperty(ComputerBlock.FACING)
                ? getBlockState().getValue(ComputerBlock.FACING)
                : Direction.NORTH;
        return switch (normalized) {
            case "FRONT" -> front;
            case "BACK" -> front.getOpposite();
            case "LEFT" -> front.getClockWise();
            case "RIGHT" -> front.getCounterClockWise();
            default -> parseOutputFace(normalized);
        };
    }

    /**
     * floorMod keeps negative addresses in range; ramSize() must be positive or this throws
     * ArithmeticException.
     */
    private int ramAddress(int address) {
        return Math.floorMod(address, ramSize());
    }

    /**
     * Always marks the entity dirty; it updates all neighbours only if some face output differs,
     * and issues a comparator update only if that value changed.
     */
    private void syncRedstone(int[] previousOutputs, int previousComparator) {
        setChanged();
        if (level == null) {
            return;
        }
        Block block = getBlockState().getBlock();
        boolean outputChanged = false;
        for (Direction direction : Direction.values()) {
            if (previousOutputs[direction.ordinal()] != outputSignals[direction.ordinal()]) {
                outputChanged = true;
                break;
            }
        }
        if (outputChanged) {
            level.updateNeighborsAt(worldPosition, block);
        }
        if (previousComparator != comparatorSignal) {
            level.updateNeighbourForOutputSignal(worldPosition, block);
        }
    }

    private void syncBlock() {
        setChanged();
        if (level != null) {
            // Flag 2 sends the block update to clients, which then receive getUpdateTag data
            // without the access code.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    private void resetPrintState() {
        printLine = -1;
        printText = "";
        printStep = 0;
        printDone = false;
    }

    /**
     * Null becomes an empty program instead of failing at compile time.
     */
    private static String limitProgram(String text) {
        String normalized = text == null ? "" : text;
        return normalized.length() > RedstoneProgram.MAX_PROGRAM_CHARS ? normalized.substring(0, RedstoneProgram.MAX_PROGRAM_CHARS) : normalized;
    }

    private static int redstoneValue(int value) {
        return Math.max(0, Math.min(15, value));
    }

    private static String normalizePrintText(String text) {
        return text == null ? "" : text.strip().toUpperCase(Locale.ROOT);
    }

    /**
     * Strips an OUT_ or O_ prefix, then tries bus aliases before plain face names, so "OUT_BUS"
     * resolves to EAST and "O_N" to NORTH.
     */
    private static Direction parseOutputFace(String normalized) {
        String face = normalized;
        if (face.startsWith("OUT_")) {
            face = face.substring(4);
        } else if (face.startsWith("O_")) {
            face = face.substring(2);
        }
        Direction busFace = parseBusOutputFace(face);
        if (busFace != null) {
            return busFace;
        }
        return parseFace(face);
    }

    /**
     * Bus aliases win over plain faces, so "DATA" reads WEST and "CLOCK" reads NORTH.
     */
    private static Direction parseInputFace(String normalized) {
        Direction busFace = parseBusInputFace(normalized);
        if (busFace != null) {
            return busFace;
        }
        return parseFace(normalized);
    }

    /**
     * Also strips IN_ or INPUT_, so "IN_NORTH" and "INPUT_N" both resolve to NORTH; unknown names
     * give null.
     */
    private static Direction parseFace(String normalized) {
        String face = normalized;
        if (face.startsWith("IN_")) {
            face = face.substring(3);
        } else if (face.startsWith("INPUT_")) {
            face = face.substring(6);
        }
        return switch (face) {
            case "N", "NORTH" -> Direction.NORTH;
            case "S", "SOUTH" -> Direction.SOUTH;
            case "E", "EAST" -> Direction.EAST;
            case "W", "WEST" -> Direction.WEST;
            case "U", "UP", "TOP" -> Direction.UP;
            case "D", "DOWN", "BOTTOM" -> Direction.DOWN;
            default -> null;
        };
    }

    private static Direction parseBusInputFace(String normalized) {
        return switch (normalized) {
            case "BUS", "BUS_IN", "DATA", "DATA_IN", "IN_DATA", "RX" -> Direction.WEST;
            case "CLOCK", "CLK", "CLOCK_IN", "CLK_IN" -> Direction.NORTH;
            case "MODE", "MODE_IN" -> Direction.UP;
            case "RESET_IN", "RST_IN", "RST" -> Direction.DOWN;
            default -> null;
        };
    }

    /**
     * Several aliases mean different faces for input and output: "BUS" and "DATA" are WEST when
     * read and EAST when written, while "CLOCK" is NORTH both ways.
     */
    private static Direction parseBusOutputFace(String normalized) {
        return switch (normalized) {
            case "BUS", "BUS_OUT", "DATA", "DATA_OUT", "OUT_DATA", "TX" -> Direction.EAST;
            case "READY", "READY_OUT", "ACK", "ACK_OUT", "ERROR", "ERR" -> Direction.SOUTH;
            case "CLOCK", "CLK", "CLOCK_OUT", "CLK_OUT" -> Direction.NORTH;
            case "MODE", "MODE_OUT" -> Direction.UP;
            case "RESET_OUT", "RST_OUT", "RESET", "RST" -> Direction.DOWN;
            default -> null;
        };
    }

    /**
     * Trimmed and lowercased before parsing; returns null for blank input or when tryParse rejects
     * the text.
     */
    private static Identifier itemIdentifier(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return null;
        }
        String normalized = itemId.trim().toLowerCase(Locale.ROOT);
        return Identifier.tryParse(normalized.contains(":") ? normalized : "minecraft:" + normalized);
    }

    /**
     * Null becomes an empty string, which matches no port or face.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * Each of the 8 characters is drawn independently from ACCESS_ALPHABET using the shared
     * SecureRandom.
     */
    private static String newAccessCode() {
        StringBuilder builder = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            builder.append(ACCESS_ALPHABET.charAt(ACCESS_RANDOM.nextInt(ACCESS_ALPHABET.length())));
        }
        return builder.toString();
    }
}
