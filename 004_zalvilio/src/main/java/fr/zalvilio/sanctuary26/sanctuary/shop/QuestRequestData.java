/*
 * Persists player-made quest requests in the overworld's saved data and hands out immutable
 * Request records for other code to read and update. get loads or creates the store and raises its
 * version marker. add, replace and remove change the list and mark it dirty so the game saves it.
 * Requests are never edited in place: callers build a changed copy with the with methods and pass
 * it to replace. The codecs split each request into identity and contract groups and fill in
 * defaults for any field absent from the saved data.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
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

public final class QuestRequestData extends SavedData {
	public static final String SAVE_KEY = "quest_requests";
	/**
	 * Stored alongside the data; get raises any lower stored value to this one and marks the data
	 * dirty so the next save writes it.
	 */
	public static final int DATA_VERSION = 3;

	/**
	 * A claim holds the accepting player's UUID as a string, their name, the accepted_at long, and
	 * an RGB colour that defaults to white (0xFFFFFF) when absent.
	 */
	private static final Codec<Claim> CLAIM_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("player").forGetter(Claim::player),
			Codec.STRING.fieldOf("player_name").forGetter(Claim::playerName),
			Codec.INT.optionalFieldOf("player_color", 0xFFFFFF).forGetter(Claim::playerColor),
			Codec.LONG.fieldOf("accepted_at").forGetter(Claim::acceptedAt)
	).apply(instance, Claim::new));

	/**
	 * These grouping records let the twenty Request fields be encoded as two nested map codecs
	 * plus six top-level fields, staying within the number of fields a single RecordCodecBuilder
	 * group accepts.
	 */
	private record RequestIdentity(String id, String dimension, long pos, boolean front, String owner) {
	}

	private record RequestContract(
			String alias,
			String objective,
			String action,
			String targetKind,
			String target,
			int quantity,
			String rewardType,
			String rewardTarget,
			int rewardQuantity
	) {
	}

	private static final MapCodec<RequestIdentity> REQUEST_IDENTITY_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Codec.STRING.fieldOf("id").forGetter(RequestIdentity::id),
			Codec.STRING.fieldOf("dimension").forGetter(RequestIdentity::dimension),
			Codec.LONG.fieldOf("pos").forGetter(RequestIdentity::pos),
			Codec.BOOL.optionalFieldOf("front", true).forGetter(RequestIdentity::front),
			Codec.STRING.fieldOf("owner").forGetter(RequestIdentity::owner)
	).apply(instance, RequestIdentity::new));

	/**
	 * Every contract field is optional, so a request saved without them decodes with action kill,
	 * target kind mob, quantity 1, reward type none and empty strings.
	 */
	private static final MapCodec<RequestContract> REQUEST_CONTRACT_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			Codec.STRING.optionalFieldOf("alias", "").forGetter(RequestContract::alias),
			Codec.STRING.optionalFieldOf("objective", "").forGetter(RequestContract::objective),
			Codec.STRING.optionalFieldOf("action", "kill").forGetter(RequestContract::action),
			Codec.STRING.optionalFieldOf("target_kind", "mob").forGetter(RequestContract::targetKind),
			Codec.STRING.optionalFieldOf("target", "").forGetter(RequestContract::target),
			Codec.INT.optionalFieldOf("quantity", 1).forGetter(RequestContract::quantity),
			Codec.STRING.optionalFieldOf("reward_type", "none").forGetter(RequestContract::rewardType),
			Codec.STRING.optionalFieldOf("reward_target", "").forGetter(RequestContract::rewardTarget),
			Codec.INT.optionalFieldOf("reward_quantity", 0).forGetter(RequestContract::rewardQuantity)
	).apply(instance, RequestContract::new));

	/**
	 * Both map codecs are flattened into the same object as the remaining fields. On encode, the
	 * getters rebuild the helper records from a Request; on decode, buildRequest reassembles the
	 * full Request from them.
	 */
	private static final Codec<Request> REQUEST_CODEC = RecordCodecBuilder.create(instance -> instance.group(
			REQUEST_IDENTITY_CODEC.forGetter(request -> new RequestIdentity(
					request.id(), request.dimension(), request.pos(), request.front(), request.owner()
			)),
			REQUEST_CONTRACT_CODEC.forGetter(request -> new RequestContract(
					request.alias(),
					request.objective(),
					request.action(),
					request.targetKind(),
					request.target(),
					request.quantity(),
					request.rewardType(),
					request.rewardTarget(),
					request.rewardQuantity()
			)),
			Codec.INT.optionalFieldOf("owner_color", 0xFFFFFF).forGetter(Request::ownerColor),
			Codec.BOOL.optionalFieldOf("configured", false).forGetter(Request::configured),
			CLAIM_CODEC.optionalFieldOf("claim").forGetter(Request::claim),
			ItemStack.CODEC.listOf().optionalFieldOf("reward_escrow", List.of()).forGetter(Request::rewardEscrow),
			Codec.INT.optionalFieldOf("progress", 0).forGetter(Request::progress),
			Codec.BOOL.optionalFieldOf("completed", false).forGetter(Request::completed)
	).apply(instance, QuestRequestData::buildRequest));

	private static final Codec<QuestRequestData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("data_version", DATA_VERSION).forGetter(data -> data.dataVersion),
			REQUEST_CODEC.listOf().optionalFieldOf("requests", List.of()).forGetter(data -> data.requests)
	).apply(instance, QuestRequestData::new));

	/**
	 * Registered under the mod's quest_requests id; the no-argument constructor supplies an empty
	 * store when nothing has been saved yet.
	 */
	private static final SavedDataType<QuestRequestData> TYPE = new SavedDataType<>(
			SanctuaryMod.id(SAVE_KEY),
			QuestRequestData::new,
			CODEC,
			null
	);

	private int dataVersion;
	private final List<Request> requests;

	public QuestRequestData() {
		this(DATA_VERSION, List.of());
	}

	private QuestRequestData(int dataVersion, List<Request> requests) {
		this.dataVersion = dataVersion;
		// Copied into an ArrayList because add, replace and remove modify it in place, while the
		// List.of() default cannot be changed.
		this.requests = new ArrayList<>(requests);
	}

	/**
	 * The data always lives on the overworld, whichever dimension a request sits in. If the
	 * overworld is not loaded, this throws rather than returning a store that would never be
	 * saved.
	 */
	public static QuestRequestData get(MinecraftServer server) {
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) {
			throw new IllegalStateException("Overworld unavailable for quest-request data");
		}
		QuestRequestData data = overworld.getDataStorage().computeIfAbsent(TYPE);
		if (data.dataVersion < DATA_VERSION) {
			data.dataVersion = DATA_VERSION;
			data.setDirty();
		}
		return data;
	}

	public List<Request> requests() {
		// Returns a snapshot, so callers cannot change the stored list and must go through add,
		// replace or remove.
		return List.copyOf(requests);
	}

	public Optional<Request> request(String id) {
		return requests.stream().filter(request -> request.id().equals(id)).findFirst();
	}

	public Optional<Request> requestAt(String dimension, long pos) {
		return requests.stream()
				.filter(request -> request.dimension().equals(dimension) && request.pos() == pos)
				.findFirst();
	}

	/**
	 * Rejects a request whose id already exists, or whose dimension and position are already
	 * taken, so each position holds at most one request. A rejection returns false without marking
	 * the data dirty.
	 */
	public boolean add(Request request) {
		if (request(request.id()).isPresent() || requestAt(request.dimension(), request.pos()).isPresent()) {
			return false;
		}
		requests.add(request);
		setDirty();
		return true;
	}

	/**
	 * Swaps in the replacement for the first stored request with the same id, keeping its place in
	 * the list. Returns false if no stored request has that id.
	 */
	public boolean replace(Request replacement) {
		for (int index = 0; index < requests.size(); index++) {
			if (requests.get(index).id().equals(replacement.id())) {
				requests.set(index, replacement);
				setDirty();
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by record equality, so the argument must equal the stored request in every field,
	 * not just its id.
	 */
	public boolean remove(Request request) {
		boolean removed = requests.remove(request);
		if (removed) {
			setDirty();
		}
		return removed;
	}

	private static Request buildRequest(
			RequestIdentity identity,
			RequestContract contract,
			Integer ownerColor,
			Boolean configured,
			Optional<Claim> claim,
			List<ItemStack> rewardEscrow,
			Integer progress,
			Boolean completed
	) {
		return new Request(
				identity.id(),
				identity.dimension(),
				identity.pos(),
				identity.front(),
				identity.owner(),
				ownerColor,
				contract.alias(),
				contract.objective(),
				contract.action(),
				contract.targetKind(),
				contract.target(),
				contract.quantity(),
				contract.rewardType(),
				contract.rewardTarget(),
				contract.rewardQuantity(),
				configured,
				claim,
				rewardEscrow,
				progress,
				completed
		);
	}

	/**
	 * playerId parses the stored string and throws IllegalArgumentException if it is not a UUID.
	 */
	public record Claim(String player, String playerName, int playerColor, long acceptedAt) {
		public UUID playerId() {
			return UUID.fromString(player);
		}
	}

	public record Request(
			String id,
			String dimension,
			long pos,
			boolean front,
			String owner,
			int ownerColor,
			String alias,
			String objective,
			String action,
			String targetKind,
			String target,
			int quantity,
			String rewardType,
			String rewardTarget,
			int rewardQuantity,
			boolean configured,
			Optional<Claim> claim,
			List<ItemStack> rewardEscrow,
			int progress,
			boolean completed
	) {
		/**
		 * Normalizes every request built: quantity is at least 1, reward quantity is at least 0, a
		 * null claim becomes empty, and the escrow drops null and empty stacks and keeps copies.
		 * Progress is clamped only after quantity is fixed, so quantity 0 with progress 5 becomes
		 * quantity 1 and progress 1.
		 */
		public Request {
			quantity = Math.max(1, quantity);
			rewardQuantity = Math.max(0, rewardQuantity);
			claim = claim == null ? Optional.empty() : claim;
			rewardEscrow = rewardEscrow == null ? List.of() : List.copyOf(rewardEscrow.stream()
					.filter(stack -> stack != null && !stack.isEmpty())
					.map(ItemStack::copy)
					.toList());
			progress = Math.clamp(progress, 0, quantity);
		}

		public UUID ownerId() {
			return UUID.fromString(owner);
		}

		/**
		 * Reconfigures the request by marking it configured and dropping any claim, progress and
		 * completion, so an accepted request goes back to unclaimed.
		 */
		public Request withDetails(
				String newAlias,
				int newOwnerColor,
				String newObjective,
				String newAction,
				String newTargetKind,
				String newTarget,
				int newQuantity,
				String newRewardType,
				String newRewardTarget,
				int newRewardQuantity,
				List<ItemStack> newRewardEscrow
		) {
			return new Request(
					id, dimension, pos, front, owner, newOwnerColor, newAlias, newObjective,
					newAction, newTargetKind, newTarget, newQuantity,
					newRewardType, newRewardTarget, newRewardQuantity,
					true, Optional.empty(), newRewardEscrow, 0, false
			);
		}

		/**
		 * Clearing the claim resets progress to 0; setting a claim keeps the current progress.
		 */
		public Request withClaim(Optional<Claim> newClaim) {
			return new Request(
					id, dimension, pos, front, owner, ownerColor, alias, objective,
					action, targetKind, target, quantity,
					rewardType, rewardTarget, rewardQuantity,
					configured, newClaim, rewardEscrow,
					newClaim.isEmpty() ? 0 : progress, completed
			);
		}

		/**
		 * The constructor clamps newProgress, so a value above quantity is stored as quantity.
		 */
		public Request withProgress(int newProgress) {
			return new Request(
					id, dimension, pos, front, owner, ownerColor, alias, objective,
					action, targetKind, target, quantity,
					rewardType, rewardTarget,
					rewardQuantity, configured, claim, rewardEscrow, newProgress, completed
			);
		}

		/**
		 * Records completion by setting progress equal to quantity and emptying the escrow.
		 */
		public Request withCompletion() {
			return new Request(
					id, dimension, pos, front, owner, ownerColor, alias, objective, action,
					targetKind, target, quantity, rewardType, rewardTarget,
					rewardQuantity, configured, claim, List.of(), quantity, true
			);
		}
	}

}
