// Stand-in for Minecraft 26.1.2's GoalSelector: each tick stops the running goals that can't go on, starts the
// others that can, then ticks the running ones (flags and priorities do not make goals wait for each other).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::priority));
    }

    public void removeGoal(Goal goal) {
        goals.removeIf(wrapped -> {
            if (wrapped.goal == goal && wrapped.running) {
                goal.stop();
            }
            return wrapped.goal == goal;
        });
    }

    public void tick() {
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.running && !wrapped.goal.canContinueToUse()) {
                wrapped.running = false;
                wrapped.goal.stop();
            } else if (!wrapped.running && wrapped.goal.canUse()) {
                wrapped.running = true;
                wrapped.goal.start();
            }
            if (wrapped.running) {
                wrapped.goal.tick();
            }
        }
    }

    /** The goals that run now. */
    public List<Goal> getRunningGoals() {
        return goals.stream().filter(wrapped -> wrapped.running).map(wrapped -> wrapped.goal).toList();
    }

    private static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        private int priority() {
            return priority;
        }
    }
}
