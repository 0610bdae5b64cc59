package com.bribenix.ingame;

/**
 * Patterns of a possible move. Row n gives the row offsets (I_TYPE) and the column offsets
 * (J_TYPE) of two partner cells that, with the gem at 0,0, stand one swap away from a line of
 * three in a row. Exchanging the two tables gives the same patterns for a column.
 */
public class MathType {
	public static final int[][] I_TYPE = { { -1, -1 }, { -1, 0 }, { -1, -1 }, { -1, 0 }, { -1, 0 },
			{ -1, -1 }, { -1, 0 }, { -1, 0 }, { -1, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 1 }, { 0, 0 },
			{ 0, 1 }, { 0, 1 }, { 0, 0 }, { 0, 1 }, { 0, 1 }, { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 1 },
			{ 1, 1 } };
	public static final int[][] J_TYPE = { { -2, -1 }, { -2, -1 }, { -1, 1 }, { -1, -2 }, { -1, 1 },
			{ 1, 2 }, { 1, -1 }, { 1, 2 }, { 2, 1 }, { -3, -2 }, { -3, -1 }, { -2, 1 }, { -2, -1 },
			{ -1, 2 }, { -1, -2 }, { -1, 1 }, { 1, 3 }, { 1, -1 }, { 1, 2 }, { 2, 3 }, { 2, 1 },
			{ -2, -1 }, { -1, 1 }, { 1, 2 } };
}
