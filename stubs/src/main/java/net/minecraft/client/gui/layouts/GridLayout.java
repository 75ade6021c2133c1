// Stand-in for Minecraft 26.1.2's GridLayout: keeps its children with their grid cells (row, column, spans); no arranging.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;

public class GridLayout implements Layout {
    public record Cell(LayoutElement child, int row, int column, int rows, int columns) {
    }

    private final List<Cell> cells = new ArrayList<>();

    public <T extends LayoutElement> T addChild(T child, int row, int column) {
        return addChild(child, row, column, 1, 1);
    }

    public <T extends LayoutElement> T addChild(T child, int row, int column, int rows, int columns) {
        cells.add(new Cell(child, row, column, rows, columns));
        return child;
    }

    public List<Cell> cells() {
        return cells;
    }
}
