// Stand-in for Minecraft 26.1.2's Options: the vanilla key mappings and the few options the mods read.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class Options {
    /** An option's caption with its value, e.g. for a slider. */
    public static net.minecraft.network.chat.Component genericValueLabel(net.minecraft.network.chat.Component caption,
            net.minecraft.network.chat.Component value) {
        return net.minecraft.network.chat.Component.translatable("options.generic_value", caption, value);
    }

    // Key codes are GLFW's (W 87, A 65, S 83, D 68, left shift 340, space 32, left control 341, E 69; mouse left 0, right 1,
    // middle 2; F5 294).
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(Identifier.withDefaultNamespace("movement"));
    private static final KeyMapping.Category GAMEPLAY = KeyMapping.Category.register(Identifier.withDefaultNamespace("gameplay"));
    private static final KeyMapping.Category INVENTORY = KeyMapping.Category.register(Identifier.withDefaultNamespace("inventory"));
    private static final KeyMapping.Category MISC = KeyMapping.Category.register(Identifier.withDefaultNamespace("misc"));

    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, GAMEPLAY);
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, INVENTORY);
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, 2, GAMEPLAY);
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", 294, MISC);
    /** The vanilla mappings above; the host adds the mods' mappings to its own list. */
    public final List<KeyMapping> keyMappings = List.of(keyUp, keyLeft, keyDown, keyRight, keyShift, keyJump, keySprint,
            keyAttack, keyUse, keyInventory, keyPickItem, keyTogglePerspective);

    private final OptionInstance<Integer> renderDistance = new OptionInstance<>("options.renderDistance", 12);
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /** The volume a sound of this source plays at; the stand-in has no volume sliders, so every source plays at 1.0. */
    public float getFinalSoundSourceVolume(SoundSource source) {
        return 1.0F;
    }
}
