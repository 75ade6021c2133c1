// Stand-in for Minecraft 26.1.2's TagValueOutput: a ValueOutput written to be kept as a tag (an item's block entity data).
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.ProblemReporter;

public class TagValueOutput extends ValueOutput {
    private TagValueOutput() {
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput();
    }
}
