/*
 * Drives a heated four-slot frying pan in two phases. In the assembly phase ingredients are
 * gathered. In the cooking phase the inherited processTick runs, and it advances only while the
 * pan is heated and assembly is complete. Assembly opens on the first heated tick with ingredients
 * and completes early once at least four items have sat unchanged for SETTLE_TICKS and form a
 * cookable recipe, or completes at the end of the ASSEMBLY_WINDOW_TICKS window. A window that ends
 * with nothing cookable turns one of each ingredient into a failed dish. Input changes reopen
 * assembly, and the assembly fields are saved with the block.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary.block.entity;

import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryAppliance;
import fr.zalvilio.sanctuary26.itsalive.culinary.CulinaryHeat;
import fr.zalvilio.sanctuary26.itsalive.culinary.block.FryingPanBlock;
import fr.zalvilio.sanctuary26.itsalive.culinary.recipe.CulinaryRecipeTypes;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveFoodProcessing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class FryingPanBlockEntity extends AbstractTimedCulinaryBlockEntity {
	/**
	 * Heated ticks allowed for assembly; cold ticks do not count against it.
	 */
	public static final int ASSEMBLY_WINDOW_TICKS = 600;
	/**
	 * Ingredients must stay unchanged this long before assembly can complete early.
	 */
	public static final int SETTLE_TICKS = 60;
	public static final int INPUT_SLOTS = 4;
	public static final int OUTPUT_SLOT = 4;
	public static final int SIZE = 5;
	private static final int[] INPUTS = {0, 1, 2, 3};
	private static final int[] OUTPUT = {OUTPUT_SLOT};

	private long assemblyStartedAtGameTime = -1L;
	/**
	 * -1 means no settle timer is running; it is set on each input change and on window start.
	 */
	private long lastIngredientChangedAtGameTime = -1L;
	private boolean assemblyComplete;

	public FryingPanBlockEntity(BlockPos pos, BlockState state) {
		// Reads the entity type from the block, so the state must belong to a FryingPanBlock or
		// the cast throws.
		this(((FryingPanBlock) state.getBlock()).blockEntityType(), pos, state);
	}

	public FryingPanBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state, SIZE, CulinaryAppliance.FRYING_PAN, INPUT_SLOTS, OUTPUT_SLOT);
	}

	public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, FryingPanBlockEntity pan) {
		// Heat gates both phases; LIT then mirrors it, written only when the value changes.
		boolean heated = CulinaryHeat.hasHeatBelow(level, pos);
		pan.tickAssembly(level, heated);
		pan.processTick(level, heated && pan.assemblyComplete);
		// Clears assembly state once a product exists or the pan is empty, including a product
		// that processTick made this tick.
		if (pan.hasFinishedProduct() || !pan.hasIngredients()) pan.resetAssembly();
		if (state.hasProperty(FryingPanBlock.LIT) && state.getValue(FryingPanBlock.LIT) != heated) {
			level.setBlock(pos, state.setValue(FryingPanBlock.LIT, heated), Block.UPDATE_ALL);
		}
	}

	public int insertIngredient(ItemStack source, int amount) {
		// Once the window has run out with ingredients present, the pan refuses new items until
		// those ingredients are gone.
		if (hasIngredients() && assemblyWindowElapsed()) {
			return 0;
		}
		return insert(source, amount, 0, INPUT_SLOTS, this::isFryingIngredient);
	}

	private void tickAssembly(ServerLevel level, boolean heated) {
		if (hasFinishedProduct()) {
			resetAssembly();
			return;
		}
		if (!hasIngredients()) {
			resetAssembly();
			return;
		}
		if (!heated) {
			// The assembly window does not advance while the pan is cold
			if (assemblyStartedAtGameTime >= 0L) assemblyStartedAtGameTime += 1L;
			return;
		}
		// Opens the window on the first heated tick with ingredients, or restarts it if game time
		// is behind the stored start.
		if (assemblyStartedAtGameTime < 0L || level.getGameTime() < assemblyStartedAtGameTime) {
			assemblyStartedAtGameTime = level.getGameTime();
			lastIngredientChangedAtGameTime = level.getGameTime();
			assemblyComplete = false;
			sync();
		}
		// Example: a last change at 1000 counts as settled from 1060.
		boolean settled = lastIngredientChangedAtGameTime >= 0L
			&& level.getGameTime() - lastIngredientChangedAtGameTime >= SETTLE_TICKS;
		// inputItemCount sums stack counts, so early completion needs at least four items across
		// the inputs.
		if (!assemblyComplete && !assemblyExpired() && settled && inputItemCount() >= INPUT_SLOTS && hasProcessableRecipe(level)) {
			assemblyComplete = true;
			sync();
		}
		// At window end a cookable recipe still completes assembly; otherwise the ingredients
		// become a failed dish.
		if (!assemblyComplete && assemblyWindowElapsed()) {
			if (hasProcessableRecipe(level)) {
				assemblyComplete = true;
				sync();
			} else {
				produceFailedDish();
			}
			return;
		}
		// While assembly is open, syncs on game times divisible by 20, e.g. 1020 and 1040.
		if (!assemblyComplete && level.getGameTime() % 20L == 0L) sync();
	}

	private void produceFailedDish() {
		ItemStack failedDish = new ItemStack(ItsAliveFoodProcessing.FAILED_DISH);
		// Returns without consuming anything if the output slot can't take the dish, so the next
		// tick retries.
		if (!canFitResult(OUTPUT_SLOT, failedDish)) return;
		// Shrinks each filled input stack in place by exactly one and empties slots that reach
		// zero.
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			ItemStack ingredient = items.get(slot);
			if (ingredient.isEmpty()) continue;
			ingredient.shrink(1);
			if (ingredient.isEmpty()) items.set(slot, ItemStack.EMPTY);
		}
		putResult(OUTPUT_SLOT, failedDish);
		// Clears both assembly and cooking progress so the next batch starts a fresh window.
		assemblyStartedAtGameTime = -1L;
		lastIngredientChangedAtGameTime = -1L;
		assemblyComplete = false;
		resetProgress();
		sync();
	}

	private boolean isFryingIngredient(ItemStack stack) {
		return level instanceof ServerLevel serverLevel
			&& CulinaryRecipeTypes.acceptsIngredient(serverLevel, CulinaryAppliance.FRYING_PAN, stack);
	}

	/**
	 * Empties the output first; otherwise removes the highest-numbered filled input.
	 */
	public ItemStack takeOutputOrLastIngredient() {
		if (!getItem(OUTPUT_SLOT).isEmpty()) return removeItem(OUTPUT_SLOT, getItem(OUTPUT_SLOT).getMaxStackSize());
		for (int slot = INPUT_SLOTS - 1; slot >= 0; --slot) {
			if (!getItem(slot).isEmpty()) return removeItem(slot, getItem(slot).getMaxStackSize());
		}
		return ItemStack.EMPTY;
	}

	public boolean hasIngredients() {
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			if (!getItem(slot).isEmpty()) return true;
		}
		return false;
	}

	/**
	 * Counts items, not filled slots.
	 */
	private int inputItemCount() {
		int count = 0;
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			count += getItem(slot).getCount();
		}
		return count;
	}

	public boolean hasFinishedProduct() {
		return !getItem(OUTPUT_SLOT).isEmpty();
	}

	public boolean assemblyComplete() {
		return assemblyComplete;
	}

	public boolean assemblyExpired() {
		return !assemblyComplete && assemblyWindowElapsed();
	}

	private boolean assemblyWindowElapsed() {
		return level != null && assemblyStartedAtGameTime >= 0L && level.getGameTime() - assemblyStartedAtGameTime >= ASSEMBLY_WINDOW_TICKS;
	}

	/**
	 * Example: window started at 1000, now 1450 leaves 150. It is 0 once assembly is complete or
	 * when no window is open.
	 */
	public long remainingAssemblyTicks() {
		if (level == null || assemblyStartedAtGameTime < 0L || assemblyComplete) return 0L;
		return Math.max(0L, ASSEMBLY_WINDOW_TICKS - (level.getGameTime() - assemblyStartedAtGameTime));
	}

	/**
	 * Uses the inherited cooking duration and progress; never negative.
	 */
	public int remainingCookingTicks() {
		return Math.max(0, activeDuration() - progress());
	}

	private void resetAssembly() {
		// Skips the sync when no window is open and nothing is complete.
		if (assemblyStartedAtGameTime < 0L && !assemblyComplete) return;
		assemblyStartedAtGameTime = -1L;
		lastIngredientChangedAtGameTime = -1L;
		assemblyComplete = false;
		sync();
	}

	@Override
	protected void onSlotChanged(int slot) {
		super.onSlotChanged(slot);
		if (slot >= 0 && slot < INPUT_SLOTS) {
			// Any input change cancels completion and restarts the settle timer, so cooking pauses
			// until assembly completes again; emptying the inputs closes the window entirely.
			assemblyComplete = false;
			lastIngredientChangedAtGameTime = level == null ? -1L : level.getGameTime();
			if (!hasIngredients()) {
				assemblyStartedAtGameTime = -1L;
				lastIngredientChangedAtGameTime = -1L;
			}
		}
	}

	public List<ItemStack> visibleItems() {
		// Returns one-count copies in an unmodifiable list: only the output when present, else
		// each filled input in slot order.
		List<ItemStack> visible = new ArrayList<>(INPUT_SLOTS);
		if (!getItem(OUTPUT_SLOT).isEmpty()) {
			visible.add(getItem(OUTPUT_SLOT).copyWithCount(1));
			return List.copyOf(visible);
		}
		for (int slot = 0; slot < INPUT_SLOTS; ++slot) {
			if (!getItem(slot).isEmpty()) {
				visible.add(getItem(slot).copyWithCount(1));
			}
		}
		return List.copyOf(visible);
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		return side == Direction.DOWN ? OUTPUT : INPUTS;
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Accepts input slots only, refuses everything while the expired-window lock holds, and
		// otherwise takes any item a frying recipe uses.
		return slot >= 0 && slot < INPUT_SLOTS && !(hasIngredients() && assemblyWindowElapsed()) && isFryingIngredient(stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return slot == OUTPUT_SLOT && side == Direction.DOWN;
	}

	@Override
	public float getVisualRotationYInDegrees() {
		return 0.0F;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putLong("AssemblyStartedAt", assemblyStartedAtGameTime);
		output.putLong("LastIngredientChangedAt", lastIngredientChangedAtGameTime);
		output.putBoolean("AssemblyComplete", assemblyComplete);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// Missing keys load as an idle pan with no window open and nothing complete.
		assemblyStartedAtGameTime = input.getLongOr("AssemblyStartedAt", -1L);
		lastIngredientChangedAtGameTime = input.getLongOr("LastIngredientChangedAt", -1L);
		assemblyComplete = input.getBooleanOr("AssemblyComplete", false);
	}
}
