/*
 * Runs a four-slot fermentation barrel on the server. Each tick looks up a fermentation recipe for
 * the current inputs and times it against world game time. Once the recipe's processing time has
 * passed, it consumes the matched ingredients into the single output slot. The timing state (start
 * time, recipe id, duration) is cleared when the inputs change or no recipe matches, and it is
 * saved with the block. Insertion goes through canPlaceItem, and after each tick and each sync the
 * block state's CONTENTS property is brought in line with the fill level.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block.entity;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.FermentationBarrelBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryProcessRecipe;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeInput;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class FermentationBarrelBlockEntity extends AbstractCulinaryContainerBlockEntity {
	public static final int INPUT_SLOTS = 4;
	/**
	 * The output shares index 4 with INPUT_SLOTS, so slots 0–3 are inputs and slot 4 is the
	 * output, which keeps SIZE at INPUT_SLOTS + 1.
	 */
	public static final int OUTPUT_SLOT = 4;
	public static final int SIZE = 5;
	private static final int[] INPUTS = {0, 1, 2, 3};
	private static final int[] OUTPUT = {OUTPUT_SLOT};

	/**
	 * -1 means no fermentation is running; resetFermentation and loadAdditional use the same value
	 * for idle.
	 */
	private long startedAtGameTime = -1L;
	private Identifier activeRecipe;
	private int activeDuration;

	public FermentationBarrelBlockEntity(BlockPos pos, BlockState state) {
		// Reads the entity type from the block, so the state must belong to a
		// FermentationBarrelBlock or the cast throws.
		this(((FermentationBarrelBlock) state.getBlock()).blockEntityType(), pos, state);
	}

	public FermentationBarrelBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state, SIZE);
	}

	/**
	 * Processing runs before the state refresh, so a result produced this tick shows in CONTENTS
	 * in the same tick.
	 */
	public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, FermentationBarrelBlockEntity barrel) {
		barrel.process(level);
		barrel.syncObservableState();
	}

	private void process(ServerLevel level) {
		Optional<RecipeHolder<CulinaryProcessRecipe>> match = CulinaryRecipeTypes.find(level, new CulinaryRecipeInput(CulinaryAppliance.FERMENTATION_BARREL, inputView(0, INPUT_SLOTS)));
		if (match.isEmpty()) {
			resetFermentation();
			return;
		}
		RecipeHolder<CulinaryProcessRecipe> holder = match.get();
		CulinaryProcessRecipe recipe = holder.value();
		ItemStack result = recipe.result();
		// An output slot that can't take the result holds the barrel here without touching the
		// timer.
		if (!canFitResult(OUTPUT_SLOT, result)) {
			return;
		}
		Identifier recipeId = holder.id().identifier();
		long gameTime = level.getGameTime();
		// (Re)start timing when the recipe changed or the stored start time is invalid
		if (!recipeId.equals(activeRecipe) || startedAtGameTime < 0L || gameTime < startedAtGameTime) {
			activeRecipe = recipeId;
			activeDuration = recipe.processingTime();
			startedAtGameTime = gameTime;
			// The tick that starts timing never completes the recipe, even when processingTime is
			// 0.
			sync();
			return;
		}
		// Completion uses the recipe's current processingTime: started at 1000 with 400 ticks, it
		// fires on the first tick at or after 1400.
		if (gameTime - startedAtGameTime < recipe.processingTime()) {
			return;
		}
		// Re-resolves which slots supply the ingredients; a null answer resets the timer instead
		// of consuming anything.
		int[] slots = recipe.matchingSlots(inputView(0, INPUT_SLOTS));
		if (slots == null) {
			resetFermentation();
			return;
		}
		// The timing fields are cleared afterwards whatever hooks consumeSlots and putResult
		// trigger, leaving the barrel idle until the next tick re-matches.
		consumeSlots(slots, 0);
		putResult(OUTPUT_SLOT, result);
		startedAtGameTime = -1L;
		activeRecipe = null;
		activeDuration = 0;
		sync();
	}

	/**
	 * Places a single copy of source into the first input slot that canPlaceItem accepts and
	 * returns 1, or returns 0 if none does. Amount only has to be positive, and source itself is
	 * not shrunk here.
	 */
	public int insertIngredient(ItemStack source, int amount) {
		if (source.isEmpty() || amount <= 0) return 0;
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			if (!canPlaceItem(slot, source)) continue;
			items.set(slot, source.copyWithCount(1));
			contentsChanged(slot);
			return 1;
		}
		return 0;
	}

	/**
	 * False off the server or before a level is set, which makes canPlaceItem reject everything.
	 */
	private boolean isFermentationIngredient(ItemStack stack) {
		return level instanceof ServerLevel serverLevel
			&& CulinaryRecipeTypes.acceptsIngredient(serverLevel, CulinaryAppliance.FERMENTATION_BARREL, stack);
	}

	/**
	 * Empties the output first; otherwise removes the highest-numbered filled input, so
	 * ingredients come back in reverse slot order.
	 */
	public ItemStack takeOutputOrLastIngredient() {
		if (!getItem(OUTPUT_SLOT).isEmpty()) return removeItem(OUTPUT_SLOT, getItem(OUTPUT_SLOT).getMaxStackSize());
		for (int slot = INPUT_SLOTS - 1; slot >= 0; --slot) {
			if (!getItem(slot).isEmpty()) return removeItem(slot, getItem(slot).getMaxStackSize());
		}
		return ItemStack.EMPTY;
	}

	public long startedAtGameTime() { return startedAtGameTime; }
	public int activeDuration() { return activeDuration; }
	/**
	 * Returns the stack itself, not a copy: the output if present, else the lowest filled input.
	 */
	public ItemStack visibleItem() {
		ItemStack result = getItem(OUTPUT_SLOT);
		if (!result.isEmpty()) return result;
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			ItemStack ingredient = getItem(slot);
			if (!ingredient.isEmpty()) return ingredient;
		}
		return ItemStack.EMPTY;
	}
	/**
	 * Example: started at 1000, duration 400, now 1300 gives 300/400 = 0.75. A time before the
	 * start counts as 0, and the result is capped at 1.
	 */
	public float fermentationProgress() {
		if (level == null || startedAtGameTime < 0L || activeDuration <= 0) return 0.0F;
		long elapsed = Math.max(0L, level.getGameTime() - startedAtGameTime);
		return Math.min(1.0F, (float) elapsed / activeDuration);
	}
	public boolean hasFinishedProduct() { return !getItem(OUTPUT_SLOT).isEmpty(); }
	/**
	 * 15 means a finished product. Otherwise filled inputs scale to ceil(n / 4 * 14) within 1–14:
	 * 1 → 4, 2 → 7, 3 → 11, 4 → 14, and an empty barrel gives 0.
	 */
	public int analogOutputSignal() {
		if (hasFinishedProduct()) return 15;
		int occupied = 0;
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			if (!getItem(slot).isEmpty()) occupied++;
		}
		if (occupied == 0) return 0;
		return Math.min(14, Math.max(1, (int) Math.ceil(occupied / (double) INPUT_SLOTS * 14.0D)));
	}

	public boolean hasIngredients() {
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			if (!getItem(slot).isEmpty()) return true;
		}
		return false;
	}

	/**
	 * Example: duration 400, started at 1000, now 1300 leaves 100; never negative, and 0 when
	 * idle.
	 */
	public long remainingFermentationTicks() {
		if (level == null || startedAtGameTime < 0L || activeDuration <= 0) return 0L;
		return Math.max(0L, activeDuration - (level.getGameTime() - startedAtGameTime));
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// The bottom face exposes only the output; every other face exposes the four inputs.
		return side == Direction.DOWN ? OUTPUT : INPUTS;
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Rejects slots outside 0–3, occupied slots, any insertion while a finished product waits,
		// and items no fermentation recipe uses.
		if (slot < 0 || slot >= INPUT_SLOTS || !getItem(slot).isEmpty() || hasFinishedProduct() || !isFermentationIngredient(stack) || !(level instanceof ServerLevel serverLevel)) return false;
		// Tests the inputs as they would be with one of the stack in this slot, so a mix no recipe
		// can grow into is refused even if each item is valid alone.
		List<ItemStack> candidate = new ArrayList<>(inputView(0, INPUT_SLOTS));
		candidate.set(slot, stack.copyWithCount(1));
		return CulinaryRecipeTypes.acceptsPartial(serverLevel, CulinaryAppliance.FERMENTATION_BARREL, candidate);
	}

	@Override
	public int getMaxStackSize(ItemStack stack) {
		// Every slot holds at most one item, matching the singles placed by insertIngredient.
		return 1;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		// Only the output can be extracted, and only downward.
		return slot == OUTPUT_SLOT && side == Direction.DOWN;
	}

	@Override
	public float getVisualRotationYInDegrees() {
		return getBlockState().hasProperty(FermentationBarrelBlock.FACING)
			? getBlockState().getValue(FermentationBarrelBlock.FACING).toYRot()
			: 0.0F;
	}

	@Override
	protected void onContentsChanged() {
		// Any whole-contents change drops the running timer; process restarts it next tick if a
		// recipe still matches.
		resetFermentation();
	}

	@Override
	protected void onSlotChanged(int slot) {
		// Output-slot changes leave the timer running; only input changes reset it.
		if (slot >= 0 && slot < INPUT_SLOTS) {
			resetFermentation();
		}
	}

	@Override
	protected void sync() {
		// Extends the base sync with the block-state refresh, so CONTENTS follows every synced
		// change.
		super.sync();
		syncObservableState();
	}

	private void resetFermentation() {
		// Skips the sync when already idle, since process calls this on every tick without a
		// match.
		if (startedAtGameTime < 0L && activeRecipe == null && activeDuration == 0) return;
		startedAtGameTime = -1L;
		activeRecipe = null;
		activeDuration = 0;
		sync();
	}

	private void syncObservableState() {
		if (level == null) return;

		// CONTENTS is 0–4 for the number of filled inputs and 5 once a product is waiting.
		int contents = hasFinishedProduct() ? 5 : occupiedInputSlots();
		BlockState state = getBlockState();
		// Writes the block only when the value differs, avoiding a full block update on every
		// tick.
		if (state.hasProperty(FermentationBarrelBlock.CONTENTS) && state.getValue(FermentationBarrelBlock.CONTENTS) != contents) {
			level.setBlock(worldPosition, state.setValue(FermentationBarrelBlock.CONTENTS, contents), Block.UPDATE_ALL);
		}
	}

	private int occupiedInputSlots() {
		int occupied = 0;
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			if (!getItem(slot).isEmpty()) occupied++;
		}
		return occupied;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putLong("FermentationStartedAt", startedAtGameTime);
		output.putInt("FermentationDuration", activeDuration);
		// The recipe id is omitted when idle; loadAdditional reads its absence back as null.
		if (activeRecipe != null) output.store("ActiveRecipe", Identifier.CODEC, activeRecipe);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		startedAtGameTime = input.getLongOr("FermentationStartedAt", -1L);
		// Missing keys fall back to idle values, and a negative stored duration is clamped to 0,
		// which the progress methods treat as no progress.
		activeDuration = Math.max(0, input.getIntOr("FermentationDuration", 0));
		activeRecipe = input.read("ActiveRecipe", Identifier.CODEC).orElse(null);
	}
}
