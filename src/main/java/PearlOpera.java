/*
 * Runs the game as a MIDlet: it loads the shared images once, owns the Display and switches
 * between menu, game, help and audio screens. Each display method builds a new screen object,
 * drops its reference to the menu and makes the new screen current. audioLevel starts at 3 and is
 * written by the Audio form. Its value is handed to each new game canvas when the game is created.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class PearlOpera extends MIDlet {

	public Display display; // Display object for this midlet
	public  int audioLevel;
	private boolean started = false; // Indicates whether the midlet has been started
	private MainMenu menu;
	private LCanvas game;
	private Help help;
	private Audio audio;
	private Image cover;
	private Image ballsSprite;
	private Image moveCursor;
	private Image selectCursor;
	private Image grid;

	public PearlOpera() {
		audioLevel=3;
		// Any loading failure is swallowed, leaving that image and any not yet loaded as null.
		// MainMenu checks its cover for null before drawing it.
		try {
			cover = Image.createImage("/cover.png");
			ballsSprite = Image.createImage("/ballssprite.png");
			moveCursor = Image.createImage("/MoveCursor.png");
			selectCursor = Image.createImage("/SelectCursor.png");
			grid = Image.createImage("/grid.png");
		} catch (Exception e) {
		}
	}

	public void startApp() {

		// The guard keeps a resume after pause from rebuilding the display and menu.
		if (!started) {
			display = Display.getDisplay(this);
			displayMenu();
			started = true;
		}
	}

	public void pauseApp() {
	// Pauses the midlet
	}

	public void destroyApp(boolean unconditional) {
	// Ending the midlet
	}

	public void displayMenu() {
		if (game!=null) {
			
			game = null;
		}
		help = null;
		audio = null;
			// A new menu, with its own repaint thread, is built on every return to the menu.
			menu = new MainMenu(this,cover);
			try {
				Thread.sleep(33);
			} catch (InterruptedException e) {
				// Do nothing
			}
			display.setCurrent(menu);
	}

	public void displayGame() {
		if (menu!=null) {
			menu = null;
		}
		System.gc();
		// audioLevel is an int, so the game receives its current value; later changes reach only
		// the next game.
		game = new LCanvas(this,ballsSprite,moveCursor,selectCursor,grid,audioLevel);
		display.setCurrent(game);
	}

	public void displayHelp() {
		if (menu!=null) {
			menu=null;
		}
		help = new Help(this);
		display.setCurrent(help);
	}

	public void displayAudio() {
		if (menu!=null) {
			menu=null;
		}
		audio = new Audio(this);
		display.setCurrent(audio);
	}

	public void exitApp() {
		if (menu!=null) {
			menu=null;
		}
		// Image references are released before the MIDlet reports itself destroyed.
		grid=null;
		selectCursor = null;
		moveCursor = null;
		ballsSprite= null;
		cover = null;
		destroyApp(true);
		notifyDestroyed();
	}
}
