/*
 * Runs a falling-block puzzle game on a MIDP Canvas: the first paint measures the screen, lays out
 * the playfield and starts a game, and later paints draw a logo, credits or game screen depending
 * on the static go and about flags. Game state lives in a flat row-major board array where 60
 * marks an empty cell and a row of 0s below the last visible row acts as the floor. Each advance
 * call repaints and, once the drop interval has passed, either moves the current piece down a row
 * or, when checkbelow reports contact, stamps it into the board with addPieceToBoard, promotes the
 * next piece and scores full rows in checkLines. keyPressed moves or rotates the piece and undoes
 * the change when checkOutOfBounds reports a collision. board, myRandom and the block sizes are
 * created in the first paint, so advance and keyPressed depend on a paint having happened first.
 */
package tetris;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds both the drawing and the game rules; paint, the key handlers and advance all read and
 * write the same fields below.
 */
public class mainCanvas extends Canvas
{
	/**
	 * Top-left corner of the clip seen on the first paint; the drawing calls also pass CORNER_X |
	 * CORNER_Y as their anchor value.
	 */
	static int CORNER_X, CORNER_Y;
	/**
	 * Screen size taken from the first paint's clip rectangle; width and height drive the layout,
	 * DISP_WIDTH and DISP_HEIGHT drive the block-size scaling.
	 */
	static int width,height,DISP_WIDTH,DISP_HEIGHT;
	Display myDisplay;
	BBtetris myTetris;
	/**
	 * While false, paint shows the logo or credits screen and advance leaves the game untouched;
	 * while true, paint draws the board and advance drops pieces.
	 */
	static boolean go;
	/**
	 * Chooses the credits screen when true and the centred logo screen when false, and only
	 * matters while go is false.
	 */
	static boolean about;
	/**
	 * Playfield width in cells, set to 12 on the first paint.
	 */
	int numBlocksX;
	/**
	 * Playfield height in visible rows, set to 22 on the first paint.
	 */
	int numBlocksY;
	Random myRandom;
	/**
	 * Set once the first paint has computed the layout and started a game; until then paint draws
	 * nothing.
	 */
	boolean myInitialized;
	Font FONT;

	/**
	 * level starts at 1 and is recomputed as lines / 10 + 1 after each landed piece.
	 */
	int score, lines, level;
	/**
	 * Row-major cells at index x + y * numBlocksX: 60 means empty and 0 to 9 is a block colour.
	 * Rows 0 to 21 are visible and row 22 holds 0s as the floor, giving 12 * 27 = 324 cells in
	 * all.
	 */
	int[] board;
	/**
	 * Set while GAME_A is held; it lets advance drop the piece every 50 ms regardless of level.
	 */
	boolean fastDrop;
	
	//Off-screen buffer used when the canvas isn't double buffered
	private boolean notBuffered;
    /**
     * Image the size of the first clip, created only when notBuffered is true; paint draws into a
     * fresh getGraphics of it and then copies it to the screen.
     */
    private Image imgDoubleBuffer;
    private Graphics doubleBuffer;

	
	//Current falling piece variables and callibration variables
	int curPieceX,	curPieceY, curPieceType, curPieceRotation, curPieceColor;
	/**
	 * Clock time in milliseconds of the last drop step or spawn; advance compares the current time
	 * with it to decide when the piece falls.
	 */
	public long curPieceDropTime;
	/**
	 * Preview piece shown in the Next box; its type and colour become the current piece's when the
	 * current one lands.
	 */
	int nextPieceX,	nextPieceY, nextPieceType, nextPieceRotation, nextPieceColor;
	/**
	 * Block width in pixels; each cell takes this plus 2 pixels horizontally, which leaves the gap
	 * between blocks.
	 */
	int blockWidth;
	/**
	 * Block height in pixels, with the same 2-pixel gap below each row.
	 */
	int blockHeight;
	/**
	 * Playfield rectangle in pixels, 2 pixels from the left edge and centred vertically.
	 */
	int boardX, boardY, boardWidth, boardHeight;
	/**
	 * Side column positions: the Next label and box are centred horizontally between the board's
	 * right edge and the screen's right edge.
	 */
	int wordNextX, boardNextX, boardNextWidth, boardNextY, boardNextHeight;
	/**
	 * Score, level and lines labels and values share that centre line and are stacked downward
	 * under the Next box.
	 */
	int wordLinesX, wordLevelX, wordScoreX, wordScoreY, wordLevelY, wordLinesY, scoreX, scoreY, levelX, levelY, linesX, linesY;
	
	/**
	 * Only records the display and midlet; layout and game state wait for the first paint, when
	 * the clip size is known.
	 */
	public mainCanvas(BBtetris midlet)
	{
		myDisplay = Display.getDisplay(midlet);
		myTetris = midlet;
		myInitialized = false;
		// go is static, so constructing a canvas returns every instance to the logo screen.
		go = false;
		notBuffered = false;
	}
	
	/**
	 * Makes this canvas the visible screen and asks for a paint, which on its first run performs
	 * the layout and calls newGame.
	 */
	void start()
	{
		myDisplay.setCurrent(this);
		repaint();
	}
	
	void reset()
	{
	}
	
	void flushKeys()
	{
	}
	
	/**
	 * The first call only measures the clip, builds the layout and starts a game without drawing
	 * anything; later calls draw one of three screens, into the off-screen image when the canvas
	 * is not double buffered.
	 */
	public void paint(Graphics g) 
	{
		// Holds the real screen Graphics while g points at the off-screen image; it stays null
		// without notBuffered and is only used under that flag.
		Graphics saved = null;
		if(!myInitialized)
		{
			//Initialize all canvas relative variables here
			if (!this.isDoubleBuffered()) 
			{
				//create a double buffering image if the paint image isnt already doulebuffered
			    notBuffered = true;
			}
			
			fastDrop = false;
			FONT = g.getFont();
			// The clip rectangle on the first paint is taken as the whole drawable area for all
			// later layout.
			CORNER_X = g.getClipX();
			CORNER_Y = g.getClipY();
			width = g.getClipWidth();
			height = g.getClipHeight();
			DISP_WIDTH = width;
			DISP_HEIGHT = height;
			
			// Size 8 is Font.SIZE_SMALL; the face and style of the default font are kept.
			FONT = Font.getFont(FONT.getFace(), FONT.getStyle(), 8);
			g.setFont(FONT);
			
			if (notBuffered) 
			{
				// Created once at the first clip size, so later paints reuse this buffer at that
				// size.
				imgDoubleBuffer = Image.createImage(width, height);
				doubleBuffer = imgDoubleBuffer.getGraphics();
			}
			
			numBlocksX = 12;
			numBlocksY = 22;
			// Seeded from the clock so each run deals a different piece sequence.
			myRandom = new Random(System.currentTimeMillis());
			// Block width scales with the clip width through the Float helper using 180 and 7; the
			// height below uses 177 and 5, and both end as an int after toLong.
			Float f1 = new Float(DISP_WIDTH).Div(180L);
			Float f2 = new Float(f1).Mul(7L);
			blockWidth = (int)f2.toLong();
			f1 = new Float(DISP_HEIGHT).Div(177L);
			f2 = new Float(f1).Mul(5L);
			blockHeight = (int)f2.toLong();
			// Cells sit blockWidth + 2 pixels apart, so with blockWidth 14 the board is 16 * 12 =
			// 192 pixels wide.
			boardWidth = (blockWidth + 2) * numBlocksX;
			// With blockHeight 10 the board is 12 * 22 = 264 pixels tall.
			boardHeight = (blockHeight + 2) * numBlocksY;
			boardX = 2;
			// 12 columns by 27 rows: the 22 visible rows, the floor row 22 and extra rows below
			// it.
			board = new int[numBlocksX * (numBlocksY + 5)];
			//Fill the row below the floor with colour 0
			for(int i = numBlocksX * (numBlocksY + 1); i < numBlocksX * (numBlocksY + 1) + numBlocksX; i++)
			{
				board[i] = 0;
			}
			// Centres the board vertically; a board taller than the clip gives a negative boardY
			// and is cut off at top and bottom.
			boardY = (height - boardHeight) / 2;
			// Each side item is centred on the midpoint of the space right of the board: with
			// width 320 and the board ending at 194 the midpoint is 194 + 126 / 2 = 257, and the
			// text starts half its string width before that.
			wordNextX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("Next") / 2;
			wordScoreX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("Score") / 2;
			wordLevelX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("Level") / 2;
			wordLinesX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("Lines") / 2;
			// The Next box holds 4 by 4 cells, the largest bounding box any piece type has.
			boardNextWidth = (blockWidth + 2) * 4;
			boardNextHeight = (blockHeight + 2) * 4;
			
			boardNextX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- boardNextWidth / 2;
			
			// Leaves one font line and 2 pixels at the top for the Next label, which is drawn at y
			// 0.
			boardNextY = 0 + FONT.getHeight() + 2;
			wordScoreY = boardNextY +  boardNextHeight + 2;
			// Score, level and lines are centred on sample strings of 6, 2 and 3 digits, so longer
			// numbers extend further right.
			scoreX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("000000") / 2;				
			// Each label and value sits one font height plus 2 pixels below the item above it.
			scoreY = wordScoreY + FONT.getHeight() + 2;
			wordLevelY = scoreY + FONT.getHeight() + 2;
			levelY = wordLevelY + FONT.getHeight() + 2;
			levelX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("00") / 2;
			wordLinesY = levelY + FONT.getHeight() + 2;
			linesY = wordLinesY + FONT.getHeight() + 2;
			linesX = boardX + boardWidth 
				+ ((width - (boardX + boardWidth)) / 2) 
				- FONT.stringWidth("000") / 2;
			
			// newGame fills board and deals the first pieces, so it has to follow the board
			// allocation and the random generator above.
			this.newGame();
			
			// From now on paint draws instead of measuring.
			myInitialized = true;
		}
		else
		{
			// The font is set again because each paint may receive a Graphics with default
			// settings.
			g.setFont(FONT);
			if (notBuffered)
			{
				//If that is the case set the graphichs object equal to the
				//images graphic object
				saved = g;
			    // A fresh Graphics of the off-screen image is taken each time, so its font has to
			    // be set again as well.
			    g = imgDoubleBuffer.getGraphics();
			    g.setFont(FONT);
			}
			
			if(!go)
			{
				if(about)
				{
					g.setColor(-1);
					g.fillRect(0, 0, width, height);
					
					//Draw the Tetris image at the top
					Image imgLogo = null;
					// If the image resource cannot be loaded, a message is drawn instead, the
					// buffer is still copied to the screen and the rest of the screen is skipped.
					try
					{
						imgLogo = Image.createImage("/BBTetris.png");
					}
					catch (IOException e)
					{
						g.setColor(0xff);  //Set the colour to blue
						g.drawString("Failed to load image!", 0, 0, Graphics.TOP | Graphics.LEFT);
						if(notBuffered)
							saved.drawImage(imgDoubleBuffer, 0, 0, CORNER_X | CORNER_Y);
						return;
					}
					
					// The logo sits at 5,5, and the credit lines below start at multiples of the
					// font height.
					g.drawImage(imgLogo, 5, 5, 0);
					
					g.setColor(0);  //Set the colour to black
					// Each line is centred by subtracting half its string width from the screen's
					// horizontal midpoint.
					g.drawString("Tetris", width / 2 - FONT.stringWidth("Tetris") / 2, 10 + FONT.getHeight() * 1, CORNER_X | CORNER_Y);
					g.drawString("By Sample Dev", width / 2 - FONT.stringWidth("by Sample Dev") / 2, FONT.getHeight() * 3, CORNER_X | CORNER_Y);
					g.drawString("Original Game By Alexey Pajitnov", width / 2 - FONT.stringWidth("Original Game By Alexey Pajitnov") / 2, FONT.getHeight() * 5, CORNER_X | CORNER_Y);
					g.drawString("Written by: Sam Example", width / 2 - FONT.stringWidth("Written by: Sam Example") / 2, FONT.getHeight() * 6, CORNER_X | CORNER_Y);
					g.drawString("Author's site: http://www.author-site.example", width / 2 - FONT.stringWidth("Author's site: http://www.author-site.example") / 2, FONT.getHeight() * 7, CORNER_X | CORNER_Y);

					g.drawString("Ported to BlackBerry by Chris Sample", width / 2 - FONT.stringWidth("Ported to BlackBerry by Chris Sample") / 2, FONT.getHeight() * 9, CORNER_X | CORNER_Y);
					g.drawString("Ported for www.guide-site.example", width / 2 - FONT.stringWidth("Ported for www.guide-site.example") / 2, FONT.getHeight() * 10, CORNER_X | CORNER_Y);
					
					g.drawString("Free For Non-Commercial Use", width / 2 - FONT.stringWidth("Free For Non-Commercial Use") / 2, FONT.getHeight() * 11, CORNER_X | CORNER_Y);
				}
				else if(!about)
				{
					g.setColor(-1);
					g.fillRect(0, 0, width, height);

					//Draw the Tetris image at the middle
					Image imgLogo = null;
					try
					{
						// The same load failure handling as the credits screen applies here.
						imgLogo = Image.createImage("/BBTetris_logo.png");
					}
					catch (IOException e)
					{
						g.setColor(0xff);  //Set the colour to blue
						g.drawString("Failed to load image!", 0, 0, Graphics.TOP | Graphics.LEFT);
						if(notBuffered)
							saved.drawImage(imgDoubleBuffer, 0, 0, CORNER_X | CORNER_Y);
						return;
					}
					
					// Centres the logo; with width 320 and a 200-pixel-wide image logoX is 60.
					int logoX = (width - imgLogo.getWidth()) / 2;
					int logoY = (height - imgLogo.getHeight()) / 2;
					
					g.drawImage(imgLogo, logoX, logoY, Graphics.TOP | Graphics.LEFT);
					
					g.setColor(0);  //Set the colour to black

					// The two text lines go directly under the logo, the second one font height
					// lower.
					g.drawString("Ver 1.", width / 2 - FONT.stringWidth("Ver 1.") / 2, ((height - imgLogo.getHeight()) / 2) + imgLogo.getHeight(), CORNER_X | CORNER_Y);
					g.drawString("Free For Non-Commercial Use", width / 2 - FONT.stringWidth("Free For Non-Commercial Use") / 2, ((height - imgLogo.getHeight()) / 2) + imgLogo.getHeight() + FONT.getHeight(), CORNER_X | CORNER_Y);
				}
			}
			else
			{
				g.setColor(2021161215);	//Background
				g.fillRect(0, 0, width, height);
				//Draw the game board, game pieces and the border
				g.setColor(0);
				g.fillRect(boardX, boardY, boardWidth, boardHeight);
				//Draw the Next label and box
				g.drawString("Next", wordNextX, 0, CORNER_X | CORNER_Y);
				
				g.fillRect(boardNextX, boardNextY, boardNextWidth, boardNextHeight);
				
				//Draw the Score area
				g.drawString("Score", wordScoreX, wordScoreY, CORNER_X | CORNER_Y);
				// The empty-string prefix turns the int into its decimal text.
				g.drawString("" + score, scoreX, scoreY, CORNER_X | CORNER_Y);
				
				//Draw the Level area				
				g.drawString("Level", wordLevelX, wordLevelY, CORNER_X | CORNER_Y);				
				g.drawString("" + level, levelX, levelY, CORNER_X | CORNER_Y);
				
				//Draw the Lines area
				g.drawString("Lines", wordLinesX, wordLinesY, CORNER_X | CORNER_Y);				
				g.drawString("" + lines, linesX, linesY, CORNER_X | CORNER_Y);
				
				//Draw the piece in the next window
				this.drawPiece(
					boardNextX + 
						((boardNextWidth - (this.getPieceWidth(nextPieceType, nextPieceRotation) 
							* (blockWidth+2))) / 2), 
					
					boardNextY + 
						((boardNextHeight - (this.getPieceHeight(nextPieceType, nextPieceRotation) 
							* (blockHeight+2))) / 2), 
					
					nextPieceType, 
					nextPieceRotation, 
					nextPieceColor, g);
				
				// The preview above is centred in the Next box by its bounding box: with
				// blockWidth 14 a 3-wide piece spans 48 of the 64-pixel box and starts 8 pixels
				// in. The falling piece uses the board's cell pitch, so cell column curPieceX maps
				// to boardX + curPieceX * (blockWidth + 2).
				this.drawPiece(boardX + curPieceX * (blockWidth + 2), boardY + curPieceY * (blockHeight + 2), curPieceType, curPieceRotation, curPieceColor, g);
				// Only rows 0 to 21 are drawn, so the floor row of 0s stays invisible; cells
				// holding 60 are skipped and show the black board behind them.
				for(int y = 0; y < numBlocksY; y++)
				{
					for(int x = 0; x < numBlocksX; x++)
					{
						if(board[y * numBlocksX + x] != 60)
							drawBlock(boardX + x * (blockWidth + 2), (boardY + y * (blockHeight + 2)), g, board[y * numBlocksX + x]);
					}
				}
			}
			
			// Copying the whole image in one call means an unbuffered screen only ever shows
			// finished frames.
			if(notBuffered)
			{
				//If a buffered image was created draw the buffer to the screen
				saved.drawImage(imgDoubleBuffer, 0, 0, CORNER_X | CORNER_Y);
			}
		}
	}
	
	/**
	 * Draws the four blocks of a piece whose bounding box starts at pixel x, y, with each cell
	 * offset a multiple of the pitch blockWidth + 2. For every type and rotation the cells match
	 * the ones addPieceToBoard writes, and a pair with no case, such as type 0 with rotation 1,
	 * draws nothing.
	 */
	private void drawPiece(int x,int y,int type,int rot,int col, Graphics g)
	{
		//Yes this seems to be a large brute force way to do this but it works :)
		if(type == 0 && rot == 0)
		{
			drawBlock(x, y, g, col);
			drawBlock(x + blockWidth + 2, y, g, col);
			drawBlock(x, y + blockHeight + 2, g, col);
			drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
		}
		// Cells as (column,row) offsets: rotation 0 fills (0,0), (1,0), (1,1), (2,1); rotation 1
		// fills (1,0), (1,1), (0,1), (0,2).
		if(type == 1)
		{
			if(rot == 0)
			{
				drawBlock(x, y, g, col);
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + (blockWidth+2) * 2, y + blockHeight + 2, g, col);
			}
			if(rot == 1)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x, y + (blockHeight+2) * 2, g, col);
			}
		}
		// Rotation 0 fills (1,0), (2,0), (0,1), (1,1); rotation 1 fills (0,0), (0,1), (1,1),
		// (1,2).
		if(type == 2)
		{
			if(rot == 0)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x + (blockWidth+2) * 2, y, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
			}
			if(rot == 1)
			{
				drawBlock(x, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + (blockHeight + 2) * 2, g, col);
			}
		}
		// Four rotations of three cells in a line plus one beside the middle: rotation 0 puts
		// (1,0) above a row of three, rotation 2 puts (1,1) below one.
		if(type == 3)
		{
			if(rot == 0)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + (blockWidth+2) * 2, y + blockHeight + 2, g, col);
			}
			if(rot == 1)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2,  y + (blockHeight + 2) * 2, g, col);
			}
			if(rot == 2)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x, y, g, col);
				drawBlock(x + (blockWidth+2) * 2, y, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
			}
			if(rot == 3)
			{
				drawBlock(x + blockWidth + 2, y + (blockHeight + 2), g, col);
				drawBlock(x, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x, y + (blockHeight + 2) * 2, g, col);
			}
		}
		// Rotation 0 is a column of four cells and rotation 1 a row of four, giving the 1 by 4 and
		// 4 by 1 bounding boxes.
		if(type == 4)
		{
			if(rot == 0)
			{
				drawBlock(x, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x, y + (blockHeight + 2) * 2, g, col);
				drawBlock(x, y + (blockHeight + 2) * 3, g, col);
			}
			if(rot == 1)
			{
				drawBlock(x, y, g, col);
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x + (blockWidth + 2) * 2, y, g, col);
				drawBlock(x + (blockWidth + 2) * 3, y, g, col);
			}
		}
		// Rotation 0 fills (1,0), (1,1), (1,2), (0,2); rotation 1 fills (0,0), (1,0), (2,0),
		// (2,1).
		if(type == 5)
		{
			if(rot == 0)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + (blockHeight + 2) * 2, g, col);
				drawBlock(x, y + (blockHeight + 2) * 2, g, col);
			}
			if(rot == 1)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x, y, g, col);
				drawBlock(x + (blockWidth+2) * 2, y + blockHeight + 2, g, col);
				drawBlock(x + (blockWidth + 2) * 2, y, g, col);
			}
			if(rot == 2)
			{
				drawBlock(x + blockWidth + 2, y,g, col);
				drawBlock(x, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x, y + (blockHeight + 2) * 2, g, col);
			}
			if(rot == 3)
			{
				drawBlock(x + blockWidth + 2, y + (blockHeight + 2), g, col);
				drawBlock(x, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x + (blockWidth + 2) * 2, y + blockHeight + 2, g, col);
			}
		}
		// Rotation 0 fills (0,0), (0,1), (0,2), (1,2); rotation 1 fills (2,0), (0,1), (1,1),
		// (2,1).
		if(type == 6)
		{
			if(rot == 0)
			{
				drawBlock(x, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x, y + (blockHeight + 2) * 2, g, col);
				drawBlock(x + blockWidth + 2, y + (blockHeight + 2) * 2, g, col);
			}
			if(rot == 1)
			{
				drawBlock(x + (blockWidth + 2) * 2, y, g, col);
				drawBlock(x, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + (blockWidth + 2) * 2, y + blockHeight + 2, g, col);
			}
			if(rot == 2)
			{
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x, y, g, col);
				drawBlock(x + blockWidth + 2, y + blockHeight + 2, g, col);
				drawBlock(x + blockWidth + 2, y + (blockHeight + 2) * 2, g, col);
			}
			if(rot == 3)
			{
				drawBlock(x, y + (blockHeight + 2), g, col);
				drawBlock(x, y, g, col);
				drawBlock(x + blockWidth + 2, y, g, col);
				drawBlock(x + (blockWidth + 2) * 2, y, g, col);
			}
		}
	}
	
	/**
	 * Paints one cell in two shades chosen by col: a filled rectangle, then an outline and a 2 by
	 * 2 dot at the centre. A col outside 0 to 9 matches no case and draws with whatever colour g
	 * already had.
	 */
	private void drawBlock(int x, int y, Graphics g, int col)
	{
		if(col == 0)
			g.setColor(863462997);
		if(col == 1)
			g.setColor(-2280653);
		if(col == 2)
			g.setColor(-13378253);
		if(col == 3)
			g.setColor(-13421603);
		if(col == 4)
			g.setColor(-14518119);
		if(col == 5)
			g.setColor(-2236963);
		if(col == 6)
			g.setColor(-1772770);
		if(col == 7)
			g.setColor(-1798129);
		if(col == 8)
			g.setColor(-7726954);
		if(col == 9)
			g.setColor(-6143425);
		
		g.fillRect(x, y, blockWidth, blockHeight);
		
		//Outline and centre dot in a lighter shade
		if(col == 0)
			g.setColor(1436125303);
		if(col == 1)
			g.setColor(-43691);
		if(col == 2)
			g.setColor(-13369549);
		if(col == 3)
			g.setColor(-13421569);
		if(col == 4)
			g.setColor(-12281157);
		if(col == 5)
			g.setColor(-1);
		if(col == 6)
			g.setColor(-592577);
		if(col == 7)
			g.setColor(-609745);
		if(col == 8)
			g.setColor(-5489992);
		if(col == 9)
			g.setColor(-3906465);
		
		// drawRect covers blockWidth + 1 pixels, so with the cell pitch of blockWidth + 2 one
		// pixel of background stays between neighbours.
		g.drawRect(x, y, blockWidth, blockHeight);
		// With blockWidth 14 and blockHeight 10 the dot covers x + 6 to x + 7 and y + 4 to y + 5.
		g.fillRect(x + blockWidth / 2 - 1, y + blockHeight / 2 - 1, 2, 2);
	}
	
	/**
	 * Number of distinct rotations for a type, used to wrap the rotation index in keyPressed; an
	 * unmatched type gives 0.
	 */
	private int getMostRotations(int type)
	{
		int rotations = 0;
		//Find out what piece it is
		if(type == 0)
			rotations = 1;
		if(type == 1)
			rotations = 2;
		if(type == 2)
			rotations = 2;
		if(type == 3)
			rotations = 4;
		if(type == 4)
			rotations = 2;
		if(type == 5)
			rotations = 4;
		if(type == 6)
			rotations = 4;
		return rotations;
	}
	
	/**
	 * Bounding-box width in cells for a type and rotation, matching the columns drawPiece uses; an
	 * unmatched pair gives 0.
	 */
	private int getPieceWidth(int type, int rot)
	{
		int pieceWidth = 0;
		//Find out what piece it is
		if(type == 0 && rot == 0)
			pieceWidth = 2;
		if(type == 1)
		{
			if(rot == 0)
				pieceWidth = 3;
			if(rot == 1)
				pieceWidth = 2;
		}
		if(type == 2)
		{
			if(rot == 0)
				pieceWidth = 3;
			if(rot == 1)
				pieceWidth = 2;
		}
		if(type == 3)
		{
			if(rot == 0)
				pieceWidth = 3;
			if(rot == 1)
				pieceWidth = 2;
			if(rot == 2)
				pieceWidth = 3;
			if(rot == 3)
				pieceWidth = 2;
		}
		if(type == 4)
		{
			if(rot == 0)
				pieceWidth = 1;
			if(rot == 1)
				pieceWidth = 4;
		}
		if(type == 5)
		{
			if(rot == 0)
				pieceWidth = 2;
			if(rot == 1)
				pieceWidth = 3;
			if(rot == 2)
				pieceWidth = 2;
			if(rot == 3)
				pieceWidth = 3;
		}
		if(type == 6)
		{
			if(rot == 0)
				pieceWidth = 2;
			if(rot == 1)
				pieceWidth = 3;
			if(rot == 2)
				pieceWidth = 2;
			if(rot == 3)
				pieceWidth = 3;
		}
		return pieceWidth;
	}
	
	/**
	 * Bounding-box height in cells for a type and rotation, matching the rows drawPiece uses; an
	 * unmatched pair gives 0.
	 */
	private int getPieceHeight(int type, int rot)
	{
		int pieceHeight = 0;
		//Find out what piece it is
		if(type == 0 && rot == 0)
			pieceHeight = 2;
		if(type == 1)
		{
			if(rot == 0)
				pieceHeight = 2;
			if(rot == 1)
				pieceHeight = 3;
		}
		if(type == 2)
		{
			if(rot == 0)
				pieceHeight = 2;
			if(rot == 1)
				pieceHeight = 3;
		}
		if(type == 3)
		{
			if(rot == 0)
				pieceHeight = 2;
			if(rot == 1)
				pieceHeight = 3;
			if(rot == 2)
				pieceHeight = 2;
			if(rot == 3)
				pieceHeight = 3;
		}
		if(type == 4)
		{
			if(rot == 0)
				pieceHeight = 4;
			if(rot == 1)
				pieceHeight = 1;
		}
		if(type == 5)
		{
			if(rot == 0)
				pieceHeight = 3;
			if(rot == 1)
				pieceHeight = 2;
			if(rot == 2)
				pieceHeight = 3;
			if(rot == 3)
				pieceHeight = 2;
		}
		if(type == 6)
		{
			if(rot == 0)
				pieceHeight = 3;
			if(rot == 1)
				pieceHeight = 2;
			if(rot == 2)
				pieceHeight = 3;
			if(rot == 3)
				pieceHeight = 2;
		}
		return pieceHeight;
	}

	/**
	 * One game tick: requests a repaint, applies gravity when go is true, restarts the game if the
	 * top row is occupied, then waits 1 ms. There is no loop here, so the piece falls only as
	 * often as advance is called.
	 */
	void advance() 
	{
		try
		{
			// Any exception from repaint is swallowed so the rest of the tick still runs.
			repaint(0,0,this.getWidth(),this.getHeight());
		}
		
		catch(Exception repaintEx)
		{
		}
		//Handle hitting the bottom of the game board here
		if(go)
		{
			//If the timer expires drop the piece
			if(System.currentTimeMillis() - curPieceDropTime >= (1000 - level * 80) || (fastDrop && (System.currentTimeMillis() - curPieceDropTime >= 50L)))
			{
				// The enclosing test steps once 1000 - level * 80 ms have passed: 920 ms at level
				// 1 and 600 ms at level 5; from level 13 the interval is negative, so every call
				// steps. Holding GAME_A steps after 50 ms. checkbelow returning true means a cell
				// under the piece is taken, so the piece lands instead of moving.
				if(checkbelow())
				{
					// Has to run before the current piece fields are replaced, because it writes
					// the cells from them.
					this.addPieceToBoard();
					//Since the piece was added to the board, get a new one
					curPieceType = nextPieceType;
					curPieceRotation = 0;
					curPieceColor = nextPieceColor;
					// Spawns around column 4: a 3-wide piece starts at column 3, a 1-wide piece at
					// column 4 and a 4-wide piece at column 2.
					curPieceX = 4 - (getPieceWidth(curPieceType, curPieceRotation) / 2);
					curPieceY = 0;
					
					//Get the next piece
					nextPieceColor = getRandomInt(10);
					nextPieceType = getRandomInt(7);
					nextPieceRotation = 0;
					
					// Restarting the timer gives the new piece a full interval before its first
					// step.
					curPieceDropTime = System.currentTimeMillis();
					// Landing adds 10 per level; checkLines then adds row bonuses and the level is
					// recomputed, so 23 total lines give level 3.
					score += (10 * (level));
					//check if any lines were broken
					checkLines();
					//One level per ten lines broken
					level = (lines / 10) + 1;
				}
				else
				{
					// No contact: the piece moves down one row and the interval starts again.
					curPieceY+=1;
					curPieceDropTime = System.currentTimeMillis();
				}
			}
			//See if the game should end
			for(int i = 0; i < numBlocksX; i++)
			{
				// Any settled cell in row 0 ends the game; newGame then clears the board, so later
				// iterations of this loop find row 0 empty.
				if(board[i] != 60)
				{
					//GAME OVER	:(
					this.newGame();
				}
			}
		}
		
		// wait must be called while holding this object's monitor or it throws
		// IllegalMonitorStateException; the 1 ms timeout returns without needing a notify.
		synchronized(this)
		{
			//give the cpu time
			try{ wait (1L); } catch(Exception e){}
		}
	}
	
	/**
	 * Scans rows top to bottom counting non-empty cells; a row with all 12 filled is removed by
	 * shifting everything above it down one row. After a shift, row y holds the old row y - 1,
	 * which was already scanned, so the scan simply continues with the next row.
	 */
	private void checkLines()
	{
		int lineBreakAmt = 0;
		int numLinesBroke = 0;
		//for each row
		for(int y = 0; y < numBlocksY; y++)
		{
			lineBreakAmt = 0;
			for(int x = 0; x < numBlocksX; x++)
			{
				if(board[x + y * numBlocksX] != 60)
				{
					lineBreakAmt++;
				}
			}
			//Check to see if that was a line break
			if(lineBreakAmt == numBlocksX)
			{
				numLinesBroke++;
				// Copies run backward from the last cell of row y to index numBlocksX, so each
				// cell is read before it is overwritten; clearing row 21 copies indices 263 down
				// to 12.
				for(int i = (y * numBlocksX) + numBlocksX - 1; i >= numBlocksX; i--)
				{
					//Bring all the objects down one space
					board[i] = board[i - numBlocksX];
				}
			}
		}
		// The bonus grows faster than the row count: at level 2 one row adds 400 and four rows add
		// 2000.
		if(numLinesBroke == 1)
			score += 200 * level;
		if(numLinesBroke == 2)
			score += 400 * level;
		if(numLinesBroke == 3)
			score += 750 * level;
		if(numLinesBroke == 4)
			score += 1000 * level;
		// The running total drives the level computed in advance.
		lines += numLinesBroke;
	}

	/**
	 * Each key changes the current piece tentatively and puts the old value back when
	 * checkOutOfBounds reports a blocked position, so a refused move leaves the piece where it
	 * was.
	 */
	public void keyPressed(int keyCode)
	{
		//GAME_A drops fast, GAME_B rotates, key codes 6 and 1 move right and left
		if(this.getGameAction(keyCode) == Canvas.GAME_A)
		{
			fastDrop = true;
		}
		
		if(this.getGameAction(keyCode) == Canvas.GAME_B)
		{
			//Rotate the piece 90 degrees
			int old = curPieceRotation;
			// Rotation steps downward and wraps: type 3 at rotation 0 goes to 3, while type 0 with
			// a single rotation stays at 0.
			curPieceRotation--;
			if(curPieceRotation < 0)
				curPieceRotation = getMostRotations(curPieceType) - 1;
			if(this.checkOutOfBounds())
			{
				curPieceRotation = old;
			}
			
		}
		// Raw key code 6 moves right and 1 moves left; these are compared directly rather than
		// through getGameAction.
		if(keyCode == 6)
		{
			int old = curPieceX;		
			curPieceX++;
			if(this.checkOutOfBounds())
			{
				curPieceX = old;
			}
		}
		if(keyCode == 1)
		{
			int old = curPieceX;		
			curPieceX--;
			if(this.checkOutOfBounds())
			{
				curPieceX = old;
			}
		}
	}
	
	/**
	 * Releasing GAME_A returns the drop interval to the level's normal timing.
	 */
	public void keyReleased(int keyCode)
	{
		//Bring the speed back to normal
		if(this.getGameAction(keyCode) == Canvas.GAME_A)
			fastDrop = false;
	}

	/**
	 * Returns true when the current piece at its current position and rotation would leave the
	 * columns or cover a non-empty cell. The column tests run first and the board is read only
	 * when they pass, so a negative column or one past 11 never becomes an index.
	 */
	private boolean checkOutOfBounds()
	{
		boolean blocked = false;
		// A 3-wide piece at column 10 reaches 13, which is more than 12, and is blocked; at column
		// 9 it just fits.
		if((curPieceX + this.getPieceWidth(curPieceType, curPieceRotation)) > numBlocksX)
			blocked = true;
		if(curPieceX < 0)
			blocked = true;
		if((curPieceX + this.getPieceHeight(curPieceType, curPieceRotation)) > (numBlocksY - 1))
			blocked = true;
		if(!blocked)
		{
			//Check to see if the piece overlaps anything on the board
			//Yes this seems to be a large brute force way to do this but it works :)
			if(curPieceType == 0 && curPieceRotation == 0)
			{
				// Each case tests the same four cells addPieceToBoard would write for that type
				// and rotation, and any one that is not 60 blocks the piece.
				if(board[curPieceX + curPieceY * numBlocksX] != 60)
					blocked = true;
				if(board[curPieceX + (curPieceY+1) * numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY+1) * numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceType == 1)
			{
				if(curPieceRotation == 0)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 1)
				{
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
			}
			if(curPieceType == 2)
			{
				if(curPieceRotation == 0)
				{
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 1)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
			}
			if(curPieceType == 3)
			{
				if(curPieceRotation == 0)
				{
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 1)
				{
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 2) * numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 2)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 3)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
			}
			if(curPieceType == 4)
			{
				if(curPieceRotation == 0)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 3)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 1)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 3) + curPieceY * numBlocksX] != 60)
						blocked = true;
				}
			}
			if(curPieceType == 5)
			{
				if(curPieceRotation == 0)
				{
					if(board[curPieceX + (curPieceY + 2) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 1)
				{
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 2)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 3)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
						blocked = true;
				}
			}
			if(curPieceType == 6)
			{
				if(curPieceRotation == 0)
				{
					if(board[(curPieceX + 1)  + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 1)
				{
					if(board[(curPieceX + 2) + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 2)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1)  + (curPieceY)* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
						blocked = true;
				}
				if(curPieceRotation == 3)
				{
					if(board[curPieceX + curPieceY * numBlocksX] != 60)
						blocked = true;
					if(board[curPieceX + (curPieceY + 1) * numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 1) + curPieceY* numBlocksX] != 60)
						blocked = true;
					if(board[(curPieceX + 2)  + curPieceY* numBlocksX] != 60)
						blocked = true;
				}
			}
		}
		return blocked;
	}
	
	/**
	 * Stamps the four cells of the current piece into board with its colour, using the same
	 * offsets as drawPiece so a landed piece looks as it did while falling; advance calls it only
	 * after checkbelow has reported contact.
	 */
	private void addPieceToBoard()
	{
		//Write the piece's blocks into the board
		//Yes this seems to be a large brute force way to do this but it works :)
		if(curPieceType == 0 && curPieceRotation == 0)
		{
			board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
			board[curPieceX + (curPieceY+1) * numBlocksX] = curPieceColor;
			board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
			board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
		}
		if(curPieceType == 1)
		{
			if(curPieceRotation == 0)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 1)
			{
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
		}
		if(curPieceType == 2)
		{
			if(curPieceRotation == 0)
			{
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 1)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
		}
		if(curPieceType == 3)
		{
			if(curPieceRotation == 0)
			{
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 1)
			{
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 2) * numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 2)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 3)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
		}
		if(curPieceType == 4)
		{
			if(curPieceRotation == 0)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 2)* numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 3)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 1)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 3) + curPieceY * numBlocksX] = curPieceColor;
			}
		}
		if(curPieceType == 5)
		{
			if(curPieceRotation == 0)
			{
				board[curPieceX + (curPieceY + 2) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 1)
			{
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + (curPieceY + 1) * numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 2)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 3)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] = curPieceColor;
			}
		}
		if(curPieceType == 6)
		{
			if(curPieceRotation == 0)
			{
				board[(curPieceX + 1)  + (curPieceY + 2)* numBlocksX] = curPieceColor;
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 1)
			{
				board[(curPieceX + 2) + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 2) + (curPieceY + 1) * numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 2)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[(curPieceX + 1)  + (curPieceY)* numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] = curPieceColor;
			}
			if(curPieceRotation == 3)
			{
				board[curPieceX + curPieceY * numBlocksX] = curPieceColor;
				board[curPieceX + (curPieceY + 1) * numBlocksX] = curPieceColor;
				board[(curPieceX + 1) + curPieceY* numBlocksX] = curPieceColor;
				board[(curPieceX + 2)  + curPieceY* numBlocksX] = curPieceColor;
			}	
		}
	}
	
	/**
	 * Returns true when the piece cannot go down a row: for each column of the piece it tests the
	 * cell just under that column's lowest block. The floor row 22 holds 0s, so a piece resting on
	 * it is blocked even on an empty board.
	 */
	private boolean checkbelow()
	{
		boolean blocked = false;
		//Check to see if the piece will hit anything in the steps below
		//Yes this seems to be a large brute force way to do this but it works :)
		if(curPieceType == 0 && curPieceRotation == 0)
		{
			if(board[curPieceX + (curPieceY+2) * numBlocksX] != 60)
				blocked = true;
			if(board[(curPieceX + 1) + (curPieceY+2) * numBlocksX] != 60)
				blocked = true;
		}
		if(curPieceType == 1)
		{
			if(curPieceRotation == 0)
			{
				// Column 0's lowest block is in row 0, so row 1 is tested there, while columns 1
				// and 2 reach row 1 and test row 2.
				if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 1)
			{
				if(board[curPieceX + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
		}
		if(curPieceType == 2)
		{
			if(curPieceRotation == 0)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 1)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
			}
		}
		if(curPieceType == 3)
		{
			if(curPieceRotation == 0)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 1)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 2)
			{
				if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 3)
			{
				if(board[curPieceX + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
		}
		if(curPieceType == 4)
		{
			if(curPieceRotation == 0)
			{
				// A vertical four-cell piece only needs its bottom cell tested: at curPieceY 18
				// that is row 22, the floor, so it lands filling rows 18 to 21.
				if(board[curPieceX + (curPieceY + 4)* numBlocksX] != 60)
					blocked = true;			
			}
			if(curPieceRotation == 1)
			{
				if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 3) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
			}
		}
		if(curPieceType == 5)
		{
			if(curPieceRotation == 0)
			{
				if(board[curPieceX + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 1)
			{
				if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 2)
			{
				if(board[curPieceX + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 3)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
		}
		if(curPieceType == 6)
		{
			if(curPieceRotation == 0)
			{
				if(board[curPieceX + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 1)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 2)
			{
				if(board[curPieceX + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 3)* numBlocksX] != 60)
					blocked = true;
			}
			if(curPieceRotation == 3)
			{
				if(board[curPieceX + (curPieceY + 2)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 1) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
				if(board[(curPieceX + 2) + (curPieceY + 1)* numBlocksX] != 60)
					blocked = true;
			}
		}
		return blocked;
	}
	
	/**
	 * Resets the counters, deals the current and next pieces and clears the board; it needs board
	 * and myRandom, which the first paint creates before calling it.
	 */
	public void newGame()
	{
		level = 1;
		lines = 0;
		score = 0;
		fastDrop = false;
		
		//Initialize the first piece
		curPieceColor = getRandomInt(10);
		curPieceType = getRandomInt(7);
		curPieceRotation = 0;
		// Uses the same centring rule as a spawn in advance.
		curPieceX = 4 - (getPieceWidth(curPieceType, curPieceRotation) / 2);
		curPieceY = 0;
		
		nextPieceColor = getRandomInt(10);
		nextPieceType = getRandomInt(7);
		nextPieceRotation = 0;
		
		// Starting the timer here gives the first piece a full interval before it drops.
		curPieceDropTime = System.currentTimeMillis();
		
		// Marks rows 0 to 23, indices 0 to 287, as empty, erasing every block from the last game.
		for(int i = 0; i < numBlocksX * (numBlocksY + 2); i++)
		{
			board[i] = 60;
		}
		//Fill the floor row below the board with colour 0
		for(int i = numBlocksX * numBlocksY; i < numBlocksX * numBlocksY + numBlocksX; i++)
		{
			// Row 22, indices 264 to 275, becomes the floor of 0s that checkbelow runs into.
			board[i] = 0;
		}
	}
	
	/**
	 * Returns a value from 0 to upper - 1: nextInt can be negative and Java's % keeps the sign of
	 * the dividend, so -13 % 10 = -3 is shifted to 7. upper must be positive, since 0 throws
	 * ArithmeticException.
	 */
	public int getRandomInt(int upper)
	{
		int retVal = 0;
		//The seed is based off the ticks
		retVal = myRandom.nextInt() % upper;
		if(retVal < 0)
			retVal += upper;
		return retVal;
	}
}
