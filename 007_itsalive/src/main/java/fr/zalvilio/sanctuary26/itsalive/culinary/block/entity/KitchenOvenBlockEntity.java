/*
 * Runs a fuel-burning oven on the server, with nine ingredient slots, one fuel slot and one output
 * slot in a single eleven-slot container that the superclass uses for recipe timing. Each server
 * tick counts the burn down, lights new fuel only when a recipe can run, advances the superclass
 * processing with the burning flag, and mirrors the burn into the block's LIT property. menuData
 * exposes progress and burn values read-only to KitchenOvenMenu. burnTime and burnDuration are
 * saved and loaded next to the superclass state, and faces route automated access: top to inputs,
 * bottom to output, sides to fuel.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block.entity;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.KitchenOvenBlock;
import fr.zalvilio.sanctuary26.itsalive.menu.KitchenOvenMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Oven serveur : 9 entrées, combustible et sortie partagent le même conteneur.
 */
public final class KitchenOvenBlockEntity extends AbstractTimedCulinaryBlockEntity implements MenuProvider {

    /**
     * Slots 0–8 hold inputs, 9 holds fuel and 10 holds output. The insert ranges use FUEL_SLOT and
     * OUTPUT_SLOT as exclusive upper bounds, so SIZE must stay OUTPUT_SLOT + 1.
     */
    public static final int INPUT_SLOTS = 9;
    public static final int FUEL_SLOT = 9;
    public static final int OUTPUT_SLOT = 10;
    public static final int SIZE = 11;

    /**
     * These arrays are returned as they are by getSlotsForFace, so every caller shares the same
     * instances.
     */
    private static final int[] INPUTS = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    private static final int[] FUEL = {FUEL_SLOT};
    private static final int[] OUTPUT = {OUTPUT_SLOT};

    /**
     * Ticks left on the current fuel; the block counts as lit while this is above zero.
     */
    private int burnTime;
    /**
     * Full burn value of the last fuel consumed, kept so the menu can compare it with burnTime.
     */
    private int burnDuration;

    /**
     * Index 0 is progress, 1 is the active duration, 2 is burnTime and 3 is burnDuration; any
     * other index reads 0. set does nothing, so writes coming back through the menu leave the oven
     * unchanged.
     */
    private final ContainerData menuData = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress();
                case 1 -> activeDuration();
                case 2 -> burnTime;
                case 3 -> burnDuration;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    public KitchenOvenBlockEntity(BlockPos pos, BlockState state) {
        // Takes the type from the block, so this throws ClassCastException when the state's block
        // is not a KitchenOvenBlock.
        this(((KitchenOvenBlock) state.getBlock()).blockEntityType(), pos, state);
    }

    public KitchenOvenBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SIZE, CulinaryAppliance.KITCHEN_OVEN, INPUT_SLOTS, OUTPUT_SLOT);
    }

    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, KitchenOvenBlockEntity oven) {
        // Decrementing before refuelling lets new fuel light on the same tick the old one runs
        // out. With a 200-tick fuel, burnTime reaches 0 on the 200th tick and the next item is
        // consumed right away, so processTick never sees a gap.
        if (oven.burnTime > 0) {
            oven.burnTime--;
        }

        // Fuel is only consumed while a recipe can be processed, so an idle oven keeps its fuel.
        if (oven.burnTime <= 0 && oven.hasProcessableRecipe(level)) {
            oven.consumeFuel(level);
        }

        oven.processTick(level, oven.burnTime > 0);

        boolean lit = oven.burnTime > 0;
        // The block state is only written when LIT actually changes, avoiding an update every
        // tick; flag 3 notifies neighbours and clients.
        if (state.hasProperty(KitchenOvenBlock.LIT) && state.getValue(KitchenOvenBlock.LIT) != lit) {
            level.setBlock(pos, state.setValue(KitchenOvenBlock.LIT, lit), 3);
        }

        // While lit, the oven resyncs once every 20 ticks, at burnTime values such as 180, 160 and
        // so on.
        if (lit && oven.burnTime % 20 == 0) {
            oven.sync();
        }
    }

    private void consumeFuel(ServerLevel level) {
        ItemStack fuel = items.get(FUEL_SLOT);
        int duration = level.fuelValues().burnDuration(fuel);
        // A non-fuel stack gives a duration of 0 or less and leaves the oven unlit.
        if (duration <= 0) return;

        burnTime = duration;
        burnDuration = duration;
        // The remainder is read before shrinking because the item can no longer be read once the
        // stack is empty. It replaces the slot only when the last item has been used up.
        ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder();
        fuel.shrink(1);
        if (fuel.isEmpty() && remainder != null) {
            items.set(FUEL_SLOT, remainder.create());
        }
        sync();
    }

    public int insertIngredient(ItemStack source, int amount) {
        // Accepts any stack, limited to slots 0 up to FUEL_SLOT exclusive, which means the nine
        // inputs.
        return insert(source, amount, 0, FUEL_SLOT, stack -> true);
    }

    public int insertFuel(ItemStack source, int amount) {
        // Targets slot 9 only, and rejects everything while level is null.
        return insert(source, amount, FUEL_SLOT, OUTPUT_SLOT, stack -> level != null && level.fuelValues().isFuel(stack));
    }

    /**
     * Récupère d'abord le produit fini, puis le combustible, puis le dernier ingrédient restant.
     */
    public ItemStack takeOutputOrLastItem() {
        // Each removal takes up to a full stack. Inputs are scanned from slot 8 down to slot 0, so
        // the highest-numbered filled input comes out first.
        if (!getItem(OUTPUT_SLOT).isEmpty()) return removeItem(OUTPUT_SLOT, getItem(OUTPUT_SLOT).getMaxStackSize());
        if (!getItem(FUEL_SLOT).isEmpty()) return removeItem(FUEL_SLOT, getItem(FUEL_SLOT).getMaxStackSize());
        for (int slot = INPUT_SLOTS - 1; slot >= 0; slot--) {
            if (!getItem(slot).isEmpty()) return removeItem(slot, getItem(slot).getMaxStackSize());
        }
        return ItemStack.EMPTY;
    }

    public int burnTime() {
        return burnTime;
    }

    public int burnDuration() {
        return burnDuration;
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.itsalive.kitchen_oven");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new KitchenOvenMenu(containerId, inventory, this, menuData);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return switch (side) {
            case UP -> INPUTS;
            case DOWN -> OUTPUT;
            default -> FUEL;
        };
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Slot 10 never accepts items here, so the output can only be filled by the processing
        // code.
        if (slot >= 0 && slot < INPUT_SLOTS) return true;
        return slot == FUEL_SLOT && level != null && level.fuelValues().isFuel(stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Automation can only extract from the bottom face, and only from the output slot; inputs
        // and fuel cannot be pulled out.
        return slot == OUTPUT_SLOT && side == Direction.DOWN;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("BurnTime", burnTime);
        output.putInt("BurnDuration", burnDuration);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys read as 0 and negative values are clamped to 0, so an oven with no saved
        // burn loads unlit.
        burnTime = Math.max(0, input.getIntOr("BurnTime", 0));
        burnDuration = Math.max(0, input.getIntOr("BurnDuration", 0));
    }
}
