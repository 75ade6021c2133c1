package fr.zalvilio.sanctuary26.anotherworld.block.entity;

import fr.zalvilio.sanctuary26.anotherworld.registry.AnotherWorldBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * One safe block's owner: the player who placed it. A vault forms only from segments of one owner.
 */
public final class SafeVaultBlockEntity extends BlockEntity {
	private UUID owner;

	public SafeVaultBlockEntity(BlockPos pos, BlockState state) {
		super(AnotherWorldBlockEntities.SAFE_VAULT, pos, state);
	}

	/** Null for a segment nobody placed (e.g. set by a command). */
	public UUID owner() {
		return owner;
	}

	public void setOwner(UUID owner) {
		this.owner = owner;
		setChanged();
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		if (owner != null) {
			output.putString("Owner", owner.toString());
		}
	}

	/** A missing or malformed owner leaves the segment unowned. */
	@Override
	protected void loadAdditional(ValueInput input) {
		try {
			owner = input.getString("Owner").map(UUID::fromString).orElse(null);
		} catch (IllegalArgumentException exception) {
			owner = null;
		}
	}
}
