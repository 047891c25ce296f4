/*
 * Starts the real MIDlet once, headless, and stops its loop so that nothing else touches the
 * canvas. The tests then check the layout and the fresh board, and paint three screens into a 176
 * x 176 image. The static go and about flags choose which screen is painted, so each test sets
 * them before it paints.
 */
package tetris;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BBtetrisTest
{
	static mainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception
	{
		canvas = Handset.startWithoutLoop();
	}

	@Test
	public void startLaysOutFromTheClipAndDealsAGame()
	{
		assertSame(canvas, Display.getDisplay(canvas.myTetris).getCurrent());
		// The default device's clip is 176 x 176: 176 / 180 x 7 and 176 / 177 x 5.
		assertEquals(6, canvas.blockWidth);
		assertEquals(4, canvas.blockHeight);
		// The same formulas with a 240 x 260 clip: 240 x 65536 / 180 = 87381, times 7 is 611667,
		// which is 9 whole; 260 / 177 x 5 = 7.34, which gives 7.
		assertEquals(9, new Float(new Float(240).Div(180L)).Mul(7L).toLong());
		assertEquals(7, new Float(new Float(260).Div(177L)).Mul(5L).toLong());
		// 12 columns by 23 rows: rows 0 to 21 start at 60 and row 22 holds 0.
		for(int i = 0; i < 12 * 23; i++)
			assertEquals(i < 12 * 22 ? 60 : 0, canvas.board[i]);
		assertEquals(1, canvas.level);
		assertEquals(0, canvas.score);
	}

	@Test
	public void titleScreenShowsTheLinesUnderTheLogo()
	{
		mainCanvas.go = false;
		mainCanvas.about = false;
		// The 40-pixel logo is centred, so the text starts under row 108.
		assertTrue(firstBlackRow(paint()) >= 106);
	}

	@Test
	public void aboutScreenShowsTheCreditsAtTheTop()
	{
		mainCanvas.go = false;
		mainCanvas.about = true;
		// Unlike the title screen, black pixels must appear within the top 30 rows.
		int row = firstBlackRow(paint());
		assertTrue(row >= 0 && row < 30);
	}

	@Test
	public void playScreenShowsTheBoardAndTheNextPieceInItsBox()
	{
		mainCanvas.go = true;
		// A fixed next piece means a known shape lies over the box's centre pixel.
		canvas.nextPieceType = 0;
		canvas.nextPieceRotation = 0;
		int[] screen = paint();
		// The bottom-right corner pixel shows the background colour.
		assertEquals(0x7878ff, screen[176 * 176 - 1]);
		// One pixel inside the board's left edge, two rows above its bottom, must be black.
		assertEquals(0, screen[canvas.boardX + 1 + (canvas.boardY + canvas.boardHeight - 2) * 176]);
		assertEquals(0, screen[canvas.boardNextX + 1 + (canvas.boardNextY + 1) * 176]);
		int centre = canvas.boardNextX + canvas.boardNextWidth / 2
			+ (canvas.boardNextY + canvas.boardNextHeight / 2) * 176;
		assertNotEquals(0, screen[centre]);
	}

	private static int[] paint()
	{
		Image image = Image.createImage(176, 176);
		canvas.paint(image.getGraphics());
		int[] pixels = new int[176 * 176];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 176);
		// Drops the alpha byte, so the checks compare RGB alone.
		for(int i = 0; i < pixels.length; i++)
			pixels[i] &= 0xffffff;
		return pixels;
	}

	private static int firstBlackRow(int[] pixels)
	{
		for(int i = 0; i < pixels.length; i++)
			if(pixels[i] == 0)
				return i / 176;
		return -1;
	}
}
