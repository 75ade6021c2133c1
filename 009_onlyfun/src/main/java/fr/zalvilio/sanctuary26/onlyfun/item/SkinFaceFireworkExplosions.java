package fr.zalvilio.sanctuary26.onlyfun.item;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Fireworks;

/**
 * Donnees pixel (RGB, 8x8) d'un visage de skin et de sa capuche, utilisees pour les fusees portrait.
 */
public final class SkinFaceFireworkExplosions {
	/**
	 * FACE and HOOD each hold WIDTH * HEIGHT = 64 entries, row by row. HOOD_TOP holds 16.
	 */
	public static final int WIDTH = 8;
	public static final int HEIGHT = 8;
	/**
	 * Entries are 24-bit RGB, so no colour can equal this value. White 0xFFFFFF still counts as
	 * opaque.
	 */
	public static final int TRANSPARENT = 0xFFFFFFFF;

	/** Visage, 8 rangees de 8 pixels. */
	public static final int[] FACE = {
			0x000000, 0x020202, 0x0A0A0A, 0x111111, 0x111111, 0x0A0A0A, 0x020202, 0x000000,
			0x020202, 0x0A0A0A, 0x111111, 0x181818, 0x181818, 0x111111, 0x0A0A0A, 0x020202,
			0x0A0A0A, 0x111111, 0x181818, 0x212121, 0x212121, 0x181818, 0x111111, 0x0A0A0A,
			0x111111, 0x181818, 0x212121, 0x2B2B2B, 0x2B2B2B, 0x212121, 0x181818, 0x111111,
			0x111111, 0x000000, 0x000000, 0xFFF0E1, 0xFFF0E1, 0x000000, 0x000000, 0x111111,
			0x0A0A0A, 0xFFFFFF, 0x4A9DFC, 0xFDE8D7, 0xFFF0E1, 0x4A9DFC, 0xFFFFFF, 0x0A0A0A,
			0x020202, 0xFFFFFF, 0x4A9DFC, 0xFDE8D7, 0xFDE8D7, 0x4A9DFC, 0xFFFFFF, 0x020202,
			0x000000, 0xF0C6A5, 0xF7D5B9, 0xFCE1CA, 0xFCE1CA, 0xF7D5B9, 0xF0C6A5, 0x000000,
	};

	/** Capuche, 8 rangees de 8 pixels ; TRANSPARENT laisse voir le visage. */
	public static final int[] HOOD = {
			0x000000, 0x0D0D0D, 0xCBCBCB, 0xD8D8D8, 0xD8D8D8, 0xCBCBCB, 0x0D0D0D, 0x000000,
			0x0D0D0D, 0x707070, 0xD8D8D8, 0xE5E5E5, 0xE5E5E5, 0xD8D8D8, 0x707070, 0x0D0D0D,
			0xCBCBCB, 0xD8D8D8, 0xFFFFFF, 0x212121, 0x212121, 0x181818, 0xD8D8D8, 0xCBCBCB,
			0xD8D8D8, 0x181818, 0x212121, 0x2B2B2B, 0x2B2B2B, 0x212121, 0x181818, 0xD8D8D8,
			0x111111, 0x181818, 0x212121, 0x2B2B2B, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0x111111,
			0x0A0A0A, 0x111111, 0x181818, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
			0x020202, 0x0A0A0A, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
			0xFFFFFFFF, 0x020202, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
	};

	/** Sommet de la capuche, 16 px (2 rangees de 8). */
	public static final int[] HOOD_TOP = {
			0xBEBEBE, 0xCBCBCB, 0xD8D8D8, 0xD8D8D8, 0xD8D8D8, 0xD8D8D8, 0xCBCBCB, 0xBEBEBE,
			0xB8B8B8, 0xB8B8B8, 0xCBCBCB, 0xD8D8D8, 0xD8D8D8, 0xCBCBCB, 0xB8B8B8, 0xB8B8B8,
	};

	/** Nombre de ticks retires a la duree de vie vanille de la fusee. */
	public static final int LIFETIME_TRIM_TICKS = 5;

	/**
	 * Static helpers only.
	 */
	private SkinFaceFireworkExplosions() {}

	/** Fusees par defaut : duree de vol 3, sans explosion. */
	public static Fireworks defaultFireworks() {
		return new Fireworks(3, List.of());
	}

	/** Duree de vie d'une fusee portrait, raccourcie de LIFETIME_TRIM_TICKS (au moins 1). */
	public static int midFlightLifetime(int vanillaLifetime) {
		// Example: 20 gives 15. A vanilla lifetime of 5 or less gives 1.
		return Math.max(1, vanillaLifetime - LIFETIME_TRIM_TICKS);
	}

	public static boolean isSkinFaceRocket(ItemStack stack) {
		// True exactly when SkinFacePortrait.of finds a portrait for the stack.
		return SkinFacePortrait.of(stack) != null;
	}

	/** Nombre de pixels opaques de la capuche. */
	public static int opaqueHoodPixels() {
		int n = 0;
		// With the current HOOD, 21 entries are TRANSPARENT, so this returns 64 - 21 = 43.
		for (int c : HOOD) if (c != TRANSPARENT) n++;
		return n;
	}

	/**
	 * Retourne le portrait de {@link SkinFacePortrait#NOURRA}.
	 */
	public static int[] portrait() {
		return SkinFacePortrait.NOURRA.portrait();
	}

	/**
	 * Delegates to the same portrait as portrait().
	 */
	public static int portraitHeight() {
		return SkinFacePortrait.NOURRA.portraitHeight();
	}
}
