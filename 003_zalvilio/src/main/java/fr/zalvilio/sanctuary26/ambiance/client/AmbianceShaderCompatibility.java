/*
 * Reports whether an Iris shader pack is in use; the loaded-mod check runs first, so the Iris API
 * is only called when Iris is installed.
 */
package fr.zalvilio.sanctuary26.ambiance.client;

import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;

/** Client-only bridge to the optional Iris shader API. */
public final class AmbianceShaderCompatibility {
    private AmbianceShaderCompatibility() {
    }

    public static boolean isShaderPackActive() {
        return FabricLoader.getInstance().isModLoaded("iris")
                && IrisApi.getInstance().isShaderPackInUse();
    }
}
