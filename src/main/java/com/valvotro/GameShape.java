/*
 * One falling piece on the 20x20 grid, made of three parts: a boolean mask of its filled cells
 * (4x4, or 1x1 for the bomb), its grid position, and a scene2d Group holding one image per filled
 * cell. Moves shift the position and the existing images by one cell. Rotations rewrite the mask,
 * test it against the borders and the shared stock grid, roll back on collision, and rebuild the
 * images. load() sets isMain; main shapes are drawn opaque and others at 20% alpha.
 */
package com.valvotro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actors.Image;

import java.util.List;
import java.util.Random;

public class GameShape
{
	public enum ShapeType
	{
		line, square, rightL, leftL, pyramide, leftZ, rightZ, bomb
	};

	public ShapeType type;
	public Group image;
	public int color;
	public int x;
	public int y;
	public int width;
	public int height;
	/**
	 * Indexed [row][col], that is, as offsets down and right from the shape's y and x.
	 */
	public boolean[][] cells;
	public boolean isMain;
	private Random rnd = new Random();
	/**
	 * Shared grid of settled blocks, indexed [row][col], where -1 marks an empty cell; it is read
	 * only by the rotation check.
	 */
	private int[][] stock;

	public GameShape(ShapeType type, int[][] stock, boolean loadSaved)
	{
		this.type = type;
		// A random index from 0 to 4 into Assets.blocks, which holds five regions; a saved color
		// replaces it when loading.
		this.color = rnd.nextInt(5); // block colors
		this.x = 8;
		this.y = this.x;
		this.stock = stock;
		this.isMain = false;

		// load() runs before the mask is built, so the saved type decides the shape's size and
		// default cells.
		if (loadSaved)
			this.load();

		switch (this.type)
		{
		case line:
		case square:
		case rightL:
		case leftL:
		case pyramide:
		case leftZ:
		case rightZ:
			this.height = 4;
			this.width = 4;
			break;
		case bomb:
			this.height = 1;
			this.width = 1;
			break;
		}

		cells = new boolean[this.width][this.height];

		clearCells(cells);

		switch (this.type)
		{
		case line:
			for (int i = 0; i < 4; i++)
				cells[0][i] = true;
			break;
		case square:
			for (int i = 0; i < 2; i++)
				for (int j = 0; j < 2; j++)
					cells[i][j] = true;
			break;
		case rightL:
			for (int i = 0; i < 3; i++)
				cells[0][i] = true;
			cells[1][2] = true;
			break;
		case leftL:
			for (int i = 0; i < 3; i++)
				cells[0][i] = true;
			cells[1][0] = true;
			break;
		case pyramide:
			for (int i = 0; i < 3; i++)
				cells[1][i] = true;
			cells[0][1] = true;
			break;
		case leftZ:
			cells[0][0] = true;
			cells[1][0] = true;
			cells[1][1] = true;
			cells[2][1] = true;

			break;
		case rightZ:
			cells[0][1] = true;
			cells[1][0] = true;
			cells[1][1] = true;
			cells[2][0] = true;
			break;
		case bomb:
			cells[0][0] = true;
			break;
		}

		// A loaded shape takes back the cells it was saved with, turned as it was.
		if (this.isMain)
			loadCells();

		this.image = new Group("Shape");
		this.image.touchable = false;

		// set scale params for all
		this.image.originX = Constants.SCENE_WIDTH / 2;
		this.image.originY = Constants.SCENE_HEIGHT / 2;

		makeImage();
	}

	public void save()
	{
		Preferences pref = Gdx.app.getPreferences(Constants.PREFERENCES);
		pref.putInteger("ShapeType", type.ordinal());
		pref.putInteger("ShapeColor", this.color);
		pref.putInteger("ShapeX", this.x);
		pref.putInteger("ShapeY", this.y);
		// Writes the mask row by row as '0'/'1' characters, 16 for a 4x4 shape; the starting line
		// shape, for example, saves as 1111 followed by twelve 0s.
		String savedCells = "";
		for (int i = 0; i < this.height; i++)
			for (int j = 0; j < this.width; j++)
				savedCells += cells[i][j] ? "1" : "0";
		pref.putString("ShapeCells", savedCells);
	}

	public void load()
	{
		Preferences pref = Gdx.app.getPreferences(Constants.PREFERENCES);
		this.type = ShapeType.values()[pref.getInteger("ShapeType")];
		this.color = pref.getInteger("ShapeColor");
		this.x = pref.getInteger("ShapeX");
		this.y = pref.getInteger("ShapeY");
		// Setting isMain makes the constructor call loadCells afterwards and makes setAlpha draw
		// the shape opaque.
		this.isMain = true;
	}

	private void loadCells()
	{
		Preferences pref = Gdx.app.getPreferences(Constants.PREFERENCES);
		String savedCells = pref.getString("ShapeCells");
		for (int n = 0; n < savedCells.length(); n++)
			cells[n / this.width][n % this.width] = savedCells.charAt(n) == '1';
	}

	private void makeImage()
	{
		this.image.clear();

		float x0, y0;

		switch (this.type)
		{
		case line:
		case square:
		case rightL:
		case leftL:
		case pyramide:
		case leftZ:
		case rightZ:
			for (int row = 0; row < this.height; row++)
			{
				// Rows go down the screen from CELLY0 and columns go right from CELLX0; x = 8 with
				// col = 1, for example, puts the block at CELLX0 + 9 cells.
				y0 = Constants.CELLY0 - (y + row) * Constants.CELL_SIZE;
				for (int col = 0; col < this.width; col++)
				{
					x0 = Constants.CELLX0 + (x + col) * Constants.CELL_SIZE;
					if (this.cells[row][col])
					{
						Image imgCell = new Image("Cell" + String.valueOf(row) + String.valueOf(col), Assets.blocks[color]);
						imgCell.x = x0;
						imgCell.y = y0;
						image.addActor(imgCell);
					}
				}
			}
			break;
		case bomb:
			Image imgBomb = new Image ("Bomb", Assets.gameAtlas.findRegion("bomb"));
			imgBomb.x = Constants.CELLX0 + x * Constants.CELL_SIZE;
			imgBomb.y = Constants.CELLY0 - y * Constants.CELL_SIZE;
			image.addActor(imgBomb);		
			break;
		}

		setAlpha();
	}

	private void setAlpha()
	{
		float alpha;
		// Non-main shapes get 0.2 alpha and the main shape full alpha; FadeTo with zero duration
		// applies it at once to every block image.
		if (!isMain)
			alpha = 0.2f;
		else
			alpha = 1f;
		List<Actor> actors = image.getActors();
		for (Actor actor : actors)
		{
			FadeTo action = FadeTo.$(alpha, 0f);
			actor.action(action);
		}
	}

	public void clearCells(boolean[][] cellsToClear)
	{
		for (int i = 0; i < this.height; i++)
			for (int j = 0; j < this.width; j++)
				cellsToClear[i][j] = false;
	}

	public void moveDown()
	{
		// Grid y grows downward while scene y grows upward, so moving down adds to y but lowers
		// each image by one cell; the images are shifted rather than rebuilt.
		y++;
		List<Actor> actors = image.getActors();
		for (Actor actor : actors)
			actor.y -= Constants.CELL_SIZE;
		setAlpha();
	}

	public void moveUp()
	{
		y--;
		List<Actor> actors = image.getActors();
		for (Actor actor : actors)
			actor.y += Constants.CELL_SIZE;
		setAlpha();
	}

	public void moveLeft()
	{
		x--;
		List<Actor> actors = image.getActors();
		for (Actor actor : actors)
			actor.x -= Constants.CELL_SIZE;
		setAlpha();
	}

	public void moveRight()
	{
		x++;
		List<Actor> actors = image.getActors();
		for (Actor actor : actors)
			actor.x += Constants.CELL_SIZE;
		setAlpha();
	}

	private boolean checkRotatePossibility()
	{
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++)
				if (cells[i][j])
				{
					// A filled cell outside the 0..19 area, or over a stock cell holding anything
					// but -1, blocks the rotation.
					if ((y + i > Constants.AREA_SIZE - 1) || (x + j > Constants.AREA_SIZE - 1) || y + i < 0 || x + j < 0)
						return false;
					if (i < 0 || i > Constants.AREA_SIZE - 1 || j < 0 || j > Constants.AREA_SIZE - 1)
						continue;

					if (stock[y + i][x + j] != -1)
						return false;
				}
		return true;
	}

	/**
	 * Returns a copy of the current mask so a rotation can be undone if checkRotatePossibility
	 * fails.
	 */
	private boolean[][] pushCells()
	{
		// save cells
		boolean[][] tempCells = new boolean[width][height];
		clearCells(tempCells);
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++)
				tempCells[i][j] = cells[i][j];

		return tempCells;
	}

	public void rotateCCW()
	{
		if (type == ShapeType.bomb || type == ShapeType.square)
			return;

		boolean[][] tempCells = pushCells();

		switch (type)
		{
		case line:
			// A line counts as horizontal when [0][0] is set. It then becomes vertical in column
			// 1; otherwise it returns to row 0, so both rotation directions toggle between these
			// two poses.
			if (cells[0][0])
			{
				clearCells(cells);
				for (int j = 0; j < 4; j++)
					cells[j][1] = true;
			}
			else
			// horizontal
			{
				clearCells(cells);
				for (int j = 0; j < 4; j++)
					cells[0][j] = true;
			}
			// On collision the saved mask is copied back; makeImage runs either way, so the images
			// always match the cells.
			if (!checkRotatePossibility())
				for (int i = 0; i < 4; i++)
					for (int j = 0; j < 4; j++)
						cells[i][j] = tempCells[i][j];
			makeImage();
			return;

		case square:
			return;
		}

		// other shapes
		boolean[][] tempShape = new boolean[4][4];
		clearCells(tempShape);

		int tempRow = 0;
		// Counter-clockwise turn inside the top-left 3x3 box: new row r is old column 2 - r read
		// top to bottom. For example, rightL (row 111 plus [1][2]) becomes rows 110, 100, 100.
		for (int j = 2; j >= 0; j--)
		{
			for (int i = 0; i < 3; i++)
				tempShape[tempRow][i] = cells[i][j];
			tempRow++;
		}

		clearCells(cells);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				cells[i][j] = tempShape[i][j];

		if (!checkRotatePossibility())
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					cells[i][j] = tempCells[i][j];
		makeImage();
	}

	public void rotateCW()
	{
		if (type == ShapeType.bomb || type == ShapeType.square)
			return;

		// save shape!
		boolean[][] tempSavedShape = new boolean[4][4];
		clearCells(tempSavedShape);
		// save!
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				tempSavedShape[i][j] = cells[i][j];

		switch (type)
		{
		case line:
			if (cells[0][0])
			{
				clearCells(cells);
				for (int j = 0; j < 4; j++)
					cells[j][1] = true;
			}
			else
			// horizontal
			{
				clearCells(cells);
				for (int j = 0; j < 4; j++)
					cells[0][j] = true;
			}
			if (!checkRotatePossibility())
				for (int i = 0; i < 4; i++)
					for (int j = 0; j < 4; j++)
						cells[i][j] = tempSavedShape[i][j];
			makeImage();
			return;

		case square:
			return;
		}

		// other shapes
		boolean[][] tempShape = new boolean[4][4];
		clearCells(tempShape);

		int tempRow = 0;
		// Clockwise turn in the same 3x3 box: the first loop transposes and the second mirrors the
		// columns, so new [r][c] takes old [2 - c][r].
		for (int j = 0; j < 3; j++)
		{
			for (int i = 0; i < 3; i++)
				tempShape[tempRow][i] = cells[i][j];
			tempRow++;
		}

		clearCells(cells);
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				cells[i][2 - j] = tempShape[i][j];

		if (!checkRotatePossibility())
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++)
					cells[i][j] = tempSavedShape[i][j];
		makeImage();
	}
}
