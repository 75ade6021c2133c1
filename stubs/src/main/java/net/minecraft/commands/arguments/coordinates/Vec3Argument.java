// Stand-in for Minecraft 26.1.2's Vec3Argument: three coordinates, each a number or ~ (relative to the source's position, with an offset); whole x and z numbers name the block's centre.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Vec3Argument.Coordinates> {
    private Vec3Argument() {
    }

    public static Vec3Argument vec3() {
        return new Vec3Argument();
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        Coordinates coordinates = context.getArgument(name, Coordinates.class);
        Vec3 origin = context.getSource().getPosition();
        return new Vec3(coordinates.relative()[0] ? origin.x + coordinates.x() : coordinates.x(),
                coordinates.relative()[1] ? origin.y + coordinates.y() : coordinates.y(),
                coordinates.relative()[2] ? origin.z + coordinates.z() : coordinates.z());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] values = new double[3];
        boolean[] relative = new boolean[3];
        for (int axis = 0; axis < 3; axis++) {
            if (axis > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader);
                }
                reader.skip();
            }
            String word = reader.readUnquotedString();
            // Only ~ marks a coordinate as relative here; the game also takes ^ (local, along the
            // source's facing), which fails here as an invalid coordinate.
            relative[axis] = word.startsWith("~");
            String number = relative[axis] ? word.substring(1) : word;
            try {
                values[axis] = number.isEmpty() && relative[axis] ? 0.0D : Double.parseDouble(number);
            } catch (NumberFormatException exception) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Invalid coordinate '" + word + "'", reader);
            }
            if (!relative[axis] && axis != 1 && !number.contains(".")) {
                values[axis] += 0.5D;
            }
        }
        return new Coordinates(values[0], values[1], values[2], relative);
    }

    /** The parsed coordinates, each absolute or relative. */
    public record Coordinates(double x, double y, double z, boolean[] relative) {
    }
}
