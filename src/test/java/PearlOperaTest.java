/*
 * The tests start the midlet headless, drive its screens by calling keyPressed with the key codes
 * of game actions, and poll the display until the expected screen class is current. Each test gets
 * a fresh main menu from start(), which sets the shared midlet field. Game tests overwrite the
 * board and next arrays of LCanvas, then move pearls by keys and check board, selection, score and
 * game over.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the real PearlOpera in MicroEmulator with no display, starting on its main menu
public class PearlOperaTest {

	private PearlOpera midlet;

	@Before
	public void start() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "PearlOpera" });
		midlet = (PearlOpera) MIDletBridge.getCurrentMIDlet();
		shown(MainMenu.class);
	}

	// Waits until the midlet shows a screen of the given class
	private <T> T shown(Class<T> type) throws InterruptedException {
		// Polls at most 50 times at 100 ms, about five seconds; if another screen is still shown,
		// Class.cast then throws ClassCastException.
		for (int i = 0; i < 50 && !type.isInstance(midlet.display.getCurrent()); i++)
			Thread.sleep(100);
		return type.cast(midlet.display.getCurrent());
	}

	// Presses the keys of the given game actions on the current screen
	private void press(int... actions) throws Exception {
		Canvas canvas = (Canvas) midlet.display.getCurrent();
		for (int action : actions)
			canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, canvas.getKeyCode(action));
	}

	private boolean ended() throws InterruptedException {
		// Gives the emulator 300 ms to end the midlet; after that the bridge no longer returns
		// this midlet.
		Thread.sleep(300);
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	@Test
	public void menuMovesAndOpensTheChosenItem() throws Exception {
		press(Canvas.UP, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertNotNull(shown(Audio.class));
	}

	@Test
	public void helpBackReturnsToANewMenu() throws Exception {
		MainMenu menu = shown(MainMenu.class);
		press(Canvas.DOWN, Canvas.FIRE);
		Help help = shown(Help.class);
		help.commandAction(new Command("Back", Command.BACK, 1), help);
		assertNotSame(menu, shown(MainMenu.class));
	}

	@Test
	public void audioSetsTheLevelOfLaterGames() throws Exception {
		press(Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		Audio audio = shown(Audio.class);
		Gauge gauge = (Gauge) audio.get(0);
		assertEquals(3, gauge.getValue());
		gauge.setValue(5);
		audio.commandAction(new Command("Ok", Command.OK, 1), audio);
		assertEquals(5, midlet.audioLevel);
		shown(MainMenu.class);
		press(Canvas.FIRE);
		assertEquals(5, shown(LCanvas.class).audioLevel);
	}

	@Test
	public void exitItemAndKeyEndTheMidlet() throws Exception {
		press(Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertTrue(ended());
		start();
		shown(MainMenu.class).keyPressed(-8);
		assertTrue(ended());
	}

	// Starts a game and leaves only the given pearls on the grid, as pairs of slot and colour
	private LCanvas game(int... pearls) throws Exception {
		press(Canvas.FIRE);
		LCanvas game = shown(LCanvas.class);
		// The fresh array drops the 3 pearls the constructor entered, but next is kept, so a move
		// still brings 3 pearls in.
		game.board = new int[81];
		for (int i = 0; i < pearls.length; i += 2)
			game.board[pearls[i]] = pearls[i + 1];
		return game;
	}

	private int pearls(LCanvas game) {
		int n = 0;
		for (int i = 0; i < 81; i++)
			n += game.board[i] == 0 ? 0 : 1;
		return n;
	}

	@Test
	public void aPearlMovesAndTheNextOnesEnter() throws Exception {
		press(Canvas.FIRE);
		LCanvas game = shown(LCanvas.class);
		assertEquals(3, pearls(game));
		game.board = new int[81];
		game.board[0] = 1;
		game.next = new int[] { 2, 2, 2 };
		// At slot 0, UP and LEFT are blocked by the cursor's edge checks, FIRE selects slot 0, and
		// RIGHT, NUM6 and NUM8 bring the cursor to 1, 2, then 11.
		press(Canvas.UP, Canvas.LEFT, Canvas.FIRE, Canvas.RIGHT);
		game.keyPressed(Canvas.KEY_NUM6);
		game.keyPressed(Canvas.KEY_NUM8);
		press(Canvas.FIRE);
		assertEquals(1, game.board[11]);
		assertEquals(0, game.board[0]);
		assertEquals(-1, game.selected);
		// The moved pearl plus the three entered from next gives 4, as no line of 5 forms.
		assertEquals(4, pearls(game));
	}

	@Test
	public void blockedMoveKeepsTheSelectionAndOwnSlotUndoesIt() throws Exception {
		LCanvas game = game(0, 1, 1, 2, 9, 3);
		// Slot 1 is taken, and slot 2 is unreachable because both neighbours of slot 0 hold
		// pearls, so the selection stays.
		press(Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE, Canvas.RIGHT, Canvas.FIRE);
		assertEquals(0, game.selected);
		press(Canvas.LEFT, Canvas.LEFT, Canvas.FIRE);
		assertEquals(-1, game.selected);
		assertEquals(3, pearls(game));
	}

	@Test
	public void linesOfFiveAreRemovedAndScored() throws Exception {
		LCanvas game = game(0, 1, 1, 1, 2, 1, 3, 1, 13, 1);
		game.cursor = 13;
		// The pearl from 13 goes up to 4, completing slots 0 to 4: five removed for 50 points,
		// then 3 pearls enter.
		press(Canvas.FIRE, Canvas.UP, Canvas.FIRE);
		assertEquals(50, game.score);
		assertEquals(3, pearls(game));
		game.board = new int[81];
		game.board[36] = game.board[28] = game.board[20] = game.board[12] = game.board[13] = 4;
		// The cursor is at 4 after the last move, so DOWN reaches 13, and moving that pearl to 4
		// ends the diagonal from 36, giving 50 more.
		press(Canvas.DOWN, Canvas.FIRE, Canvas.UP, Canvas.FIRE);
		assertEquals(100, game.score);
	}

	@Test
	public void fullGridEndsTheGameAndBackReturnsToTheMenu() throws Exception {
		LCanvas game = game();
		for (int i = 3; i < 81; i++)
			game.board[i] = (i % 9 + i / 9 * 3) % 7 + 1;
		game.cursor = 3;
		press(Canvas.FIRE, Canvas.LEFT, Canvas.FIRE);
		assertTrue(game.over);
		// Once over is set, keyPressed ignores cursor keys, so the cursor stays at 2.
		press(Canvas.RIGHT);
		assertEquals(2, game.cursor);
		game.keyPressed(-6);
		assertNotNull(shown(MainMenu.class));
	}
}
