/*
 * Names each cell of a 3x3x3 block grid by a column, row and depth, each 0 to 2, with a lowercase
 * name used when a part is written as a block state value. VaultStructure converts between these
 * coordinates and world positions around a center cell at (1,1,1).
 */
package fr.zalvilio.sanctuary26.anotherworld.vault;

import net.minecraft.util.StringRepresentable;

public enum VaultPart implements StringRepresentable {
    BACK_BOTTOM_LEFT("back_bottom_left", 0, 0, 0),
    BACK_BOTTOM_CENTER("back_bottom_center", 1, 0, 0),
    BACK_BOTTOM_RIGHT("back_bottom_right", 2, 0, 0),
    BACK_MIDDLE_LEFT("back_middle_left", 0, 1, 0),
    BACK_CENTER("back_center", 1, 1, 0),
    BACK_MIDDLE_RIGHT("back_middle_right", 2, 1, 0),
    BACK_TOP_LEFT("back_top_left", 0, 2, 0),
    BACK_TOP_CENTER("back_top_center", 1, 2, 0),
    BACK_TOP_RIGHT("back_top_right", 2, 2, 0),
    BOTTOM_LEFT("bottom_left", 0, 0, 1),
    BOTTOM_CENTER("bottom_center", 1, 0, 1),
    BOTTOM_RIGHT("bottom_right", 2, 0, 1),
    MIDDLE_LEFT("middle_left", 0, 1, 1),
    CENTER("center", 1, 1, 1),
    MIDDLE_RIGHT("middle_right", 2, 1, 1),
    TOP_LEFT("top_left", 0, 2, 1),
    TOP_CENTER("top_center", 1, 2, 1),
    TOP_RIGHT("top_right", 2, 2, 1),
    FRONT_BOTTOM_LEFT("front_bottom_left", 0, 0, 2),
    FRONT_BOTTOM_CENTER("front_bottom_center", 1, 0, 2),
    FRONT_BOTTOM_RIGHT("front_bottom_right", 2, 0, 2),
    FRONT_MIDDLE_LEFT("front_middle_left", 0, 1, 2),
    FRONT_CENTER("front_center", 1, 1, 2),
    FRONT_MIDDLE_RIGHT("front_middle_right", 2, 1, 2),
    FRONT_TOP_LEFT("front_top_left", 0, 2, 2),
    FRONT_TOP_CENTER("front_top_center", 1, 2, 2),
    FRONT_TOP_RIGHT("front_top_right", 2, 2, 2);

    private final String serializedName;
    /**
     * Column counts along the facing's clockwise side, row upward and depth along the facing, so
     * (1,1,2) is the cell VaultStructure returns as the controller.
     */
    private final int column;
    private final int row;
    private final int depth;

    VaultPart(String serializedName, int column, int row, int depth) {
        this.serializedName = serializedName;
        this.column = column;
        this.row = row;
        this.depth = depth;
    }

    public int column() {
        return column;
    }

    public int row() {
        return row;
    }

    public int depth() {
        return depth;
    }

    /**
     * Searches all 27 constants in order; a coordinate outside 0 to 2, such as (3,0,0), matches
     * none and throws IllegalArgumentException, which is how Formed.part fails on a position
     * outside the grid.
     */
    public static VaultPart at(int column, int row, int depth) {
        for (VaultPart part : values()) {
            if (part.column == column && part.row == row && part.depth == depth) {
                return part;
            }
        }
        throw new IllegalArgumentException("Invalid vault part: " + column + ", " + row + ", " + depth);
    }

    @Override
    public String getSerializedName() {
        return serializedName;
    }
}
