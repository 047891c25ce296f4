/*
 * Shares one canvas whose loop is stopped, so each test calls advance and keyPressed itself, in
 * its own thread. Cells are indexed column + row x 12. place overwrites the current piece's fields
 * without any check, and newGame before each test clears the board, score, lines and level.
 */
package tetris;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest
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

	private void place(int type, int rotation, int x, int y)
	{
		canvas.curPieceType = type;
		canvas.curPieceRotation = rotation;
		canvas.curPieceX = x;
		canvas.curPieceY = y;
	}

	/**
	 * One tick after the drop interval has passed.
	 */
	private void step()
	{
		// Zero is long past, so this single advance either moves the piece down a row or lands it.
		canvas.curPieceDropTime = 0;
		canvas.advance();
	}

	@Test
	public void pieceFallsARowOnceItsIntervalHasPassed()
	{
		place(4, 0, 4, 0);
		// At level 1 the interval is 1000 - 80 = 920 ms, so 850 ms is too soon and 920 ms is
		// enough.
		canvas.curPieceDropTime = System.currentTimeMillis() - 850;
		canvas.advance();
		assertEquals(0, canvas.curPieceY);
		canvas.curPieceDropTime = System.currentTimeMillis() - 920;
		canvas.advance();
		assertEquals(1, canvas.curPieceY);
		// 1000 - 5 * 80 ms at level 5
		canvas.level = 5;
		canvas.curPieceDropTime = System.currentTimeMillis() - 600;
		canvas.advance();
		assertEquals(2, canvas.curPieceY);
	}

	@Test
	public void pieceLandsOnTheFloorAndOnABlock()
	{
		place(0, 0, 4, 20);
		canvas.curPieceColor = 3;
		int nextType = canvas.nextPieceType;
		int nextColor = canvas.nextPieceColor;
		step();
		// Landing copies the piece's colour into the board, deals the next piece at row 0 and
		// scores 10 x level.
		assertEquals(3, canvas.board[4 + 20 * 12]);
		assertEquals(3, canvas.board[5 + 21 * 12]);
		assertEquals(nextType, canvas.curPieceType);
		assertEquals(nextColor, canvas.curPieceColor);
		assertEquals(0, canvas.curPieceY);
		assertEquals(10, canvas.score);

		// The block at row 10 stops the type-4 piece with rows 6 to 9 filled. Landing at level 2
		// adds 20, so the score goes from 10 to 30.
		canvas.board[7 + 10 * 12] = 1;
		place(4, 0, 7, 6);
		canvas.curPieceColor = 8;
		canvas.level = 2;
		step();
		assertEquals(8, canvas.board[7 + 9 * 12]);
		assertEquals(8, canvas.board[7 + 6 * 12]);
		assertEquals(30, canvas.score);
	}

	@Test
	public void wheelMovesThePieceUntilAWallOrABlock()
	{
		place(0, 0, 0, 5);
		// Raw key code 1 moves the piece left and 6 moves it right; at column 0 the wall blocks
		// the move.
		canvas.keyPressed(1);
		assertEquals(0, canvas.curPieceX);
		canvas.keyPressed(6);
		assertEquals(1, canvas.curPieceX);
		// A block at (3, 6) blocks the move to column 2 and keeps the piece at column 1.
		canvas.board[3 + 6 * 12] = 2;
		canvas.keyPressed(6);
		assertEquals(1, canvas.curPieceX);

		place(0, 0, 10, 5);
		canvas.keyPressed(6);
		// At column 10 the piece already reaches column 11, the last one.
		assertEquals(10, canvas.curPieceX);
		canvas.keyPressed(1);
		assertEquals(9, canvas.curPieceX);
	}

	@Test
	public void gameBTurnsThePieceUnlessTheTurnIsBlocked()
	{
		int gameB = canvas.getKeyCode(Canvas.GAME_B);
		place(4, 0, 4, 5);
		canvas.keyPressed(gameB);
		assertEquals(1, canvas.curPieceRotation);
		canvas.keyPressed(gameB);
		assertEquals(0, canvas.curPieceRotation);

		place(4, 0, 10, 5);
		// At column 10 the turned piece does not fit, so rotation stays 0.
		canvas.keyPressed(gameB);
		assertEquals(0, canvas.curPieceRotation);
	}

	@Test
	public void gameAHeldDropsFastUntilReleased()
	{
		int gameA = canvas.getKeyCode(Canvas.GAME_A);
		place(4, 0, 4, 0);
		canvas.keyPressed(gameA);
		// While GAME_A is held, 60 ms is enough for a drop; once it is released, it is not.
		canvas.curPieceDropTime = System.currentTimeMillis() - 60;
		canvas.advance();
		assertEquals(1, canvas.curPieceY);
		canvas.keyReleased(gameA);
		canvas.curPieceDropTime = System.currentTimeMillis() - 60;
		canvas.advance();
		assertEquals(1, canvas.curPieceY);
	}

	@Test
	public void aBlockInTheTopRowStartsANewGame()
	{
		canvas.score = 500;
		canvas.lines = 12;
		canvas.level = 2;
		canvas.board[5] = 4;
		canvas.board[3 + 15 * 12] = 4;
		// With a fresh drop time the piece does not move, so the reset comes from the top-row
		// block alone.
		canvas.curPieceDropTime = System.currentTimeMillis();
		canvas.advance();
		assertEquals(60, canvas.board[5]);
		assertEquals(60, canvas.board[3 + 15 * 12]);
		assertEquals(0, canvas.score);
		assertEquals(0, canvas.lines);
		assertEquals(1, canvas.level);
	}

	/**
	 * Fills the given rows from column from to the right wall.
	 */
	private void fill(int from, int firstRow, int lastRow)
	{
		for(int row = firstRow; row <= lastRow; row++)
			for(int column = from; column < 12; column++)
				canvas.board[column + row * 12] = 1;
	}

	@Test
	public void rowsAboveAClearedRowComeDownWholeIncludingRowOne()
	{
		canvas.board[0 + 1 * 12] = 5;
		fill(2, 21, 21);
		place(0, 0, 0, 20);
		// The piece completes row 21. The row is removed, every row above moves down one, and row
		// 1 takes row 0's value, 60.
		step();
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
			// Fills columns 1 to 11 of the bottom rows; the upright type-4 piece at rows 18 to 21
			// fills column 0.
			fill(1, 22 - rows, 21);
			place(4, 0, 0, 18);
			step();
			// The score uses the level held before the lines are added. With 1 row, lines become 9
			// and level 1, yet the score is 20 + 2 x 200 = 420.
			assertEquals(20 + 2 * points[rows - 1], canvas.score);
			assertEquals(8 + rows, canvas.lines);
			// Level is lines / 10 + 1: 8 + 2 = 10 lines gives level 2.
			assertEquals((8 + rows) / 10 + 1, canvas.level);
		}
	}
}
