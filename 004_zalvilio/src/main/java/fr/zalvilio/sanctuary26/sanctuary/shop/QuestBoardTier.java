/*
 * Defines the three quest board tiers, each fixing the currency item, the deposit count, the
 * reservation length and the chat colour used for that tier. byId maps a stored or typed id back
 * to a tier.
 */
package fr.zalvilio.sanctuary26.sanctuary.shop;

import java.time.Duration;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.Identifier;

public enum QuestBoardTier {
	EMERALD(
			"emerald",
			Identifier.withDefaultNamespace("emerald"),
			1,
			Duration.ofMinutes(15),
			ChatFormatting.GREEN
	),
	RUBY(
			"ruby",
			Identifier.fromNamespaceAndPath("anotherworld", "ruby"),
			1,
			Duration.ofMinutes(45),
			ChatFormatting.RED
	),
	SAPPHIRE(
			"sapphire",
			Identifier.fromNamespaceAndPath("anotherworld", "sapphire"),
			1,
			Duration.ofMinutes(90),
			ChatFormatting.AQUA
	);

	private final String id;
	private final Identifier currencyItem;
	private final int deposit;
	private final long reservationMillis;
	private final ChatFormatting color;

	QuestBoardTier(String id, Identifier currencyItem, int deposit, Duration reservationDuration, ChatFormatting color) {
		this.id = id;
		this.currencyItem = currencyItem;
		this.deposit = deposit;
		// The duration is converted once so callers get milliseconds directly; for example,
		// EMERALD's 15 minutes become 900000.
		this.reservationMillis = reservationDuration.toMillis();
		this.color = color;
	}

	public String id() {
		return id;
	}

	public Identifier currencyItem() {
		return currencyItem;
	}

	public int deposit() {
		return deposit;
	}

	public long reservationMillis() {
		return reservationMillis;
	}

	public ChatFormatting color() {
		return color;
	}

	/**
	 * Compares each tier id with the input lowercased in the root locale, so "RUBY" finds RUBY. A
	 * null or unknown id such as "gold" falls back to EMERALD.
	 */
	public static QuestBoardTier byId(String id) {
		if (id != null) {
			for (QuestBoardTier tier : values()) {
				if (tier.id.equals(id.toLowerCase(Locale.ROOT))) {
					return tier;
				}
			}
		}
		return EMERALD;
	}
}
