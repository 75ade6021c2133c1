/*
 * Lists the appliance kinds a culinary recipe can target; each constant serializes as its
 * lowercase name (FRYING_PAN becomes frying_pan), and CODEC reads and writes by that name.
 */
package fr.zalvilio.sanctuary26.itsalive.culinary;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum CulinaryAppliance implements StringRepresentable
{
    FRYING_PAN,
    COOKING_CAULDRON,
    KITCHEN_OVEN,
    FERMENTATION_BARREL;

    public static final EnumCodec<CulinaryAppliance> CODEC = StringRepresentable.fromEnum(CulinaryAppliance::values);

    @Override
    public String getSerializedName()
    {
        return name().toLowerCase(Locale.ROOT);
    }
}
