/*
 * Runs a press block that turns raw food into a reservoir of pressed product and hands it out in
 * bowls or bottles. Each server tick first presses one item from the input slot, then takes at
 * most one block pushed in by a powered piston on a horizontal side. After that, it moves
 * reservoir portions into the packaged slot when a container sits below, and finally mirrors the
 * reservoir into the CONTENTS and LEVEL block state. Players fill a held container through
 * collectOne. Hoppers insert empty containers from above and take packaged items from below, and
 * the reservoir and packaged slot drive the comparator signal.
 */
package fr.zalvilio.sanctuary26.itsalive.machine;

import fr.zalvilio.sanctuary26.itsalive.recipe.FoodPressingRecipe;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Tampon serveur de la presse.
 *
 * <p>Les pistons alimentés poussent un bloc de matière première dans la presse, les récipients sont
 * insérés par le dessus, et les bols ou bouteilles remplis sont extraits exclusivement par le dessous.</p>
 */
public final class FoodPressBlockEntity extends BlockEntity implements WorldlyContainer {
	/**
	 * INPUT feeds recipes, OUTPUT is the reservoir, CONTAINER holds empty bowls or bottles and
	 * PACKAGED holds filled portions; all four live in items.
	 */
	public static final int INPUT_SLOT = 0;
	public static final int OUTPUT_SLOT = 1;
	public static final int CONTAINER_SLOT = 2;
	public static final int PACKAGED_OUTPUT_SLOT = 3;
	public static final int SIZE = 4;

	/**
	 * Per-face slot arrays shared by every press, returned by getSlotsForFace.
	 */
	private static final int[] NO_SLOTS = new int[0];
	private static final int[] TOP_SLOTS = new int[] { CONTAINER_SLOT };
	private static final int[] BOTTOM_SLOTS = new int[] { PACKAGED_OUTPUT_SLOT };

	private final RecipeManager.CachedCheck<SingleRecipeInput, FoodPressingRecipe> recipeCheck = RecipeManager.createCheck(FoodPressingRecipe.TYPE);
	private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

	public FoodPressBlockEntity(BlockEntityType<FoodPressBlockEntity> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	/**
	 * Order matters: pressing and capture fill the reservoir before packaging drains it, and the
	 * visual sync sees the final count for the tick.
	 */
	public static void serverTick(Level level, BlockPos pos, BlockState state, FoodPressBlockEntity press) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}
		press.processBufferedInput(serverLevel);
		// Au plus un bloc poussé par un piston est capturé par tick, toutes faces horizontales confondues.
		for (Direction intake : Direction.Plane.HORIZONTAL) {
			if (press.capturePoweredPistonInput(serverLevel, pos.relative(intake), intake)) {
				break;
			}
		}
		press.packageReservoirContents();
		press.syncVisualContents();
	}

	/**
	 * True only when the reservoir holds something and the held stack is the container that
	 * reservoir item requires.
	 */
	public boolean canInteractWith(ItemStack held) {
		ItemStack output = items.get(OUTPUT_SLOT);
		return !output.isEmpty() && held.is(requiredContainer(output));
	}

	/** Remplit un récipient tenu par le joueur avec une portion de la réserve. */
	public boolean collectOne(ItemStack container, Player player) {
		// A container that does not match the reservoir's required item leaves both stacks
		// untouched.
		ItemStack stored = items.get(OUTPUT_SLOT);
		if (stored.isEmpty() || !container.is(requiredContainer(stored))) {
			return false;
		}

		// One reservoir item is the portion; e.g. 4 stored becomes 3 and the player gets 1, which
		// is dropped at their feet if their inventory has no room.
		ItemStack portion = stored.copyWithCount(1);
		stored.shrink(1);
		if (stored.isEmpty()) {
			items.set(OUTPUT_SLOT, ItemStack.EMPTY);
		}
		// Players with infinite materials keep their empty container.
		if (!player.hasInfiniteMaterials()) {
			container.shrink(1);
		}
		if (!player.addItem(portion)) {
			player.drop(portion, false);
		}
		setChangedAndNotify();
		syncVisualContents();
		return true;
	}

	/**
	 * Presses at most one input item per tick, and only when the whole result fits; otherwise the
	 * item stays and is retried on the next tick.
	 */
	private void processBufferedInput(ServerLevel level) {
		ItemStack input = items.get(INPUT_SLOT);
		if (input.isEmpty()) {
			return;
		}
		RecipeHolder<FoodPressingRecipe> holder = recipeCheck.getRecipeFor(new SingleRecipeInput(input), level).orElse(null);
		if (holder == null) {
			return;
		}
		ItemStack result = holder.value().assemble(new SingleRecipeInput(input));
		if (!canFullyInsert(items.get(OUTPUT_SLOT), result)) {
			return;
		}
		insertOutput(result);
		input.shrink(1);
		if (input.isEmpty()) {
			items.set(INPUT_SLOT, ItemStack.EMPTY);
		}
		setChangedAndNotify();
	}

	/**
	 * The block is removed only after its result is in the reservoir, so a full reservoir leaves
	 * the block in place.
	 */
	private boolean capturePoweredPistonInput(ServerLevel level, BlockPos inputPos, Direction intake) {
		BlockState foodState = level.getBlockState(inputPos);
		if (foodState.isAir() || !hasPoweredPistonBehind(level, inputPos, intake)) {
			return false;
		}
		// A block with no item form gives an empty stack, which the check below rejects.
		ItemStack physicalInput = new ItemStack(foodState.getBlock().asItem());
		RecipeHolder<FoodPressingRecipe> holder = recipeCheck.getRecipeFor(new SingleRecipeInput(physicalInput), level).orElse(null);
		if (physicalInput.isEmpty() || holder == null) {
			return false;
		}

		ItemStack result = holder.value().assemble(new SingleRecipeInput(physicalInput));
		if (!canFullyInsert(items.get(OUTPUT_SLOT), result)) {
			return false;
		}
		insertOutput(result);
		level.setBlock(inputPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		// 2001 : particules et son de destruction du bloc
		level.levelEvent(2001, inputPos, Block.getId(foodState));
		level.playSound(null, worldPosition, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 0.75F, 0.8F);
		setChangedAndNotify();
		syncVisualContents();
		return true;
	}

	private boolean hasRecipe(ServerLevel level, ItemStack input) {
		return recipeCheck.getRecipeFor(new SingleRecipeInput(input), level).isPresent();
	}

	/**
	 * pushDirection points toward the press; the piston is looked for one block beyond the food,
	 * e.g. intake EAST means a piston east of the food facing WEST, or an extended head there
	 * whose base is one block further east.
	 */
	private static boolean hasPoweredPistonBehind(ServerLevel level, BlockPos inputPos, Direction intake) {
		Direction pushDirection = intake.getOpposite();
		BlockPos pistonPos = inputPos.relative(intake);
		BlockState piston = level.getBlockState(pistonPos);
		if (isPoweredPiston(level, pistonPos, piston, pushDirection)) {
			return true;
		}
		if (piston.is(Blocks.PISTON_HEAD) && piston.getValue(DirectionalBlock.FACING) == pushDirection) {
			BlockPos basePos = pistonPos.relative(intake);
			return isPoweredPiston(level, basePos, level.getBlockState(basePos), pushDirection);
		}
		return false;
	}

	/**
	 * Counts as powered when it has a neighbour signal, any signal above 0, or is already
	 * extended, as long as it faces the press.
	 */
	private static boolean isPoweredPiston(ServerLevel level, BlockPos pistonPos, BlockState piston, Direction pushDirection) {
		return (piston.is(Blocks.PISTON) || piston.is(Blocks.STICKY_PISTON))
			&& piston.getValue(DirectionalBlock.FACING) == pushDirection
			&& (level.hasNeighborSignal(pistonPos) || level.getBestNeighborSignal(pistonPos) > 0
				|| piston.getValue(PistonBaseBlock.EXTENDED));
	}

	/**
	 * Pulp and paste take bowls; every other output, including unknown items, takes glass bottles.
	 */
	private static Item requiredContainer(ItemStack output) {
		return output.is(ItsAliveFoodProcessing.TOMATO_PULP) || output.is(ItsAliveFoodProcessing.OLIVE_PASTE)
			? Items.BOWL
			: Items.GLASS_BOTTLE;
	}

	private static boolean isSupportedContainer(ItemStack stack) {
		return stack.is(Items.BOWL) || stack.is(Items.GLASS_BOTTLE);
	}

	/**
	 * Runs only with a container block below and matching empty containers loaded.
	 */
	private void packageReservoirContents() {
		if (!hasAutomationOutput()) {
			return;
		}
		ItemStack stored = items.get(OUTPUT_SLOT);
		ItemStack containers = items.get(CONTAINER_SLOT);
		ItemStack packaged = items.get(PACKAGED_OUTPUT_SLOT);
		if (stored.isEmpty() || containers.isEmpty() || !containers.is(requiredContainer(stored))) {
			return;
		}

		// Room is a full stack when the slot is empty, the remaining space for the same item, or 0
		// for a different item.
		int capacity = packaged.isEmpty()
			? stored.getMaxStackSize()
			: ItemStack.isSameItemSameComponents(packaged, stored)
				? packaged.getMaxStackSize() - packaged.getCount()
				: 0;
		// E.g. 5 stored, 3 containers and room for 2 moves 2, consuming 2 containers and 2
		// reservoir items.
		int portions = Math.min(Math.min(stored.getCount(), containers.getCount()), capacity);
		if (portions <= 0) {
			return;
		}
		if (packaged.isEmpty()) {
			items.set(PACKAGED_OUTPUT_SLOT, stored.copyWithCount(portions));
		} else {
			packaged.grow(portions);
		}
		stored.shrink(portions);
		containers.shrink(portions);
		if (stored.isEmpty()) {
			items.set(OUTPUT_SLOT, ItemStack.EMPTY);
		}
		if (containers.isEmpty()) {
			items.set(CONTAINER_SLOT, ItemStack.EMPTY);
		}
		setChangedAndNotify();
	}

	/**
	 * Block state is written only when content or level actually differs, which avoids a block
	 * update every tick.
	 */
	private void syncVisualContents() {
		if (level == null) {
			return;
		}
		ItemStack output = items.get(OUTPUT_SLOT);
		FoodPressContent content = FoodPressContent.EMPTY;
		if (output.is(ItsAliveFoodProcessing.TOMATO_PULP)) {
			content = FoodPressContent.TOMATO;
		} else if (output.is(ItsAliveFoodProcessing.GRAPE_MUST)) {
			content = FoodPressContent.GRAPE;
		} else if (output.is(ItsAliveFoodProcessing.OLIVE_PASTE) || output.is(ItsAliveFoodProcessing.OLIVE_OIL)) {
			content = FoodPressContent.OLIVE;
		}
		BlockState state = getBlockState();
		// The level is capped at 9; e.g. 12 stored shows as 9.
		int visibleLevel = output.isEmpty() ? 0 : Math.min(9, output.getCount());
		if (state.hasProperty(FoodPressBlock.CONTENTS)
			&& state.hasProperty(FoodPressBlock.LEVEL)
			&& (state.getValue(FoodPressBlock.CONTENTS) != content
			|| state.getValue(FoodPressBlock.LEVEL) != visibleLevel)) {
			level.setBlock(worldPosition, state.setValue(FoodPressBlock.CONTENTS, content)
				.setValue(FoodPressBlock.LEVEL, visibleLevel), Block.UPDATE_ALL);
		}
	}

	/**
	 * All-or-nothing: the result must be non-empty, within its own stack size, and merge
	 * completely into the reservoir.
	 */
	private static boolean canFullyInsert(ItemStack existing, ItemStack result) {
		return !result.isEmpty()
			&& result.getCount() <= result.getMaxStackSize()
			&& (existing.isEmpty()
			|| ItemStack.isSameItemSameComponents(existing, result)
			&& existing.getCount() + result.getCount() <= existing.getMaxStackSize());
	}

	/**
	 * Assumes canFullyInsert already passed; the copy keeps the recipe result separate from the
	 * stored stack.
	 */
	private void insertOutput(ItemStack result) {
		ItemStack output = items.get(OUTPUT_SLOT);
		if (output.isEmpty()) {
			items.set(OUTPUT_SLOT, result.copy());
		} else {
			output.grow(result.getCount());
		}
	}

	/**
	 * Besides saving, this pushes the change to clients and refreshes comparators reading
	 * analogOutputSignal.
	 */
	private void setChangedAndNotify() {
		setChanged();
		if (level != null) {
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
			level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
		}
	}

	/**
	 * Any packaged item gives 15; otherwise 0 to 9 reservoir items scale onto 0 to 15, rounding
	 * up: 1 gives 2, 3 gives 5, 9 gives 15.
	 */
	public int analogOutputSignal() {
		if (!items.get(PACKAGED_OUTPUT_SLOT).isEmpty()) {
			return 15;
		}
		int portions = Math.min(9, items.get(OUTPUT_SLOT).getCount());
		return portions <= 0 ? 0 : Math.min(15, (int) Math.ceil(portions * 15.0D / 9.0D));
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		ContainerHelper.saveAllItems(output, items);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A fresh list ensures slots absent from the save load as empty instead of keeping old
		// stacks.
		items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, items);
	}

	@Override
	public int getContainerSize() {
		return SIZE;
	}

	@Override
	public boolean isEmpty() {
		return items.stream().allMatch(ItemStack::isEmpty);
	}

	@Override
	public ItemStack getItem(int slot) {
		return items.get(slot);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
		if (!removed.isEmpty()) {
			setChangedAndNotify();
		}
		return removed;
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		return ContainerHelper.takeItem(items, slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		// Counts above the stack size are clamped on insertion.
		items.set(slot, stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize())));
		setChangedAndNotify();
	}

	@Override
	public boolean stillValid(Player player) {
		return Container.stillValidBlockEntity(this, player);
	}

	@Override
	public void clearContent() {
		items.clear();
		setChangedAndNotify();
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Top exposes only the container slot, bottom only the packaged slot, and sides nothing.
		return switch (side) {
			case UP -> TOP_SLOTS;
			case DOWN -> BOTTOM_SLOTS;
			default -> NO_SLOTS;
		};
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Only a bowl or bottle, with a container below, placed into the container slot, and
		// matching the reservoir's need; an empty reservoir accepts none.
		if (slot != CONTAINER_SLOT || !isSupportedContainer(stack) || !hasAutomationOutput()) {
			return false;
		}
		ItemStack stored = items.get(OUTPUT_SLOT);
		return !stored.isEmpty() && stack.is(requiredContainer(stored));
	}

	/**
	 * Packaging and container insertion depend on a container block entity directly beneath.
	 */
	private boolean hasAutomationOutput() {
		return level != null && level.getBlockEntity(worldPosition.below()) instanceof Container;
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		return side == Direction.UP && canPlaceItem(slot, stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		// Extraction is limited to the packaged slot through the bottom face.
		return side == Direction.DOWN && slot == PACKAGED_OUTPUT_SLOT;
	}
}
