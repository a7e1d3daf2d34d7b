/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** A group that lays its cells out in rows and columns, centred in its size. */
public class Table extends Group {
	public static class Cell {
		Actor actor;
		float padTop, padLeft, padBottom, padRight, spaceLeft;
		int align, colspan = 1;
		boolean expandX;

		public Cell padBottom (float pad) {
			padBottom = pad;
			return this;
		}

		public Cell pad (float top, float left, float bottom, float right) {
			padTop = top;
			padLeft = left;
			padBottom = bottom;
			padRight = right;
			return this;
		}

		public Cell left () {
			align = -1;
			return this;
		}

		public Cell right () {
			align = 1;
			return this;
		}

		public Cell spaceLeft (float space) {
			spaceLeft = space;
			return this;
		}

		public Cell colspan (int colspan) {
			this.colspan = colspan;
			return this;
		}

		public Cell expandX () {
			expandX = true;
			return this;
		}
	}

	private final List<List<Cell>> rows = new ArrayList<List<Cell>>();
	private final List<Cell> rowDefaults = new ArrayList<Cell>();

	public Table (float width, float height) {
		this(null, width, height);
	}

	public Table (String name, float width, float height) {
		super(name);
		this.width = width;
		this.height = height;
	}

	/** Starts a row; the cell returned holds the defaults of the row's cells. */
	public Cell row () {
		rows.add(new ArrayList<Cell>());
		Cell defaults = new Cell();
		rowDefaults.add(defaults);
		return defaults;
	}

	public Cell add (Actor actor) {
		if (rows.isEmpty()) row();
		Cell defaults = rowDefaults.get(rowDefaults.size() - 1);
		// Only the four pads are copied from the row's default cell, so alignment, spaceLeft,
		// colspan and expandX set on it have no effect. In TableLayout, all of a row's defaults
		// apply to the cells added to it.
		Cell cell = new Cell().pad(defaults.padTop, defaults.padLeft, defaults.padBottom, defaults.padRight);
		cell.actor = actor;
		rows.get(rows.size() - 1).add(cell);
		addActor(actor);
		return cell;
	}

	private void layout () {
		List<Float> columnWidths = new ArrayList<Float>();
		List<Boolean> expands = new ArrayList<Boolean>();
		float[] rowHeights = new float[rows.size()];
		for (int r = 0; r < rows.size(); r++) {
			int column = 0;
			for (Cell cell : rows.get(r)) {
				while (columnWidths.size() <= column) {
					columnWidths.add(0f);
					expands.add(false);
				}
				float w = cell.padLeft + cell.spaceLeft + cell.actor.width + cell.padRight;
				// A cell spanning several columns never widens them here, so its actor can be
				// wider than the columns it covers. TableLayout spreads a spanning cell's width
				// over its columns.
				if (cell.colspan == 1) columnWidths.set(column, Math.max(columnWidths.get(column), w));
				if (cell.expandX) expands.set(column, true);
				rowHeights[r] = Math.max(rowHeights[r], cell.padTop + cell.actor.height + cell.padBottom);
				column += cell.colspan;
			}
		}
		float totalWidth = 0, totalHeight = 0;
		for (float w : columnWidths)
			totalWidth += w;
		for (float h : rowHeights)
			totalHeight += h;
		int expanding = 0;
		for (boolean expand : expands)
			if (expand) expanding++;
		if (expanding > 0 && totalWidth < width) {
			float extra = (width - totalWidth) / expanding;
			for (int c = 0; c < columnWidths.size(); c++)
				if (expands.get(c)) columnWidths.set(c, columnWidths.get(c) + extra);
			totalWidth = width;
		}
		float top = (height + totalHeight) / 2;
		for (int r = 0; r < rows.size(); r++) {
			float left = (width - totalWidth) / 2;
			int column = 0;
			for (Cell cell : rows.get(r)) {
				float cellWidth = 0;
				for (int c = column; c < column + cell.colspan && c < columnWidths.size(); c++)
					cellWidth += columnWidths.get(c);
				float start = left + cell.padLeft + cell.spaceLeft, end = left + cellWidth - cell.padRight;
				Actor actor = cell.actor;
				actor.x = cell.align < 0 ? start : cell.align > 0 ? end - actor.width : (start + end - actor.width) / 2;
				float bottom = top - rowHeights[r] + cell.padBottom, ceiling = top - cell.padTop;
				actor.y = (bottom + ceiling - actor.height) / 2;
				left += cellWidth;
				column += cell.colspan;
			}
			top -= rowHeights[r];
		}
	}

	public void act (float delta) {
		layout();
		super.act(delta);
	}

	public void draw (Graphics2D g, float parentAlpha) {
		layout();
		super.draw(g, parentAlpha);
	}

	public Actor hit (float px, float py) {
		layout();
		return super.hit(px, py);
	}
}
