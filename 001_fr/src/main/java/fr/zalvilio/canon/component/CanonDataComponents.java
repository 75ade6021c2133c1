package fr.zalvilio.canon.component;

import fr.zalvilio.canon.CanonMod;
import fr.zalvilio.canon.item.PhotoStyle;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * The item data of the Canon items: the style that a film roll gives its photos.
 */
public final class CanonDataComponents {
    public static final DataComponentType<PhotoStyle> PHOTO_STYLE = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            CanonMod.id("photo_style"),
            DataComponentType.<PhotoStyle>builder().persistent(PhotoStyle.CODEC).build());

    private CanonDataComponents() {
    }

    /** Loading the class registers the components. */
    public static void initialize() {
        CanonMod.LOGGER.debug("Canon data components registered.");
    }
}
