package fr.zalvilio.sanctuary26.masterkey.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceDailyWeather;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentController;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceEnvironmentSnapshot;
import fr.zalvilio.sanctuary26.ambiance.environment.AmbianceLunarNight;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperAppearance;
import fr.zalvilio.sanctuary26.itsalive.creeper.CreeperTemperament;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreeper;
import fr.zalvilio.sanctuary26.itsalive.creeper.ItsAliveCreepers;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedEntity;
import fr.zalvilio.sanctuary26.itsalive.entity.InfectedVariant;
import fr.zalvilio.sanctuary26.itsalive.entity.notch.NotchResidentService;
import fr.zalvilio.sanctuary26.itsalive.registry.ItsAliveEntityTypes;
import fr.zalvilio.sanctuary26.masterkey.MasterKeyMod;
import fr.zalvilio.sanctuary26.masterkey.data.MasterKeyData;
import fr.zalvilio.sanctuary26.masterkey.network.MasterKeyNetworking;
import fr.zalvilio.sanctuary26.masterkey.network.PanoramaToolPayload;
import fr.zalvilio.sanctuary26.sanctuary.data.SanctuaryData;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryStat;
import fr.zalvilio.sanctuary26.sanctuary.progression.SanctuaryUnlock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public final class MasterKeyCommands {
    /**
     * Used only by dump, so the written file is indented JSON that people can read and diff, not a
     * single long line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Gives year, month and day digits, a dash, then hour, minute and second digits, always in
     * UTC. Dump file names therefore sort in time order and do not depend on the server's time
     * zone. Two dumps taken within the same second get the same name.
     */
    private static final DateTimeFormatter DUMP_TIME = DateTimeFormatter.ofPattern("uuuuMMdd-HHmmss").withZone(ZoneOffset.UTC);
    /**
     * Mod ids that buildDump looks up in the Fabric loader. An id whose mod is not loaded is
     * skipped, so this order only sets the insertion order of the keys that are present in the
     * "sanctuary_modules" object.
     */
    private static final String[] SANCTUARY_MODULES = {
            "anotherworld", "itsalive", "ambiance", "redstoner", "iliketomoveit", "ouch", "onlyfun", "sanctuary", "events", "masterkey"
    };

    /**
     * Holds only static members; nothing creates an instance.
     */
    private MasterKeyCommands() {
    }

    /**
     * Call this once during mod initialisation. Every node sits under the permission check on the
     * root literal, so none of the subcommands repeat it. A bare "/masterkey" prints help, and a
     * bare "/masterkey debug" acts like "debug status".
     */
    public static void register() {
        // The callback's registryAccess is passed to the give and spawn builders so that item and
        // entity-type arguments parse against the registries of this registration pass.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("masterkey")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(context -> showHelp(context.getSource()))
                        .then(giveCommand(registryAccess))
                        .then(spawnCommand(registryAccess))
                        .then(creeperCommand())
                        .then(infectedCommand())
                        .then(ambianceCommand())
                        .then(notchCommand())
                        .then(SanctuaryProgressionCommands.command())
                        .then(panoramaCommand())
                        .then(teleportCommand())
                        .then(Commands.literal("dump").executes(MasterKeyCommands::dump))
                        .then(Commands.literal("debug")
                                .executes(context -> debugStatus(context.getSource()))
                                .then(Commands.literal("status").executes(context -> debugStatus(context.getSource())))
                                .then(Commands.literal("on").executes(context -> setDebug(context.getSource(), true)))
                                .then(Commands.literal("off").executes(context -> setDebug(context.getSource(), false)))
                                .then(Commands.literal("toggle").executes(context -> toggleDebug(context.getSource())))
                        )
        ));
    }

    /**
     * A bare "notch" and "notch inspect" run the same read-only handler; only "restore" changes
     * state through the service.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> notchCommand() {
        return Commands.literal("notch")
                .executes(context -> inspectNotch(context.getSource()))
                .then(Commands.literal("inspect").executes(context -> inspectNotch(context.getSource())))
                .then(Commands.literal("restore").executes(context -> restoreNotch(context.getSource())));
    }

    /**
     * Reports what NotchResidentService sees without changing anything. The output goes only to
     * the caller (broadcast flag false) and returns 1, or returns 0 when the alpha check says the
     * feature is unavailable.
     */
    private static int inspectNotch(CommandSourceStack source) {
        NotchResidentService.Inspection inspection = NotchResidentService.inspect(source.getServer());
        if (!inspection.alphaAvailable()) {
            source.sendFailure(Component.translatable("command.masterkey.notch.alpha_unavailable"));
            return 0;
        }

        // Each nullable field is replaced with "-" so the translation always gets all five
        // arguments. The phase enum name is lowercased with Locale.ROOT so the text does not
        // depend on the server locale.
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.notch.inspect",
                inspection.loadedResidents(),
                inspection.canonicalUuid() == null ? "-" : inspection.canonicalUuid().toString(),
                inspection.phase() == null ? "-" : inspection.phase().name().toLowerCase(Locale.ROOT),
                inspection.position() == null ? "-" : inspection.position().toShortString(),
                inspection.worldDefeated()
        ), false);
        return 1;
    }

    /**
     * Asks the service to restore the resident, then checks the returned inspection. A missing
     * canonical UUID counts as failure even when alpha is available. Success is broadcast to other
     * operators because it changes world state.
     */
    private static int restoreNotch(CommandSourceStack source) {
        NotchResidentService.Inspection inspection = NotchResidentService.restore(source.getServer());
        if (!inspection.alphaAvailable() || inspection.canonicalUuid() == null) {
            source.sendFailure(Component.translatable("command.masterkey.notch.restore.failure"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.notch.restore.success",
                inspection.canonicalUuid().toString(),
                inspection.loadedResidents(),
                inspection.phase().name().toLowerCase(Locale.ROOT)
        ), true);
        return 1;
    }

    /**
     * Builds "ambiance" with three branches. "status" (or nothing) reads the state. "weather" gets
     * "auto" plus one literal per AmbianceDailyWeather id. "night" accepts five fixed keywords.
     * The weather literals are created from the enum, so adding a profile adds a subcommand with
     * no change here.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> ambianceCommand() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("ambiance")
                .executes(context -> ambianceStatus(context.getSource()))
                .then(Commands.literal("status").executes(context -> ambianceStatus(context.getSource())));

        LiteralArgumentBuilder<CommandSourceStack> weather = Commands.literal("weather")
                .then(Commands.literal("auto").executes(context -> resetAmbianceWeather(context.getSource())));
        // Each pass captures its own profile in the lambdas. Without a duration the weather lasts
        // for the current day. With one, TimeArgument turns unit suffixes into ticks, so "1d"
        // becomes 24000 and "30s" becomes 600. The minimum of 1 rejects zero. The parsed value is
        // an Integer, which is why IntegerArgumentType.getInteger can read it.
        for (AmbianceDailyWeather profile : AmbianceDailyWeather.values()) {
            weather.then(Commands.literal(profile.id())
                    .executes(context -> setAmbianceWeather(context.getSource(), profile))
                    .then(Commands.argument("duration", TimeArgument.time(1))
                            .executes(context -> setAmbianceWeather(
                                    context.getSource(),
                                    profile,
                                    IntegerArgumentType.getInteger(context, "duration")
                            ))));
        }

        // "normal" and "none" are aliases for the same NONE override. This forces a plain night,
        // which differs from "auto": auto removes the override and lets the controller pick the
        // night again.
        LiteralArgumentBuilder<CommandSourceStack> night = Commands.literal("night")
                .then(Commands.literal("auto").executes(context -> clearAmbianceNight(context.getSource())))
                .then(Commands.literal("normal").executes(context -> setAmbianceNight(context.getSource(), AmbianceLunarNight.NONE)))
                .then(Commands.literal("none").executes(context -> setAmbianceNight(context.getSource(), AmbianceLunarNight.NONE)))
                .then(Commands.literal("white").executes(context -> setAmbianceNight(context.getSource(), AmbianceLunarNight.WHITE)))
                .then(Commands.literal("blood").executes(context -> setAmbianceNight(context.getSource(), AmbianceLunarNight.BLOOD)));

        return root.then(weather).then(night);
    }

    /**
     * Shows the controller's current snapshot to the caller only. The forced/auto label depends
     * only on whether a lunar-night override exists; a forced weather does not make it say
     * "forced".
     */
    private static int ambianceStatus(CommandSourceStack source) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.snapshot(source.getServer());
        // Translation keys are built from the weather id and from the lowercased lunar-night enum
        // name, so each value needs matching "weather.ambiance." and "event.ambiance." entries in
        // the language files.
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.ambiance.status",
                Component.translatable("weather.ambiance." + snapshot.weather().id()),
                Component.translatable("event.ambiance." + snapshot.lunarNight().name().toLowerCase(Locale.ROOT)),
                AmbianceEnvironmentController.hasLunarNightOverride(source.getServer())
                        ? Component.translatable("command.masterkey.ambiance.mode.forced")
                        : Component.translatable("command.masterkey.ambiance.mode.auto")
        ), false);
        return 1;
    }

    /**
     * Hands the weather back to the daily schedule and reports whatever weather the returned
     * snapshot holds, which may differ from the weather before the call.
     */
    private static int resetAmbianceWeather(CommandSourceStack source) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.resetWeatherToDailySchedule(source.getServer());
        return reportAmbianceWeather(source, snapshot, "command.masterkey.ambiance.weather.auto");
    }

    /**
     * Overload with no duration: the chosen weather holds for the rest of the current day, as the
     * controller defines it.
     */
    private static int setAmbianceWeather(CommandSourceStack source, AmbianceDailyWeather weather) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.setWeatherForCurrentDay(source.getServer(), weather);
        return reportAmbianceWeather(source, snapshot, "command.masterkey.ambiance.weather.set");
    }

    /**
     * Overload with a duration. It reports the raw tick count, not a converted time, so "2s" shows
     * as 40. It has its own message because it needs the extra argument.
     */
    private static int setAmbianceWeather(CommandSourceStack source, AmbianceDailyWeather weather, int durationTicks) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.setWeatherForDuration(source.getServer(), weather, durationTicks);
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.ambiance.weather.duration",
                Component.translatable("weather.ambiance." + snapshot.weather().id()),
                durationTicks
        ), true);
        return 1;
    }

    /**
     * Shared reply for the two weather paths that report only the resulting weather. It is
     * broadcast to operators, and it reads the snapshot returned by the controller, not the
     * requested value.
     */
    private static int reportAmbianceWeather(CommandSourceStack source, AmbianceEnvironmentSnapshot snapshot, String translationKey) {
        source.sendSuccess(() -> Component.translatable(
                translationKey,
                Component.translatable("weather.ambiance." + snapshot.weather().id())
        ), true);
        return 1;
    }

    /**
     * Forces a lunar night. The reply names the night from the returned snapshot, so any change
     * the controller makes to the request shows up in the message.
     */
    private static int setAmbianceNight(CommandSourceStack source, AmbianceLunarNight night) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.setLunarNightOverride(source.getServer(), night);
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.ambiance.night.set",
                Component.translatable("event.ambiance." + snapshot.lunarNight().name().toLowerCase(Locale.ROOT))
        ), true);
        return 1;
    }

    /**
     * Removes the forced night and reports the night the controller falls back to, taken from the
     * snapshot that clearLunarNightOverride returns.
     */
    private static int clearAmbianceNight(CommandSourceStack source) {
        AmbianceEnvironmentSnapshot snapshot = AmbianceEnvironmentController.clearLunarNightOverride(source.getServer());
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.ambiance.night.auto",
                Component.translatable("event.ambiance." + snapshot.lunarNight().name().toLowerCase(Locale.ROOT))
        ), true);
        return 1;
    }

    /**
     * Neither subcommand does the work on the server. Both only send a PanoramaToolPayload action
     * to the executing player's client.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> panoramaCommand() {
        return Commands.literal("panorama")
                .then(Commands.literal("capture")
                        .executes(context -> requestPanoramaAction(
                                context.getSource(),
                                PanoramaToolPayload.Action.CAPTURE,
                                "command.masterkey.panorama.capture.requested"
                        )))
                .then(Commands.literal("folder")
                        .executes(context -> requestPanoramaAction(
                                context.getSource(),
                                PanoramaToolPayload.Action.OPEN_FOLDER,
                                "command.masterkey.panorama.folder.requested"
                        )));
    }

    /**
     * getPlayerOrException throws a CommandSyntaxException when the source is not a player, such
     * as the console. That error reaches the caller as a normal command error before any payload
     * is attempted. A false return from sendPanoramaAction is reported as "unsupported" with
     * result 0.
     */
    private static int requestPanoramaAction(CommandSourceStack source, PanoramaToolPayload.Action action, String successKey)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        if (!MasterKeyNetworking.sendPanoramaAction(player, action)) {
            source.sendFailure(Component.translatable("command.masterkey.panorama.unsupported"));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable(successKey), false);
        return 1;
    }

    /**
     * "inspect" takes exactly one entity. "set" and "charge" take any selector and skip entities
     * that are not creepers. "spawn" needs appearance and temperament, and an optional position
     * that falls back to the source's position.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> creeperCommand() {
        return Commands.literal("creeper")
                .then(Commands.literal("inspect")
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(MasterKeyCommands::inspectCreeper)))
                .then(Commands.literal("set")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(appearanceArgument()
                                        .then(temperamentArgument().executes(MasterKeyCommands::setCreeperVariant)))))
                .then(Commands.literal("charge")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("powered", BoolArgumentType.bool())
                                        .executes(MasterKeyCommands::setCreeperCharge))))
                .then(Commands.literal("spawn")
                        .then(appearanceArgument()
                                .then(temperamentArgument()
                                        .executes(context -> spawnCreeper(
                                                context,
                                                context.getSource().getPosition()
                                        ))
                                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                                .executes(context -> spawnCreeper(
                                                        context,
                                                        Vec3Argument.getVec3(context, "pos")
                                                ))))));
    }

    /**
     * A plain word, not an enum argument. The suggestions only help with typing, so any word gets
     * through parsing and is checked later by readAppearance. A new builder is returned on each
     * call because the same argument is attached under both "set" and "spawn".
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> appearanceArgument() {
        return Commands.argument("appearance", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                        Arrays.stream(CreeperAppearance.values()).map(CreeperAppearance::serializedName),
                        builder
                ));
    }

    /**
     * Same pattern as appearanceArgument: the suggestions come from CreeperTemperament serialized
     * names, and readTemperament checks the value after parsing.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> temperamentArgument() {
        return Commands.argument("temperament", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                        Arrays.stream(CreeperTemperament.values()).map(CreeperTemperament::serializedName),
                        builder
                ));
    }

    /**
     * Mirrors the creeper subtree with one "variant" word in place of appearance and temperament,
     * and it has no charge subcommand.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> infectedCommand() {
        return Commands.literal("infected")
                .then(Commands.literal("inspect")
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(MasterKeyCommands::inspectInfected)))
                .then(Commands.literal("set")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(infectedVariantArgument().executes(MasterKeyCommands::setInfectedVariant))))
                .then(Commands.literal("spawn")
                        .then(infectedVariantArgument()
                                .executes(context -> spawnInfected(context, context.getSource().getPosition()))
                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                        .executes(context -> spawnInfected(
                                                context,
                                                Vec3Argument.getVec3(context, "pos")
                                        )))));
    }

    /**
     * Suggestions list the serialized names of InfectedVariant. Unknown words still parse and are
     * rejected later by parseInfectedVariant.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> infectedVariantArgument() {
        return Commands.argument("variant", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                        Arrays.stream(InfectedVariant.values()).map(InfectedVariant::serializedName),
                        builder
                ));
    }

    /**
     * EntityArgument.getEntity throws if the selector does not match exactly one entity. A matched
     * entity that is not an InfectedEntity gives a failure and result 0, not an exception. Health
     * is formatted to two decimals.
     */
    private static int inspectInfected(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity target = EntityArgument.getEntity(context, "target");
        if (target instanceof InfectedEntity infected) {
            context.getSource().sendSuccess(() -> Component.translatable(
                    "command.masterkey.infected.inspect",
                    infected.getName(),
                    infected.getVariant().serializedName(),
                    format(infected.getHealth()),
                    infected.getAbilityState()
            ), false);
            return 1;
        }

        context.getSource().sendFailure(Component.translatable("command.masterkey.infected.not_infected"));
        return 0;
    }

    /**
     * The variant is checked before any entity is touched, so an invalid name changes nothing.
     * Targets that are not InfectedEntity are skipped silently. The result is the number changed,
     * and it is 0 with a failure message when no target qualified.
     */
    private static int setInfectedVariant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        InfectedVariant variant = parseInfectedVariant(context);
        if (variant == null) {
            return 0;
        }

        int modified = 0;
        for (Entity entity : EntityArgument.getEntities(context, "targets")) {
            if (entity instanceof InfectedEntity infected) {
                infected.setVariant(variant);
                modified++;
            }
        }

        if (modified == 0) {
            context.getSource().sendFailure(Component.translatable("command.masterkey.infected.no_infected"));
            return 0;
        }

        // The lambda needs an effectively final copy of the counter.
        int count = modified;
        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.infected.set.success",
                count,
                variant.serializedName()
        ), true);
        return modified;
    }

    /**
     * The entity is created, given its variant and position, and only then added, so it joins the
     * level already set up. Both a null from create and a refusal from addFreshEntity give the
     * same failure message and result 0.
     */
    private static int spawnInfected(CommandContext<CommandSourceStack> context, Vec3 position) {
        InfectedVariant variant = parseInfectedVariant(context);
        if (variant == null) {
            return 0;
        }

        ServerLevel level = context.getSource().getLevel();
        InfectedEntity infected = ItsAliveEntityTypes.INFECTED.create(level, EntitySpawnReason.COMMAND);
        if (infected == null) {
            context.getSource().sendFailure(Component.translatable("command.masterkey.infected.spawn.failure"));
            return 0;
        }

        infected.setVariant(variant);
        // Yaw and pitch are fixed at zero. The position is used exactly as given, with no snapping
        // to the block grid.
        infected.snapTo(position.x, position.y, position.z, 0.0F, 0.0F);
        if (!level.addFreshEntity(infected)) {
            context.getSource().sendFailure(Component.translatable("command.masterkey.infected.spawn.failure"));
            return 0;
        }

        context.getSource().sendSuccess(() -> Component.translatable(
                "command.masterkey.infected.spawn.success",
                variant.serializedName(),
                format(position.x),
                format(position.y),
                format(position.z)
        ), true);
        return 1;
    }

    /**
     * Returns null for an unknown name after it has already sent the failure message, so callers
     * only need to return 0.
     */
    private static InfectedVariant parseInfectedVariant(CommandContext<CommandSourceStack> context) {
        String name = StringArgumentType.getString(context, "variant");
        InfectedVariant variant = InfectedVariant.byName(name);
        if (variant == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.infected.invalid_variant",
                    name
            ));
            return null;
        }
        return variant;
    }

    /**
     * count is limited to 1 through 6400 when parsed, and defaults to 1 when left out. It is the
     * amount each target player receives, not the total.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> giveCommand(CommandBuildContext registryAccess) {
        return Commands.literal("give")
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", ItemArgument.item(registryAccess))
                                .executes(context -> give(
                                        context.getSource(),
                                        EntityArgument.getPlayers(context, "targets"),
                                        ItemArgument.getItem(context, "item"),
                                        1
                                ))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                        .executes(context -> give(
                                                context.getSource(),
                                                EntityArgument.getPlayers(context, "targets"),
                                                ItemArgument.getItem(context, "item"),
                                                IntegerArgumentType.getInteger(context, "count")
                                        )))));
    }

    /**
     * getSummonableEntityType makes the command fail on entity types that cannot be summoned. Like
     * the vanilla summon command, it spawns at the source's position when no position is given.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> spawnCommand(CommandBuildContext registryAccess) {
        return Commands.literal("spawn")
                .then(Commands.argument("entity", ResourceArgument.resource(registryAccess, Registries.ENTITY_TYPE))
                        .executes(context -> spawn(
                                context.getSource(),
                                ResourceArgument.getSummonableEntityType(context, "entity"),
                                context.getSource().getPosition()
                        ))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(context -> spawn(
                                        context.getSource(),
                                        ResourceArgument.getSummonableEntityType(context, "entity"),
                                        Vec3Argument.getVec3(context, "pos")
                                ))));
    }

    /**
     * All three arguments are required. The dimension is resolved to a loaded ServerLevel before
     * the handler runs.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> teleportCommand() {
        return Commands.literal("teleport")
                .then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("dimension", DimensionArgument.dimension())
                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                        .executes(context -> teleport(
                                                context.getSource(),
                                                EntityArgument.getEntities(context, "targets"),
                                                DimensionArgument.getDimension(context, "dimension"),
                                                Vec3Argument.getVec3(context, "pos")
                                        )))));
    }

    /**
     * Always succeeds with result 1 and only shows the help text to the caller.
     */
    private static int showHelp(CommandSourceStack source) {
        source.sendSuccess(() -> Component.translatable("command.masterkey.help"), false);
        return 1;
    }

    /**
     * For each player it hands out count items in chunks no larger than the item's default max
     * stack size. With count 100 and a max of 64, a player gets a stack of 64 and then one of 36.
     * It returns targets times count, so two players give 200, even if some items were dropped
     * rather than stored.
     */
    private static int give(CommandSourceStack source, Collection<ServerPlayer> targets, ItemInput input, int count)
            throws CommandSyntaxException {
        // A single item used only for its display name and for the debug log. The stacks actually
        // given are made fresh from the input.
        ItemStack template = input.createItemStack(1);
        // Math.max keeps the chunk size at least 1, so the loop below always ends even if an item
        // reported a max stack size of zero.
        int stackSize = Math.max(1, template.getItem().getDefaultMaxStackSize());
        for (ServerPlayer player : targets) {
            // Hand out full stacks; whatever does not fit in the inventory is dropped at the player.
            for (int remaining = count; remaining > 0; ) {
                int split = Math.min(stackSize, remaining);
                ItemStack stack = input.createItemStack(split);
                // add reduces the stack passed in by however much fit, so what is left in the
                // stack afterwards is the overflow that gets dropped.
                player.getInventory().add(stack);
                if (!stack.isEmpty()) {
                    player.drop(stack, false);
                }
                remaining -= split;
            }
        }

        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.give.success",
                count,
                template.getDisplayName(),
                targets.size()
        ), true);
        debugLog(source, "give", "item=" + template.getItem() + " count=" + count + " targets=" + targets.size());
        // When several players are targeted, the result is the sum given to all of them, while the
        // success message reports the amount per player.
        return targets.size() * count;
    }

    /**
     * SummonCommand.createEntity is given an empty tag and either returns a spawned entity or
     * throws a CommandSyntaxException. That is why there is no null or failure branch, and why
     * entity.getUUID() is safe to read for the log.
     */
    private static int spawn(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 position)
            throws CommandSyntaxException {
        Entity entity = SummonCommand.createEntity(source, type, position, new CompoundTag(), true);
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.spawn.success",
                type.key().identifier().toString(),
                format(position.x),
                format(position.y),
                format(position.z)
        ), true);
        debugLog(source, "spawn", "entity=" + type.key().identifier() + " uuid=" + entity.getUUID());
        return 1;
    }

    /**
     * Reads the itsalive appearance and temperament through ItsAliveCreepers.data, and the charged
     * state through the vanilla isPowered. Entities that are not creepers give result 0 with a
     * message.
     */
    private static int inspectCreeper(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Entity entity = EntityArgument.getEntity(context, "target");
        if (!(entity instanceof Creeper creeper)) {
            source.sendFailure(Component.translatable("command.masterkey.creeper.not_creeper"));
            return 0;
        }

        ItsAliveCreeper data = ItsAliveCreepers.data(creeper);
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.creeper.inspect",
                creeper.getDisplayName(),
                appearanceName(data.itsalive$getAppearance()),
                temperamentName(data.itsalive$getTemperament()),
                creeper.isPowered()
        ), false);
        return 1;
    }

    /**
     * Both values are read before either is checked. If both are invalid, the caller gets two
     * failure messages and result 0, and no creeper is changed. Targets that are not creepers are
     * skipped, and the result is the number updated.
     */
    private static int setCreeperVariant(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        CreeperAppearance appearance = readAppearance(context);
        CreeperTemperament temperament = readTemperament(context);
        if (appearance == null || temperament == null) {
            return 0;
        }

        int changed = 0;
        for (Entity entity : EntityArgument.getEntities(context, "targets")) {
            if (entity instanceof Creeper creeper) {
                ItsAliveCreepers.setVariant(creeper, appearance, temperament);
                changed++;
            }
        }

        if (changed == 0) {
            source.sendFailure(Component.translatable("command.masterkey.creeper.no_creepers"));
            return 0;
        }

        int changedCount = changed;
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.creeper.set.success",
                changedCount,
                appearanceName(appearance),
                temperamentName(temperament)
        ), true);
        debugLog(source, "creeper-set", "count=" + changed + " variant=" + appearance.serializedName() + "/" + temperament.serializedName());
        return changed;
    }

    /**
     * Sets the charged state through the data accessor from ItsAliveCreepers instead of a vanilla
     * setter. Entities that are not creepers are ignored, and the reply key depends on the
     * requested value, not on each creeper's previous state.
     */
    private static int setCreeperCharge(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        boolean powered = BoolArgumentType.getBool(context, "powered");
        int changed = 0;
        for (Entity entity : EntityArgument.getEntities(context, "targets")) {
            if (entity instanceof Creeper creeper) {
                ItsAliveCreepers.data(creeper).itsalive$setPowered(powered);
                changed++;
            }
        }

        if (changed == 0) {
            source.sendFailure(Component.translatable("command.masterkey.creeper.no_creepers"));
            return 0;
        }

        int changedCount = changed;
        source.sendSuccess(() -> Component.translatable(
                powered ? "command.masterkey.creeper.charge.enabled" : "command.masterkey.creeper.charge.disabled",
                changedCount
        ), true);
        debugLog(source, "creeper-charge", "count=" + changed + " powered=" + powered);
        return changed;
    }

    /**
     * Builds a vanilla creeper, then places it, applies the variant and marks it persistent, all
     * before addFreshEntity. This way it joins the level already configured and will not despawn
     * like a naturally spawned mob.
     */
    private static int spawnCreeper(CommandContext<CommandSourceStack> context, Vec3 position) {
        CommandSourceStack source = context.getSource();
        CreeperAppearance appearance = readAppearance(context);
        CreeperTemperament temperament = readTemperament(context);
        if (appearance == null || temperament == null) {
            return 0;
        }

        ServerLevel level = source.getLevel();
        Creeper creeper = EntityTypes.CREEPER.create(level, EntitySpawnReason.COMMAND);
        if (creeper == null) {
            source.sendFailure(Component.translatable("command.masterkey.creeper.spawn.failure"));
            return 0;
        }

        creeper.snapTo(position);
        ItsAliveCreepers.setVariant(creeper, appearance, temperament);
        creeper.setPersistenceRequired();
        if (!level.addFreshEntity(creeper)) {
            source.sendFailure(Component.translatable("command.masterkey.creeper.spawn.failure"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.creeper.spawn.success",
                appearanceName(appearance),
                temperamentName(temperament),
                format(position.x),
                format(position.y),
                format(position.z)
        ), true);
        debugLog(source, "creeper-spawn", "uuid=" + creeper.getUUID() + " variant=" + appearance.serializedName() + "/" + temperament.serializedName());
        return 1;
    }

    /**
     * Returns null for an unrecognised appearance word and has already sent the failure message by
     * then, so callers just check for null and stop.
     */
    private static CreeperAppearance readAppearance(CommandContext<CommandSourceStack> context) {
        String value = StringArgumentType.getString(context, "appearance");
        CreeperAppearance appearance = CreeperAppearance.fromSerializedName(value).orElse(null);
        if (appearance == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.creeper.invalid_appearance",
                    value
            ));
        }
        return appearance;
    }

    /**
     * Works the same way as readAppearance, checking against CreeperTemperament's serialized
     * names.
     */
    private static CreeperTemperament readTemperament(CommandContext<CommandSourceStack> context) {
        String value = StringArgumentType.getString(context, "temperament");
        CreeperTemperament temperament = CreeperTemperament.fromSerializedName(value).orElse(null);
        if (temperament == null) {
            context.getSource().sendFailure(Component.translatable(
                    "command.masterkey.creeper.invalid_temperament",
                    value
            ));
        }
        return temperament;
    }

    /**
     * Builds the translation key from the serialized name, so every appearance needs a matching
     * "variant.itsalive.creeper.appearance." language entry.
     */
    private static Component appearanceName(CreeperAppearance appearance) {
        return Component.translatable("variant.itsalive.creeper.appearance." + appearance.serializedName());
    }

    /**
     * Same convention as appearanceName, with the temperament key prefix.
     */
    private static Component temperamentName(CreeperTemperament temperament) {
        return Component.translatable("variant.itsalive.creeper.temperament." + temperament.serializedName());
    }

    /**
     * Moves each target to absolute coordinates in the given level and keeps its current yaw and
     * pitch; the empty relative set means nothing is offset from the old position. Only teleports
     * that return true are counted. The success message is sent even when the count is zero, and
     * the result is the count.
     */
    private static int teleport(
            CommandSourceStack source,
            Collection<? extends Entity> targets,
            ServerLevel level,
            Vec3 position
    ) {
        int moved = 0;
        for (Entity target : targets) {
            // The target leaves its vehicle first, so it is moved on its own and not together with
            // whatever it was riding.
            target.stopRiding();
            if (target.teleportTo(
                    level,
                    position.x,
                    position.y,
                    position.z,
                    Set.of(),
                    target.getYRot(),
                    target.getXRot(),
                    true
            )) {
                moved++;
            }
        }

        int movedCount = moved;
        source.sendSuccess(() -> Component.translatable(
                "command.masterkey.teleport.success",
                movedCount,
                level.dimension().identifier().toString(),
                format(position.x),
                format(position.y),
                format(position.z)
        ), true);
        debugLog(source, "teleport", "targets=" + moved + " dimension=" + level.dimension().identifier());
        return moved;
    }

    /**
     * Writes a JSON snapshot to the "masterkey/dumps" folder under the world root and replies with
     * the absolute path. Any IOException from creating the folder, writing or moving is logged
     * with its stack trace and reported to the caller with result 0. The temporary file is left in
     * the folder in that case.
     */
    private static int dump(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        MinecraftServer server = source.getServer();
        MasterKeyData data = MasterKeyData.get(server);
        Path directory = server.getWorldPath(LevelResource.ROOT).resolve("masterkey").resolve("dumps");
        String filename = "registry-dump-" + DUMP_TIME.format(Instant.now()) + ".json";
        Path target = directory.resolve(filename);
        Path temporary = directory.resolve(filename + ".tmp");

        try {
            Files.createDirectories(directory);
            // Written to a temporary file first, then moved into place.
            Files.writeString(temporary, GSON.toJson(buildDump(server, data)), StandardCharsets.UTF_8);
            // Because of REPLACE_EXISTING, a second dump within the same second overwrites the
            // first, since both produce the same timestamped name.
            moveDump(temporary, target);
            source.sendSuccess(() -> Component.translatable(
                    "command.masterkey.dump.success",
                    target.toAbsolutePath().toString()
            ), false);
            debugLog(source, "dump", "file=" + target.toAbsolutePath());
            return 1;
        } catch (IOException exception) {
            MasterKeyMod.LOGGER.error("[MasterKey] Could not write registry dump to {}.", target, exception);
            source.sendFailure(Component.translatable("command.masterkey.dump.failure", exception.getMessage()));
            return 0;
        }
    }

    /**
     * Tries an atomic replace first so the final name never points at a half-written file. If the
     * file system cannot do atomic moves, it falls back to a plain replacing move. Other
     * IOExceptions reach dump unchanged.
     */
    private static void moveDump(Path temporary, Path target) throws IOException {
        try {
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException exception) {
            Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Builds the report in a fixed order: header values, sanctuary progression counts and models,
     * sorted block, item and entity-type ids, sorted loaded dimensions, then versions of the
     * listed modules that are loaded. Each call reads live state, so two dumps differ when the
     * world has changed.
     */
    private static JsonObject buildDump(MinecraftServer server, MasterKeyData data) {
        JsonObject root = new JsonObject();
        root.addProperty("generated_at", Instant.now().toString());
        root.addProperty("minecraft_version", server.getServerVersion());
        root.addProperty("masterkey_data_version", data.dataVersion());
        root.addProperty("masterkey_network_protocol", 2);
        root.addProperty("debug_enabled", data.debugEnabled());

        SanctuaryData sanctuary = SanctuaryData.get(server);
        JsonObject progression = new JsonObject();
        progression.addProperty("data_version", sanctuary.dataVersion());
        progression.addProperty("rules_revision", sanctuary.rulesRevision());
        progression.addProperty("players", sanctuary.playerCount());
        progression.addProperty("global_stardust", sanctuary.globalStardust());
        progression.addProperty("global_markers", sanctuary.globalMarkers().size());
        JsonObject statModel = new JsonObject();
        // One object per stat, keyed by stat.key(), holding its max rank and its model values in
        // the order modelValues returns them.
        for (SanctuaryStat stat : SanctuaryStat.values()) {
            JsonObject definition = new JsonObject();
            definition.addProperty("max_rank", stat.maxRank());
            JsonArray values = new JsonArray();
            for (double value : stat.modelValues()) {
                values.add(value);
            }
            definition.add("values", values);
            statModel.add(stat.key(), definition);
        }
        progression.add("stat_model", statModel);
        // Only the unlock keys are listed, in enum declaration order, not whether any player has
        // unlocked them.
        JsonArray unlockModel = new JsonArray();
        for (SanctuaryUnlock unlock : SanctuaryUnlock.values()) {
            unlockModel.add(unlock.key());
        }
        progression.add("unlock_model", unlockModel);
        root.add("sanctuary_progression", progression);

        JsonObject registries = new JsonObject();
        registries.add("blocks", identifiers(BuiltInRegistries.BLOCK.keySet()));
        registries.add("items", identifiers(BuiltInRegistries.ITEM.keySet()));
        registries.add("entity_types", identifiers(BuiltInRegistries.ENTITY_TYPE.keySet()));
        root.add("registries", registries);

        JsonArray dimensions = new JsonArray();
        // Dimension ids are sorted as strings, so the array order does not depend on the order in
        // which the server stores its levels.
        server.levelKeys().stream().map(key -> key.identifier().toString()).sorted().forEach(dimensions::add);
        root.add("loaded_dimensions", dimensions);

        JsonObject modules = new JsonObject();
        // ifPresent skips modules that are not loaded, so a missing module leaves no key at all,
        // not a null.
        for (String moduleId : SANCTUARY_MODULES) {
            FabricLoader.getInstance().getModContainer(moduleId).ifPresent(container -> modules.addProperty(
                    moduleId,
                    container.getMetadata().getVersion().getFriendlyString()
            ));
        }
        root.add("sanctuary_modules", modules);
        return root;
    }

    /**
     * Sorts the ids by their full "namespace:path" text before adding them, so two dumps of the
     * same registries line up exactly when compared.
     */
    private static JsonArray identifiers(Set<Identifier> keys) {
        JsonArray values = new JsonArray();
        keys.stream()
                .sorted(Comparator.comparing(Identifier::toString))
                .map(Identifier::toString)
                .forEach(values::add);
        return values;
    }

    /**
     * Result 1 when debugging is on and 0 when it is off, so the flag can be tested from execute
     * or from command block chains. The status reply goes to the caller only.
     */
    private static int debugStatus(CommandSourceStack source) {
        boolean enabled = MasterKeyData.get(source.getServer()).debugEnabled();
        source.sendSuccess(() -> Component.translatable(
                enabled ? "command.masterkey.debug.enabled" : "command.masterkey.debug.disabled"
        ), false);
        return enabled ? 1 : 0;
    }

    /**
     * Stores the flag in MasterKeyData, broadcasts the change to operators and always logs who
     * made it, whether or not debug logging is on. It returns 1 even when the value did not
     * change.
     */
    private static int setDebug(CommandSourceStack source, boolean enabled) {
        MasterKeyData.get(source.getServer()).setDebugEnabled(enabled);
        source.sendSuccess(() -> Component.translatable(
                enabled ? "command.masterkey.debug.enabled" : "command.masterkey.debug.disabled"
        ), true);
        MasterKeyMod.LOGGER.info("[MasterKey] Debug {} by {}.", enabled ? "enabled" : "disabled", source.getTextName());
        return 1;
    }

    /**
     * Reads the current flag and passes the opposite to setDebug, so toggling gives the same reply
     * and log line as an explicit on or off.
     */
    private static int toggleDebug(CommandSourceStack source) {
        MasterKeyData data = MasterKeyData.get(source.getServer());
        return setDebug(source, !data.debugEnabled());
    }

    /**
     * Checks the saved flag on every call, so turning debug on or off affects the next action
     * straight away. When the flag is off nothing is written.
     */
    private static void debugLog(CommandSourceStack source, String action, String details) {
        if (MasterKeyData.get(source.getServer()).debugEnabled()) {
            MasterKeyMod.LOGGER.info(
                    "[MasterKey][debug] actor={} action={} {}",
                    source.getTextName(),
                    action,
                    details
            );
        }
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator on any server locale. 3.14159 becomes
     * "3.14", and -0.5 becomes "-0.50".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
