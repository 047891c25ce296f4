package tetris;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClearRowsTest
{
	static mainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		canvas = Handset.startWithoutLoop();
	}

	@Before
	public void newGame()
	{
		canvas.newGame();
		mainCanvas.go = true;
	}

	/**
	 * Fills the given rows from column from to the right wall, then lands the current piece.
	 */
	private void land(int type, int rotation, int x, int y, int from, int firstRow, int lastRow)
	{
		for(int row = firstRow; row <= lastRow; row++)
			for(int column = from; column < 12; column++)
				canvas.board[column + row * 12] = 1;
		canvas.curPieceType = type;
		canvas.curPieceRotation = rotation;
		canvas.curPieceX = x;
		canvas.curPieceY = y;
		canvas.curPieceDropTime = 0;
		canvas.advance();
	}

	@Test
	public void rowsAboveAClearedRowComeDownWholeIncludingRowOne()
	{
		canvas.board[0 + 1 * 12] = 5;
		land(0, 0, 0, 20, 2, 21, 21);
		assertEquals(60, canvas.board[0 + 1 * 12]);
		assertEquals(5, canvas.board[0 + 2 * 12]);
		assertEquals(1, canvas.lines);
	}

	@Test
	public void clearedRowsScoreByCountAndLevelFollowsLines()
	{
		int[] points = {200, 400, 750, 1000};
		for(int rows = 1; rows <= 4; rows++)
		{
			newGame();
			canvas.lines = 8;
			canvas.level = 2;
			land(4, 0, 0, 18, 1, 22 - rows, 21);
			assertEquals(20 + 2 * points[rows - 1], canvas.score);
			assertEquals(8 + rows, canvas.lines);
			assertEquals((8 + rows) / 10 + 1, canvas.level);
		}
	}
}
