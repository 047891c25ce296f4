package tetris;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet as the handset does, in MicroEmulator's headless mode, and waits for
 * the canvas's first paint.
 */
class Handset
{
	static BBtetris start() throws Exception
	{
		Headless.main(new String[] {"--appclassloader", "system", "tetris.BBtetris"});
		BBtetris midlet = (BBtetris)MIDletBridge.getCurrentMIDlet();
		for(int i = 0; i < 500 && !midlet.myCanvas.myInitialized; i++)
			Thread.sleep(10);
		return midlet;
	}

	/**
	 * Starts the MIDlet and ends its loop, so that the test alone drives the canvas.
	 */
	static mainCanvas startWithoutLoop() throws Exception
	{
		BBtetris midlet = start();
		midlet.running = false;
		midlet.myThread.join();
		return midlet.myCanvas;
	}
}
