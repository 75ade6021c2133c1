/*
 * Client entry point that binds renderers to the mod's projectile and Weather TNT entity types.
 * Thrown projectiles draw their item sprite, and all three Weather TNT types reuse the vanilla
 * primed-TNT renderer.
 */
package fr.zalvilio.sanctuary26.ouch.client;

import fr.zalvilio.sanctuary26.ouch.OuchMod;
import fr.zalvilio.sanctuary26.ouch.entity.WeatherTntEntity;
import fr.zalvilio.sanctuary26.ouch.notch.OuchNotchCombat;
import fr.zalvilio.sanctuary26.ouch.registry.OuchAbjectionProjectiles;
import fr.zalvilio.sanctuary26.ouch.registry.OuchWeatherTnt;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.TntRenderer;
import net.minecraft.world.entity.EntityType;

public final class OuchClient implements ClientModInitializer
{
    @Override
    public void onInitializeClient()
    {
        EntityRendererRegistry.register(OuchAbjectionProjectiles.ENTITY, ThrownItemRenderer::new);
        // The fireball is drawn as its item at three times normal size and at full brightness.
        EntityRendererRegistry.register(OuchNotchCombat.FIREBALL, context -> new ThrownItemRenderer<>(context, 3.0F, true));
        // These three entity types share the WeatherTntEntity class but are separate registered
        // types, so each one needs its own renderer binding or it would have none on the client.
        registerWeatherRenderer(OuchWeatherTnt.ENTITY);
        registerWeatherRenderer(OuchWeatherTnt.REDSTONER_COMPAT_ENTITY);
        registerWeatherRenderer(OuchWeatherTnt.LEGACY_ENTITY);
        OuchMod.LOGGER.debug("[{}] Weather TNT renderers registered.", OuchMod.DISPLAY_NAME);
    }

    private static void registerWeatherRenderer(EntityType<WeatherTntEntity> type)
    {
        EntityRendererRegistry.register(type, context ->
        {
            // The vanilla TNT renderer is typed for PrimedTnt, so it is reused through a raw cast.
            EntityRenderer<WeatherTntEntity, ?> renderer = (EntityRenderer) new TntRenderer(context);
            return renderer;
        });
    }
}
