/*
 * Block entity for a panel that shows ranking podiums for a list of metric pages and belongs to
 * the first player who claims it. On the server tick it tries a one-time legacy migration through
 * TrophySignService, then at most once per REFRESH_INTERVAL_TICKS asks SanctuaryRankingApi for the
 * current page's snapshot and pushes it to clients only when it changed. Configuring with an item
 * merges that item's metrics into the pages, and paging steps through metric pages and values
 * views via TrophyPanelRules. Owner, name, pages and current page are saved to disk, while the
 * visible snapshot and values-view flag travel only in the client update tag. A panel loaded with
 * a newer data version than this code's stays read-only.
 */
package fr.zalvilio.sanctuary26.redstoner.block.entity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.sanctuary26.redstoner.block.TrophyPanelBlock;
import fr.zalvilio.sanctuary26.redstoner.registry.RedStonerRegistries;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophyPanelRules;
import fr.zalvilio.sanctuary26.redstoner.trophy.TrophySignService;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingMetric;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingSnapshot;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.RankingUnit;
import fr.zalvilio.sanctuary26.sanctuary.api.ranking.SanctuaryRankingApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class TrophyPanelBlockEntity extends BlockEntity implements ItemOwner
{
	/**
	 * Version written with every save; writable() refuses changes when the loaded version is
	 * higher than this.
	 */
	private static final int DATA_VERSION = 1;

	/**
	 * Minimum gap between two tick-driven refreshes, one second at the standard 20 ticks per
	 * second.
	 */
	private static final int REFRESH_INTERVAL_TICKS = 20;

	/**
	 * This tag and the next are written only by getUpdateTag, so they reach clients but never the
	 * saved chunk data; loadAdditional reads them when present.
	 */
	private static final String CLIENT_SNAPSHOT_TAG = "VisibleSnapshot";

	private static final String CLIENT_VALUES_VIEW_TAG = "ValuesView";

	private static final Codec<Page> PAGE_CODEC = RecordCodecBuilder.create(instance -> instance
		.group(
			Identifier.CODEC.fieldOf("metric").forGetter(Page::metricId),
			ItemStack.OPTIONAL_CODEC.fieldOf("icon").forGetter(Page::icon)
		)
		.apply(instance, Page::new)
	);

	private static final Codec<ClientEntry> CLIENT_ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance
		.group(
			Codec.STRING.fieldOf("name").forGetter(ClientEntry::name),
			Codec.LONG.fieldOf("value").forGetter(ClientEntry::value),
			Codec.INT.fieldOf("rank").forGetter(ClientEntry::rank)
		)
		.apply(instance, ClientEntry::new));

	/**
	 * The podium list accepts between zero and RankingSnapshot.MAX_PODIUM_SIZE entries when
	 * decoded.
	 */
	private static final Codec<ClientSnapshot> CLIENT_SNAPSHOT_CODEC = RecordCodecBuilder.create(instance -> instance
		.group(
			Identifier.CODEC.fieldOf("metric").forGetter(ClientSnapshot::metricId),
			Codec.STRING.fieldOf("translation_key").forGetter(ClientSnapshot::translationKey),
			Codec.STRING.fieldOf("unit").forGetter(ClientSnapshot::unitKey),
			CLIENT_ENTRY_CODEC.listOf(0, RankingSnapshot.MAX_PODIUM_SIZE).fieldOf("podium").forGetter(ClientSnapshot::podium),
			Codec.LONG.fieldOf("owner_value").forGetter(ClientSnapshot::ownerValue),
			Codec.INT.fieldOf("owner_rank").forGetter(ClientSnapshot::ownerRank)
		)
		.apply(instance, ClientSnapshot::new));

	/**
	 * Never lower than DATA_VERSION after a load, so only a higher stored value makes the panel
	 * read-only.
	 */
	private int dataVersion = DATA_VERSION;

	private UUID owner;

	private String ownerName = "?";

	/**
	 * Starts with one default page; loading replaces a missing list, or one whose metrics are all
	 * unknown, with that default page.
	 */
	private List<Page> pages = List.of(defaultPage());

	private int currentPage;

	private boolean valuesView;

	/**
	 * Long.MIN_VALUE means never refreshed, so the first tick refreshes at once without computing
	 * now minus this sentinel.
	 */
	private long lastRefreshTick = Long.MIN_VALUE;

	/**
	 * Not saved, so the migration is tried once per instance, that is after each load of the block
	 * entity.
	 */
	private boolean migrationAttempted;

	private ClientSnapshot visibleSnapshot = ClientSnapshot.empty(SanctuaryRankingApi.defaultMetric());

	public TrophyPanelBlockEntity(BlockPos pos, BlockState state)
	{
		super(RedStonerRegistries.TROPHY_PANEL_BLOCK_ENTITY, pos, state);
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, TrophyPanelBlockEntity panel)
	{
		// Clients only display what the server sends.
		if (!(level instanceof ServerLevel serverLevel)) return;
		if (!panel.migrationAttempted)
		{
			panel.migrationAttempted = true;

			// When the migration reports true, this tick returns without refreshing.
			if (TrophySignService.migrateLegacy(serverLevel, pos, state.getValue(TrophyPanelBlock.FACING), panel.owner, panel.ownerName, panel.pages.stream().map(Page::metricId).toList(), panel.currentPage))
				return;
		}

		long now = level.getGameTime();
		// With lastRefreshTick 100, tick 119 gives 19 and is skipped, while tick 120 gives 20 and
		// refreshes.
		if (panel.lastRefreshTick != Long.MIN_VALUE && now - panel.lastRefreshTick < REFRESH_INTERVAL_TICKS)
			return;

		panel.lastRefreshTick = now;
		panel.refresh(serverLevel);
	}

	public void claim(ServerPlayer player)
	{
		// Only the first claimer becomes owner; a claimed panel ignores later calls.
		if (!this.writable() || this.owner != null) return;

		this.owner = player.getUUID();
		this.ownerName = cleanName(player.getGameProfile().name());
		this.syncPersistent();
	}

	public boolean canConfigure(ServerPlayer player, boolean operator)
	{
		return this.writable() && TrophyPanelRules.canConfigure(this.owner, player.getUUID(), operator);
	}

	public ConfigureResult configure(ServerPlayer player, ItemStack stack)
	{
		if (!this.writable()) return ConfigureResult.NEWER_DATA;

		// The item's metrics decide the outcome; an item offering none leaves the panel unchanged.
		List<RankingMetric> offered = SanctuaryRankingApi.itemMetrics(stack);
		if (offered.isEmpty()) return ConfigureResult.NO_METRIC;

		List<Identifier> currentIds = this.pages.stream().map(Page::metricId).toList();
		List<Identifier> mergedIds = TrophyPanelRules.mergeMetricIds(currentIds, offered.stream().map(RankingMetric::id).toList());
		List<Page> next = new ArrayList<>();
		for (Identifier id : mergedIds)
		{
			Page existing = this.pages.stream().filter(page -> page.metricId().equals(id)).findFirst().orElse(null);
			// Pages already present keep their icon; only new metrics take a one-item copy of the
			// configuring stack as icon.
			next.add(existing == null ? new Page(id, stack.copyWithCount(1)) : existing);
		}

		this.pages = List.copyOf(next);
		// Shows the first page, in merged order, whose metric the item offered, falling back to
		// the first page; Math.max keeps the index at zero or above if indexOf returns -1.
		this.currentPage = Math.max(0, this.pages.indexOf(this.pages.stream()
			.filter(page -> offered.stream().anyMatch(metric -> metric.id().equals(page.metricId())))
			.findFirst()
			.orElse(this.pages.getFirst())));

		this.valuesView = false;
		// Refreshes the stored name when the owner configures, in case the profile name changed.
		if (player.getUUID().equals(this.owner)) this.ownerName = cleanName(player.getGameProfile().name());
		this.syncPersistent();
		// Refreshes at once instead of waiting for the tick; lastRefreshTick is not updated here.
		if (this.level instanceof ServerLevel serverLevel) this.refresh(serverLevel);
		return ConfigureResult.SUCCESS;
	}

	public boolean nextPage()
	{
		return this.movePage(1);
	}

	public boolean previousPage()
	{
		return this.movePage(-1);
	}

	private boolean movePage(int offset)
	{
		if (!this.writable() || this.pages.isEmpty()) return false;

		// TrophyPanelRules maps the offset onto the combined sequence of metric pages and values
		// views.
		TrophyPanelRules.DisplayPage displayPage = TrophyPanelRules.displayPageByOffset(this.currentPage, this.valuesView, this.pages.size(), offset);
		this.currentPage = displayPage.metricPage();
		this.valuesView = displayPage.valuesView();
		this.syncPersistent();
		if (this.level instanceof ServerLevel serverLevel) this.refresh(serverLevel);
		return true;
	}

	public Page currentPage()
	{
		// Clamps a stale index; pages must hold at least one entry or Math.clamp receives a
		// maximum of -1 below its minimum of 0.
		return this.pages.get(Math.clamp(this.currentPage, 0, this.pages.size() - 1));
	}

	public int pageNumber()
	{
		return TrophyPanelRules.displayPageNumber(this.currentPage, this.valuesView, this.pages.size());
	}

	public int pageCount()
	{
		return TrophyPanelRules.displayPageCount(this.pages.size());
	}

	public boolean valuesView()
	{
		return this.valuesView;
	}

	public String ownerName()
	{
		return this.ownerName;
	}

	public ClientSnapshot visibleSnapshot()
	{
		return this.visibleSnapshot;
	}

	private void refresh(ServerLevel level)
	{
		Page page = this.currentPage();
		RankingSnapshot snapshot = SanctuaryRankingApi.snapshot(level.getServer(), page.metricId(), this.owner);
		ClientSnapshot next = ClientSnapshot.from(snapshot);
		// Records compare field by field, so an unchanged ranking sends no block update packet.
		if (next.equals(this.visibleSnapshot)) return;

		this.visibleSnapshot = next;
		level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
	}

	@Override
	protected void saveAdditional(ValueOutput output)
	{
		super.saveAdditional(output);
		output.putInt("DataVersion", this.dataVersion);
		// Unowned panels omit the key, and loading reads its absence back as null.
		if (this.owner != null) output.store("Owner", UUIDUtil.CODEC, this.owner);
		output.putString("OwnerName", this.ownerName);
		output.store("Pages", PAGE_CODEC.listOf(0, TrophyPanelRules.MAX_PAGES), this.pages);
		output.putInt("CurrentPage", this.currentPage);
	}

	@Override
	protected void loadAdditional(ValueInput input)
	{
		super.loadAdditional(input);
		// A save without DataVersion reads 0 and becomes DATA_VERSION, so older saves stay
		// writable.
		this.dataVersion = Math.max(DATA_VERSION, input.getIntOr("DataVersion", 0));
		this.owner = input.read("Owner", UUIDUtil.CODEC).orElse(null);
		this.ownerName = cleanName(input.getStringOr("OwnerName", "?"));
		this.pages = input.read("Pages", PAGE_CODEC.listOf(0, TrophyPanelRules.MAX_PAGES))
			.map(TrophyPanelBlockEntity::sanitizePages)
			.orElseGet(() -> List.of(defaultPage()));
		// Keeps the index inside the pages after sanitizing, for example 5 with three pages
		// becomes 2.
		this.currentPage = Math.clamp(input.getIntOr("CurrentPage", 0), 0, this.pages.size() - 1);
		// These keys are only in client update tags, so a load from disk falls back to false and
		// an empty snapshot for the current metric.
		this.valuesView = input.getBooleanOr(CLIENT_VALUES_VIEW_TAG, false);
		this.visibleSnapshot = input.read(CLIENT_SNAPSHOT_TAG, CLIENT_SNAPSHOT_CODEC)
			.orElseGet(() -> ClientSnapshot.empty(metricFor(this.currentPage().metricId())));
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket()
	{
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookup)
	{
		// Starts from the persistent fields and then adds the client-only snapshot and view flag.
		CompoundTag tag = this.saveCustomOnly(lookup);
		tag.store(CLIENT_SNAPSHOT_TAG, CLIENT_SNAPSHOT_CODEC, this.visibleSnapshot);
		tag.putBoolean(CLIENT_VALUES_VIEW_TAG, this.valuesView);
		return tag;
	}

	/**
	 * The ItemOwner methods place the panel at the block's centre, turned to match the block's
	 * FACING.
	 */
	@Override
	public Level level()
	{
		return this.level;
	}

	@Override
	public Vec3 position()
	{
		return Vec3.atCenterOf(this.worldPosition);
	}

	@Override
	public float getVisualRotationYInDegrees()
	{
		return this.getBlockState().getValue(TrophyPanelBlock.FACING).toYRot();
	}

	/**
	 * setChanged marks the block for saving, and sendBlockUpdated makes the server send clients a
	 * fresh update tag.
	 */
	private void syncPersistent()
	{
		this.setChanged();
		if (this.level != null) this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
	}

	// Panels saved by a newer data version are kept read-only
	private boolean writable()
	{
		return this.dataVersion <= DATA_VERSION;
	}

	/**
	 * Drops pages whose metric SanctuaryRankingApi no longer knows, caps the rest at MAX_PAGES and
	 * falls back to the default page when none remain.
	 */
	private static List<Page> sanitizePages(List<Page> loaded)
	{
		List<Page> valid = loaded.stream()
			.filter(page -> SanctuaryRankingApi.metric(page.metricId()).isPresent())
			.limit(TrophyPanelRules.MAX_PAGES)
			.toList();
		return valid.isEmpty() ? List.of(defaultPage()) : List.copyOf(valid);
	}

	private static Page defaultPage()
	{
		return new Page(SanctuaryRankingApi.defaultMetric().id(), ItemStack.EMPTY);
	}

	private static RankingMetric metricFor(Identifier id)
	{
		return SanctuaryRankingApi.metric(id).orElse(SanctuaryRankingApi.defaultMetric());
	}

	/**
	 * Returns "?" for null or blank, strips surrounding whitespace and cuts to 32 characters, so "
	 * Steve  " becomes "Steve".
	 */
	private static String cleanName(String name)
	{
		if (name == null || name.isBlank()) return "?";
		String clean = name.strip();
		return clean.length() > 32 ? clean.substring(0, 32) : clean;
	}

	public enum ConfigureResult
	{
		SUCCESS,
		NO_METRIC,
		NEWER_DATA
	}

	public record Page(Identifier metricId, ItemStack icon)
	{
		public Page
		{
			metricId = metricId == null ? SanctuaryRankingApi.defaultMetric().id() : metricId;
			// Stores only the item type at a count of one, so components on the source stack are
			// not kept; null or empty icons become ItemStack.EMPTY.
			icon = icon == null || icon.isEmpty() ? ItemStack.EMPTY : new ItemStack(icon.getItem());
		}
	}

	public record ClientEntry(String name, long value, int rank)
	{
		public ClientEntry
		{
			name = cleanName(name);
			// Negative values and ranks are clamped to zero.
			value = Math.max(0L, value);
			rank = Math.max(0, rank);
		}
	}

	public record ClientSnapshot(Identifier metricId, String translationKey, String unitKey, List<ClientEntry> podium, long ownerValue, int ownerRank)
	{
		public ClientSnapshot
		{
			// Blank keys fall back to a fixed unknown-metric key; unit keys are normalized through
			// RankingUnit.byKey; the podium is capped at MAX_PODIUM_SIZE and copied.
			translationKey = translationKey == null || translationKey.isBlank() ? "metric.sanctuary.ranking.unknown" : translationKey;
			unitKey = RankingUnit.byKey(unitKey).key();
			podium = podium == null ? List.of() : List.copyOf(podium.stream().limit(RankingSnapshot.MAX_PODIUM_SIZE).toList());
			ownerValue = Math.max(0L, ownerValue);
			ownerRank = Math.max(0, ownerRank);
		}

		static ClientSnapshot from(RankingSnapshot snapshot)
		{
			return new ClientSnapshot(
				snapshot.metric().id(),
				snapshot.metric().translationKey(),
				snapshot.metric().unit().key(),
				snapshot.podium().stream().map(entry -> new ClientEntry(entry.playerName(), entry.value(), entry.rank())).toList(),
				snapshot.owner().value(),
				snapshot.owner().rank()
			);
		}

		/**
		 * A podium-less snapshot with zero owner value and rank, shown until the first refresh
		 * arrives.
		 */
		static ClientSnapshot empty(RankingMetric metric)
		{
			return new ClientSnapshot(metric.id(), metric.translationKey(), metric.unit().key(), List.of(), 0L, 0);
		}

		public RankingUnit unit()
		{
			// Resolves the unit from the stored key each time it is called.
			return RankingUnit.byKey(unitKey);
		}
	}
}
