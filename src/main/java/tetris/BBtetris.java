/*
 * Runs the game as a MIDlet whose canvas gets the Play, About and Exit commands, with this class
 * as their listener. startApp starts the canvas first, then a thread that calls advance over and
 * over while running is true. The commands only set mainCanvas's static go and about flags, or end
 * the MIDlet, so the loop keeps running on every screen.
 */
package tetris;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: puts the Play, About and Exit commands on the canvas and runs the game loop, which
 * calls advance until destroyApp ends it.
 */
public class BBtetris extends MIDlet implements CommandListener, Runnable
{
	mainCanvas myCanvas;
	Command playCommand, aboutCommand, exitCommand;
	Thread myThread;
	boolean running;

	public BBtetris()
	{
		myCanvas = new mainCanvas(this);
		playCommand = new Command("Play", Command.SCREEN, 1);
		aboutCommand = new Command("About", Command.SCREEN, 2);
		exitCommand = new Command("Exit", Command.EXIT, 1);
		myCanvas.addCommand(playCommand);
		myCanvas.addCommand(aboutCommand);
		myCanvas.addCommand(exitCommand);
		myCanvas.setCommandListener(this);
	}

	protected void startApp()
	{
		myCanvas.start();
		// Set before the thread starts, so the loop's first check already sees true.
		running = true;
		myThread = new Thread(this);
		myThread.start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		// The loop stops only after the advance in progress returns; nothing here waits for the
		// thread.
		running = false;
	}

	public void run()
	{
		while(running)
		{
			myCanvas.advance();
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		if(c == playCommand)
		{
			// Play leaves about as it was.
			mainCanvas.go = true;
		}
		if(c == aboutCommand)
		{
			mainCanvas.go = false;
			mainCanvas.about = true;
		}
		if(c == exitCommand)
		{
			destroyApp(true);
			notifyDestroyed();
		}
	}
}
