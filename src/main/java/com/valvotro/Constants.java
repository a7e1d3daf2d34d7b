/*
 * Shared game settings: fixed values for the 20-cell area and for storage, plus screen and grid
 * values that stay zero until Assets.load fills them in.
 */
package com.valvotro;

public class Constants
{
	public final static String PUB_ID = "YOUR_PUBLISHER_ID";
	public final static String PUB_ID2 = "YOUR_PUBLISHER_ID_2";
	public static final int AREA_SIZE = 20;		// area is 20x20
	public static final float MOTION_INTERVAL = 0.55f;
	public static final String PREFERENCES = "ValvoTro";

	/**
	 * Scene-pixel position of the grid's top-left cell.
	 */
	public static int CELLX0 = 0;
	public static int CELLY0 = 0;
	public static int CELL_SIZE = 0;  // width of cell image
	
	public static int BOMB_THRESHOLD = 800;

	public static int REAL_WIDTH = 0;
	public static int REAL_HEIGHT = 0;

	public static int SCENE_WIDTH = 0;
	public static int SCENE_HEIGHT = 0;

	public static float SCENE_ASPECT_RATIO = 0f;
}
