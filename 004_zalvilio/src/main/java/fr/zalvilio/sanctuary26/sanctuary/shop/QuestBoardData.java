/*
 * Persists every quest board, with its current contract and claim, plus an audit log capped at
 * 4096 entries, as one saved-data object attached to the overworld. get() loads or creates it and
 * raises the stored version. The board records are immutable, so callers read a board, build a
 * changed copy with its with-methods, and write it back through add, replace or remove; each
 * successful change marks the data dirty so it is saved. The nested codecs define the save format,
 * with defaults so entries missing optional fields still decode.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.sanctuary.SanctuaryMod;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved quest boards and their bounded audit log, stored with the overworld.
 */
public final class QuestBoardData extends SavedData {
	public static final String SAVE_KEY = "black_market_quests";
	/**
	 * Saves read with a lower number are raised to this value by get(), which marks the data dirty
	 * so the next save writes it.
	 */
	public static final int DATA_VERSION = 1;

	/**
	 * Enforced twice: at load only the newest entries are kept, and each audit() call drops the
	 * oldest after appending.
	 */
	private static final int MAX_AUDIT_ENTRIES = 4096;
	/**
	 * Decoding goes through Objective's constructor, so stored counts are clamped there as well.
	 */
	private static final Codec<Objective> OBJECTIVE_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("kind").forGetter(Objective::kind),
			Codec.STRING.fieldOf("target").forGetter(Objective::target),
			Codec.INT.fieldOf("required").forGetter(Objective::required),
			Codec.INT.optionalFieldOf("progress", 0).forGetter(Objective::progress)
	).apply(i, Objective::new));
	private static final Codec<Reward> REWARD_CODEC = RecordCodecBuilder.create(i -> i.group(
			ItemStack.OPTIONAL_CODEC.optionalFieldOf("item", ItemStack.EMPTY).forGetter(Reward::item),
			Codec.INT.optionalFieldOf("experience", 0).forGetter(Reward::experience)
	).apply(i, Reward::new));
	/**
	 * A missing player_color decodes as 0xFFFFFF; every other claim field is required, so a claim
	 * lacking one fails to decode.
	 */
	private static final Codec<Claim> CLAIM_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("player").forGetter(Claim::player),
			Codec.STRING.fieldOf("player_name").forGetter(Claim::playerName),
			Codec.INT.optionalFieldOf("player_color", 0xFFFFFF).forGetter(Claim::playerColor),
			Codec.LONG.fieldOf("accepted_at").forGetter(Claim::acceptedAt),
			Codec.LONG.fieldOf("deadline_at").forGetter(Claim::deadlineAt),
			Codec.STRING.fieldOf("deposit_currency").forGetter(Claim::depositCurrency),
			Codec.INT.fieldOf("deposit_amount").forGetter(Claim::depositAmount)
	).apply(i, Claim::new));
	private static final Codec<Contract> CONTRACT_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("id").forGetter(Contract::id),
			OBJECTIVE_CODEC.fieldOf("objective").forGetter(Contract::objective),
			REWARD_CODEC.fieldOf("reward").forGetter(Contract::reward),
			CLAIM_CODEC.optionalFieldOf("claim").forGetter(Contract::claim),
			Codec.LONG.fieldOf("generated_at").forGetter(Contract::generatedAt)
	).apply(i, Contract::new));
	/**
	 * front defaults to true and frozen to false when absent; the other board fields are required.
	 */
	private static final Codec<Board> BOARD_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("id").forGetter(Board::id),
			Codec.STRING.fieldOf("dimension").forGetter(Board::dimension),
			Codec.LONG.fieldOf("pos").forGetter(Board::pos),
			Codec.BOOL.optionalFieldOf("front", true).forGetter(Board::front),
			Codec.STRING.fieldOf("owner").forGetter(Board::owner),
			Codec.STRING.fieldOf("tier").forGetter(Board::tier),
			CONTRACT_CODEC.optionalFieldOf("contract").forGetter(Board::contract),
			Codec.LONG.fieldOf("next_refresh_at").forGetter(Board::nextRefreshAt),
			Codec.BOOL.optionalFieldOf("frozen", false).forGetter(Board::frozen)
	).apply(i, Board::new));
	private static final Codec<AuditEntry> AUDIT_CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.LONG.fieldOf("at").forGetter(AuditEntry::at),
			Codec.STRING.fieldOf("action").forGetter(AuditEntry::action),
			Codec.STRING.optionalFieldOf("actor", "").forGetter(AuditEntry::actor),
			Codec.STRING.optionalFieldOf("board", "").forGetter(AuditEntry::board),
			Codec.STRING.optionalFieldOf("contract", "").forGetter(AuditEntry::contract),
			Codec.STRING.optionalFieldOf("detail", "").forGetter(AuditEntry::detail)
	).apply(i, AuditEntry::new));
	/**
	 * data_version falls back to the current version when the field is absent.
	 */
	private static final Codec<QuestBoardData> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(d -> d.dataVersion),
			BOARD_CODEC.listOf().optionalFieldOf("boards", List.of()).forGetter(d -> d.boards),
			AUDIT_CODEC.listOf().optionalFieldOf("audit", List.of()).forGetter(d -> d.audit)
	).apply(i, QuestBoardData::new));
	private static final SavedDataType<QuestBoardData> TYPE = new SavedDataType<>(
			SanctuaryMod.id(SAVE_KEY), QuestBoardData::new, CODEC, null);

	private int dataVersion = DATA_VERSION;
	/**
	 * Always mutable copies, because the codec defaults are immutable List.of() values, while add,
	 * replace, remove and audit change these lists in place.
	 */
	private final List<Board> boards;
	private final List<AuditEntry> audit;

	public QuestBoardData() {
		this(DATA_VERSION, List.of(), List.of());
	}

	private QuestBoardData(int dataVersion, List<Board> boards, List<AuditEntry> audit) {
		this.dataVersion = dataVersion;
		this.boards = new ArrayList<>(boards);
		// Keeps the tail of the list, which holds the newest entries since audit() appends at the
		// end; e.g. 5000 loaded entries skip the first 904.
		this.audit = new ArrayList<>(audit.stream().skip(Math.max(0, audit.size() - MAX_AUDIT_ENTRIES)).toList());
	}

	/**
	 * Throws IllegalStateException if the overworld is not loaded; the data lives there whatever
	 * dimension a board is in. computeIfAbsent builds an empty instance through the no-argument
	 * constructor when nothing is saved yet.
	 */
	public static QuestBoardData get(MinecraftServer server) {
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) throw new IllegalStateException("Overworld unavailable for quest-board data");
		QuestBoardData data = overworld.getDataStorage().computeIfAbsent(TYPE);
		if (data.dataVersion < DATA_VERSION) {
			data.dataVersion = DATA_VERSION;
			data.setDirty();
		}
		return data;
	}

	/**
	 * Returns an unmodifiable snapshot; changes must go through add, replace or remove.
	 */
	public List<Board> boards() {
		return List.copyOf(this.boards);
	}

	/**
	 * Linear scan; if several boards share an id, the first in list order wins.
	 */
	public Optional<Board> board(String id) {
		return this.boards.stream().filter(board -> board.id.equals(id)).findFirst();
	}

	public Optional<Board> boardAt(String dimension, long pos) {
		return this.boards.stream()
				.filter(board -> board.dimension.equals(dimension) && board.pos == pos)
				.findFirst();
	}

	/**
	 * Rejects a board whose id, or whose dimension and position, is already taken, returning false
	 * without marking the data dirty.
	 */
	public boolean add(Board board) {
		if (board(board.id).isPresent() || boardAt(board.dimension, board.pos).isPresent()) return false;
		this.boards.add(board);
		this.setDirty();
		return true;
	}

	/**
	 * Matches by id only and keeps the board's place in the list; the replacement's location is
	 * not checked against other boards.
	 */
	public boolean replace(Board replacement) {
		for (int i = 0; i < this.boards.size(); i++) {
			Board current = this.boards.get(i);
			if (current.id.equals(replacement.id)) {
				this.boards.set(i, replacement);
				this.setDirty();
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses record equality, so every component must match: a board copy taken before a later
	 * replace, for example with an older contract, is not found and false is returned.
	 */
	public boolean remove(Board board) {
		boolean removed = this.boards.remove(board);
		if (removed) this.setDirty();
		return removed;
	}

	public void audit(AuditEntry entry) {
		this.audit.add(entry);
		while (this.audit.size() > MAX_AUDIT_ENTRIES) this.audit.remove(0);
		this.setDirty();
	}

	public record Objective(String kind, String target, int required, int progress) {
		/**
		 * Clamps on every construction, decoding included: required 0 becomes 1, and progress 15
		 * against required 12 becomes 12.
		 */
		public Objective {
			required = Math.max(1, required);
			progress = Math.max(0, Math.min(required, progress));
		}

		/**
		 * Negative amounts add nothing, and the constructor caps the sum, so advancing 10/12 by 5
		 * gives 12/12 and complete() turns true.
		 */
		public Objective advance(int amount) {
			return new Objective(this.kind, this.target, this.required, this.progress + Math.max(0, amount));
		}

		public boolean complete() {
			return this.progress >= this.required;
		}
	}

	public record Reward(ItemStack item, int experience) {
		public Reward {
			// Copies the stack so later changes to the caller's stack do not alter the stored
			// reward.
			item = item.copy();
			experience = Math.max(0, experience);
		}
	}

	public record Claim(String player, String playerName, int playerColor, long acceptedAt, long deadlineAt,
			String depositCurrency, int depositAmount) {
		/**
		 * player holds a UUID in string form; UUID.fromString throws IllegalArgumentException if
		 * it is not one, and ownerId below behaves the same way.
		 */
		public UUID playerId() {
			return UUID.fromString(this.player);
		}
	}

	public record Contract(String id, Objective objective, Reward reward, Optional<Claim> claim, long generatedAt) {
		public Contract {
			// A null claim is normalised to empty so callers can always use Optional methods.
			claim = claim == null ? Optional.empty() : claim;
		}

		public Contract withClaim(Claim value) {
			return new Contract(this.id, this.objective, this.reward, Optional.of(value), this.generatedAt);
		}

		public Contract withoutClaim() {
			return new Contract(this.id, this.objective, this.reward, Optional.empty(), this.generatedAt);
		}

		public Contract withObjective(Objective value) {
			return new Contract(this.id, value, this.reward, this.claim, this.generatedAt);
		}
	}

	public record Board(String id, String dimension, long pos, boolean front, String owner, String tier,
			Optional<Contract> contract, long nextRefreshAt, boolean frozen) {
		public Board {
			contract = contract == null ? Optional.empty() : contract;
		}

		public UUID ownerId() {
			return UUID.fromString(this.owner);
		}

		public QuestBoardTier questTier() {
			return QuestBoardTier.byId(this.tier);
		}

		/**
		 * Keeps the existing nextRefreshAt; the overload below replaces it as well.
		 */
		public Board withContract(Optional<Contract> value) {
			return new Board(this.id, this.dimension, this.pos, this.front, this.owner, this.tier, value,
					this.nextRefreshAt, this.frozen);
		}

		public Board withContract(Optional<Contract> value, long refreshAt) {
			return new Board(this.id, this.dimension, this.pos, this.front, this.owner, this.tier, value, refreshAt,
					this.frozen);
		}

		public Board withFrozen(boolean value) {
			return new Board(this.id, this.dimension, this.pos, this.front, this.owner, this.tier, this.contract,
					this.nextRefreshAt, value);
		}
	}

	public record AuditEntry(long at, String action, String actor, String board, String contract, String detail) {
	}
}
