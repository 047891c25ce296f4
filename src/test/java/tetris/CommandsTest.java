/*
 * Drives the live loop thread through the three commands and checks that Play lets the piece fall,
 * that About stops it and that Exit ends both the thread and the MIDlet.
 */
package tetris;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CommandsTest
{
	@Test
	public void playStartsTheLoopSteppingAboutStopsItAndExitEndsIt() throws Exception
	{
		BBtetris midlet = Handset.start();
		mainCanvas canvas = midlet.myCanvas;
		midlet.commandAction(midlet.playCommand, canvas);
		assertTrue(mainCanvas.go);
		// A zero drop time lets the loop's next advance drop the piece; the wait below gives it up
		// to a second.
		canvas.curPieceDropTime = 0;
		for(int i = 0; i < 100 && canvas.curPieceY == 0; i++)
			Thread.sleep(10);
		assertEquals(1, canvas.curPieceY);

		midlet.commandAction(midlet.aboutCommand, canvas);
		assertFalse(mainCanvas.go);
		assertTrue(mainCanvas.about);
		// Gives any advance in progress time to finish before y is read.
		Thread.sleep(50);
		int y = canvas.curPieceY;
		canvas.curPieceDropTime = 0;
		Thread.sleep(200);
		assertEquals(y, canvas.curPieceY);

		midlet.commandAction(midlet.exitCommand, canvas);
		midlet.myThread.join(1000);
		assertFalse(midlet.myThread.isAlive());
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
