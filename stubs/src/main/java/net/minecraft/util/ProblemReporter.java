// Stand-in for Minecraft 26.1.2's ProblemReporter: where problems met while saving or loading go; DISCARDING drops them.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);
}
