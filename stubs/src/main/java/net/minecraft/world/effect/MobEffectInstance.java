// Stand-in for Minecraft 26.1.2's MobEffectInstance: an effect with its duration and amplifier.
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class MobEffectInstance {
    /**
     * An unknown effect id throws here, unlike the game's registry codec, which returns a decoding
     * error instead.
     */
    private static final Codec<Holder<MobEffect>> EFFECT_CODEC = Codec.STRING.<Holder<MobEffect>>xmap(
            id -> BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(id)).orElseThrow(),
            effect -> effect.unwrapKey().orElseThrow().identifier().toString());
    /**
     * Unlike the game's codec, this one has no hidden_effect field.
     */
    public static final Codec<MobEffectInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EFFECT_CODEC.fieldOf("id").forGetter(effect -> effect.effect),
            Codec.INT.optionalFieldOf("duration", 0).forGetter(effect -> effect.duration),
            Codec.INT.optionalFieldOf("amplifier", 0).forGetter(effect -> effect.amplifier),
            Codec.BOOL.optionalFieldOf("ambient", false).forGetter(effect -> effect.ambient),
            Codec.BOOL.optionalFieldOf("show_particles", true).forGetter(effect -> effect.visible),
            Codec.BOOL.optionalFieldOf("show_icon", true).forGetter(effect -> effect.showIcon))
            .apply(instance, MobEffectInstance::new));

    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    /** One tick of the effect; false once it has run out (-1 lasts forever). */
    public boolean tick() {
        // Only counts the duration down here; the game's tick also applies the effect to its
        // entity each tick.
        if (duration > 0) {
            duration--;
        }
        return duration != 0;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
