import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class LCanvas extends Canvas implements CommandListener {

	private PearlOpera midlet;
	private Command backCommand;
	private Image ballsSprite;
	private Image moveCursor;
	private Image selectCursor;
	private Image grid;
	int audioLevel; // the Audio gauge, 0 to 5
	private Random random;
	private int size; // side of a slot and of a pearl's frame
	private int colours; // one frame of the sprite per colour
	int board[]; // the 9x9 slots, row by row: 0 is empty, else a colour from 1
	int next[]; // the 3 pearls shown in the top left corner
	int cursor; // slot under the move cursor
	int selected; // slot of the selected pearl, -1 while none is
	int score;
	boolean over;

	public LCanvas(PearlOpera pearlOpera, Image balls, Image mCursor, Image sCursor, Image gridImage, int level) {
		midlet = pearlOpera;
		ballsSprite = balls;
		moveCursor = mCursor;
		selectCursor = sCursor;
		grid = gridImage;
		audioLevel = level;
		size = ballsSprite.getHeight();
		colours = ballsSprite.getWidth() / size;
		random = new Random();
		board = new int[81];
		next = new int[3];
		selected = -1;
		// The first 3 pearls enter at once and the next 3 are shown
		enterPearls();
		enterPearls();
		backCommand = new Command("Back", Command.BACK, 1);
		this.addCommand(backCommand);
		this.setCommandListener(this);
		// Draw on the whole 240x320 screen, as MainMenu does
		setFullScreenMode(true);
	}

	// Counts the empty slots of the grid
	private int free() {
		int n = 0;
		for (int i = 0; i < 81; i++) {
			if (board[i] == 0)
				n++;
		}
		return n;
	}

	// Puts the shown pearls into random empty slots and shows 3 new ones
	private void enterPearls() {
		for (int i = 0; i < 3; i++) {
			// On the first call next is all zeros, so no pearl enters and only the 3 shown pearls
			// are drawn.
			if (next[i] != 0 && free() > 0) {
				int k = random.nextInt(free());
				int slot = 0;
				// Walks to the k-th empty slot, counting from 0. With empty slots 2, 5 and 7 and k
				// = 1, it stops at 5. It always stops, since k is below free().
				while (board[slot] != 0 || k-- > 0)
					slot++;
				board[slot] = next[i];
			}
			next[i] = 1 + random.nextInt(colours);
		}
		removeLines();
		// The game is over only if the grid is still full after lines are removed.
		over = free() == 0;
	}

	// Removes every line of 5 or more pearls of one colour, scores it and plays a tone
	private void removeLines() {
		int dx[] = { 1, 0, 1, 1 };
		int dy[] = { 0, 1, 1, -1 };
		boolean line[] = new boolean[81];
		for (int i = 0; i < 81; i++) {
			for (int d = 0; d < 4; d++) {
				int n = 0;
				// Counts the run of board[i]'s colour from slot i in direction d. Only dy can be
				// negative, so x never drops below 0.
				for (int x = i % 9, y = i / 9; board[i] != 0 && x < 9 && y >= 0 && y < 9
						&& board[y * 9 + x] == board[i]; x += dx[d], y += dy[d])
					n++;
				// One step in the index is dy*9+dx, so up-right is -8. Slots shared by crossing or
				// overlapping runs are marked once and scored once.
				for (int k = 0; n >= 5 && k < n; k++)
					line[i + k * (dy[d] * 9 + dx[d])] = true;
			}
		}
		int removed = 0;
		for (int i = 0; i < 81; i++) {
			if (line[i]) {
				board[i] = 0;
				removed++;
			}
		}
		if (removed > 0) {
			// 10 points per removed pearl, so a line of 5 gives 50.
			score += removed * 10;
			try {
				// The volume is 0 to 100 for an audio level of 0 to 5. A missing tone does not
				// stop the game.
				Manager.playTone(72, 200, audioLevel * 20);
			} catch (MediaException e) {
			}
		}
	}

	// Tells whether slot (x,y) leads through empty slots to the selected pearl
	private boolean reach(int x, int y, boolean seen[]) {
		if (x < 0 || x > 8 || y < 0 || y > 8 || seen[y * 9 + x])
			return false;
		seen[y * 9 + x] = true;
		// Searches from the target slot towards the selected pearl. The seen marks end the
		// recursion, and the selected slot counts as reached though it is full.
		return y * 9 + x == selected || board[y * 9 + x] == 0 && (reach(x - 1, y, seen)
				|| reach(x + 1, y, seen) || reach(x, y - 1, seen) || reach(x, y + 1, seen));
	}

	private void drawPearl(Graphics g, int colour, int x, int y) {
		if (colour != 0)
			g.drawRegion(ballsSprite, (colour - 1) * size, 0, size, size, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void paint(Graphics g) {
		// Centres the grid and leaves one pearl row and 4 pixels above it for the score and the
		// next pearls.
		int left = (getWidth() - 9 * size) / 2;
		int top = size + 4;

		// Render black background, the score and the next pearls in the top left corner
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.drawString("Score " + score, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
		for (int i = 0; i < 3; i++)
			drawPearl(g, next[i], i * size, 0);

		// Render the grid, its pearls and the cursors
		g.drawImage(grid, left, top, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < 81; i++)
			drawPearl(g, board[i], left + i % 9 * size, top + i / 9 * size);
		if (selected >= 0)
			g.drawImage(selectCursor, left + selected % 9 * size, top + selected / 9 * size, Graphics.TOP | Graphics.LEFT);
		g.drawImage(moveCursor, left + cursor % 9 * size, top + cursor / 9 * size, Graphics.TOP | Graphics.LEFT);

		g.drawString(over ? "Game Over, score " + score : selected < 0 ? "Select" : "Move To", getWidth() / 2, getHeight(),
				Graphics.BOTTOM | Graphics.HCENTER);
		g.drawString("Back", 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
	}

	public void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// On a full screen Canvas the left soft key, where Back stands, comes as a key
		if (keyCode == -6)
			commandAction(backCommand, this);
		if (!over) {
			// Slots 0 to 8 are the top row and 72 to 80 the bottom one.
			if ((action == Canvas.UP || keyCode == KEY_NUM2) && cursor > 8)
				cursor -= 9;
			if ((action == Canvas.DOWN || keyCode == KEY_NUM8) && cursor < 72)
				cursor += 9;
			if ((action == Canvas.LEFT || keyCode == KEY_NUM4) && cursor % 9 > 0)
				cursor--;
			if ((action == Canvas.RIGHT || keyCode == KEY_NUM6) && cursor % 9 < 8)
				cursor++;
			if (action == Canvas.FIRE) {
				if (selected < 0) {
					// Select the pearl under the cursor
					if (board[cursor] != 0)
						selected = cursor;
				} else if (cursor == selected) {
					// Undo the selection
					selected = -1;
				} else if (board[cursor] == 0 && reach(cursor % 9, cursor / 9, new boolean[81])) {
					// Move the pearl, then the next pearls enter
					board[cursor] = board[selected];
					board[selected] = 0;
					selected = -1;
					// The moved pearl's line goes first, so the entering pearls can take its
					// slots.
					removeLines();
					enterPearls();
				}
			}
		}
		repaint();
	}

	public void commandAction(Command cmd, Displayable displayable) {
		if (cmd.getCommandType() == Command.BACK) {
			midlet.displayMenu();
		}
	}

}
