/*
 * Gives mobs without a custom name a display name once the NAMES unlock is held. The name is
 * chosen from a fixed pool that depends on the mob's type. The choice is made by hashing the mob's
 * UUID, so the same mob always gets the same name, on every frame and on every client. Zombies and
 * their subclasses are checked first and get the gamertag pool. Every other mob goes through a
 * type switch, and endermen also get a different font.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.EntityHitResult;

public final class SanctuaryMobNames {
	/**
	 * Font resource at the default-namespace identifier "alt", applied only to enderman names in
	 * name().
	 */
	private static final FontDescription ENDER_FONT = new FontDescription.Resource(Identifier.withDefaultNamespace("alt"));
	private static final String[] HUMANS = {"Patrick", "Henri", "Hervé", "Monique", "Gérard", "Jacqueline", "Bernard", "Josiane", "Raymond", "Colette", "Norbert", "Mireille", "Didier", "Chantal", "Marcel", "Brigitte", "Jean-Michel", "Françoise", "Pascal", "Sylvie", "René", "Martine", "Gilbert", "Odette"};
	private static final String[] ZOMBIE_GAMERTAGS = {"xXDarkSasuke69Xx", "xXSniperDu59Xx", "OoKilleur93oO", "iTzKevin360", "xXNoScope420Xx", "DarkKiller2009", "LeBGduMinecraft26", "xXShadowNinja76Xx", "MLGRaptor67", "FazeKevinDu13", "QuickScope360", "NarutoPro59", "xXGhostRider666Xx", "TheDarkCreeper42", "L3G3NDKILL3R", "xXEnderBoss77Xx", "SkyZzOfficiel62", "xXPikaKiller25Xx", "DarkAngel666", "iiTzWarrior360ii", "xXDragonFeu974Xx", "ProGamerDu59", "xXHeadShot360Xx", "BoGoss2008", "RoiDuNoScope93", "xXDeathNinja13Xx", "TeamDark59", "KevinLeBoss360"};
	private static final String[] ENDER = {"Xyr-9", "Vaeluun", "Orryx", "Nhal", "Zyphra", "Qor'eth", "Uulma", "Thess-7", "Ixxa", "Vhoor", "Aen-Null", "Kryss", "Omnû", "Yl'zar", "Nexil", "Rhaum"};
	private static final String[] CREEPERS = {"Sssimon", "Sacha", "Serge", "Suzanne", "Sylvain", "Sébastien", "Solange", "Sssamuel", "Sophie", "Stéphane", "Sandrine", "Sssacha", "Sidonie", "Saïd", "Soren", "Sssylvie"};
	private static final String[] SKELETONS = {"Bim Bim Boum Bap", "Tchak Poum", "Boum Tss", "Clac Takatak", "Poum Paf", "Ding Dang Dong", "Bap Bap Tss", "Toum Tchak", "Clic Clac Boum", "Pam Padam"};
	private static final String[] DOGS = {"Ouaf", "Ouafou", "Ouafette", "Wouf", "Woufi", "Ouaf-Ouaf", "Wafred", "Ouafine", "Woufbert", "Ouafonso", "Wouafine", "Ouafgang"};
	private static final String[] CATS = {"Miaou", "Miaousette", "Miaou-Miaou", "Miaouchka", "Miaourice", "Miaouline", "Miaouss", "Miaoulbert", "Miaoumi", "Miaoutricia", "Miaoufred", "Miaouzart"};
	private static final String[] AQUATIC = {"Glouglou", "Bubulle", "Mouillé", "Splash", "Flotte-Flotte", "Capitaine Plouf", "Gouttelette", "Nageoire", "Gargouille", "Plic Ploc", "Trempette", "Bernique"};
	private static final String[] ANIMALS = {"Croquette", "Pantoufle", "Biscotte", "Moustache", "Pistache", "Chaussette", "Patate", "Nougat", "Gribouille", "Cornichon", "Pompon", "Turbo", "Micheline", "Ravioli"};
	private static final String[] MONSTERS = {"Grincheux", "Mordicus", "Croque-Mitaine", "Gronchon", "Baveux", "Mauvais Mardi", "Gérald de la Nuit", "Pouic Sombre", "Truc Qui Rôde", "Jean-Méchant", "La Chose", "Bernard Noir"};
	private static final String[] ODDITIES = {"Machin", "Bidule", "Trucmuche", "Pouet", "Roger Roger", "Bizarre", "Patapouf", "Gizmo"};

	private SanctuaryMobNames() {
	}

	/**
	 * True only when the local progress has NAMES, the entity is a Mob, and no custom name is set,
	 * so a player-given name is never hidden.
	 */
	public static boolean shouldDisplay(Entity entity) {
		return SanctuaryClientProgress.hasUnlock(SanctuaryUnlock.NAMES)
				&& entity instanceof Mob
				&& !entity.hasCustomName();
	}

	/**
	 * Compares the client's current crosshair hit with this entity by identity; any non-entity hit
	 * or a null hit result gives false.
	 */
	public static boolean isTargeted(Entity entity) {
		return Minecraft.getInstance().hitResult instanceof EntityHitResult hit && hit.getEntity() == entity;
	}

	/**
	 * Returns null whenever shouldDisplay is false, so every caller must handle null rather than
	 * an empty component.
	 */
	public static Component name(Entity entity) {
		if (!shouldDisplay(entity)) {
			return null;
		}
		MutableComponent name = Component.literal(generate(entity));
		return entity instanceof EnderMan ? name.withStyle(style -> style.withFont(ENDER_FONT)) : name;
	}

	static String generate(Entity entity) {
		// Zombies are handled before the switch, so they never fall through to the Monster case
		// and the MONSTERS pool.
		if (usesZombieGamertags(entity.getClass())) {
			return zombieName(entity.getUUID());
		}
		// Specific types come before Animal and Monster because a pattern switch needs dominating
		// cases last. For example, an enderman is also a Monster but matches ENDER first. Anything
		// that is neither an Animal nor a Monster ends in ODDITIES.
		String[] family = switch (entity) {
			case EnderMan unused -> ENDER;
			case Creeper unused -> CREEPERS;
			case AbstractSkeleton unused -> SKELETONS;
			case Wolf unused -> DOGS;
			case Cat unused -> CATS;
			case Villager unused -> HUMANS;
			case Cow unused -> HUMANS;
			case Pig unused -> HUMANS;
			case Sheep unused -> HUMANS;
			case Chicken unused -> HUMANS;
			case WaterAnimal unused -> AQUATIC;
			case Animal unused -> ANIMALS;
			case Monster unused -> MONSTERS;
			default -> ODDITIES;
		};
		return pick(family, entity.getUUID());
	}

	/**
	 * A null class gives false instead of throwing.
	 */
	static boolean usesZombieGamertags(Class<?> entityClass) {
		// Any Zombie subclass counts as a zombie here.
		return entityClass != null && Zombie.class.isAssignableFrom(entityClass);
	}

	static String zombieName(UUID uuid) {
		return pick(ZOMBIE_GAMERTAGS, uuid);
	}

	/**
	 * Pool arrays must be non-empty, because floorMod by a zero length throws ArithmeticException.
	 */
	private static String pick(String[] values, UUID uuid) {
		// Folds both UUID halves together, rotating the low half so that equal halves don't cancel
		// to zero. The shift-and-multiply steps then spread every input bit across the result, so
		// UUIDs that differ slightly still land on different entries.
		long mixed = uuid.getMostSignificantBits() ^ Long.rotateLeft(uuid.getLeastSignificantBits(), 23);
		mixed = (mixed ^ (mixed >>> 30)) * 0xbf58476d1ce4e5b9L;
		mixed = (mixed ^ (mixed >>> 27)) * 0x94d049bb133111ebL;
		mixed ^= mixed >>> 31;
		// floorMod keeps the index in 0..length-1 even for negative hashes. For example, mixed =
		// -5 with 12 names gives index 7, where % would give -5.
		return values[Math.floorMod(mixed, values.length)];
	}
}
