/*
 * Draws a full-screen main menu on a canvas that a background thread repaints every 50 ms while
 * the running flag is set. Up and down keys move a highlight over four entries, and Fire clears
 * running and asks the MIDlet to show the chosen screen. The running flag is shared by the key
 * handler, the repaint loop and hideNotify. Clearing it ends the thread and lets hideNotify
 * release fonts, image and MIDlet references once the menu is left.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends Canvas implements Runnable {

	private PearlOpera midlet;
	private String items[];
	private int top;
	private int bottomY;
	private int selected;
	private Font unselectedFont;
	private Font selectedFont;
	private long sleepMillis;
	private Image coverImage;
	private int itemSpacing;
	private boolean running;

	public MainMenu(PearlOpera pearlOpera,Image cImage) {
		items = new String[] { "New Game", "Help","Audio", "Exit" };

		unselectedFont = Font.getFont(Font.FACE_MONOSPACE,
				Font.STYLE_BOLD, Font.SIZE_SMALL);

		selectedFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM);

		// Half the medium font height is used both as the gap between rows and as the padding
		// around the highlight.
		itemSpacing = selectedFont.getHeight() / 2;

		midlet = pearlOpera;

		sleepMillis = 50;
		running =true;
		coverImage=cImage;
		// Fixed bottom edge used for the background height, the menu layout and the Select label.
		bottomY =320;
		// The repaint thread starts as soon as the menu is constructed, and each new menu starts
		// its own.
		new Thread(this).start();

	}
	
	public void showNotify() {
		setFullScreenMode(true);
		// The block holds the four items plus one row for the Select label. With a 16 px font and
		// 8 px spacing it is 5*16 + 5*8 = 120, so top is 320 - 120 = 200 and the items start at y
		// 200, 224, 248 and 272.
		top = (items.length + 1 ) * selectedFont.getHeight()
				+ (items.length + 1) * itemSpacing;
		top = bottomY - top;
		// The highlight returns to New Game each time the menu is shown.
		selected = 0;
	}

	public void hideNotify() {
		// References are dropped only after a selection has stopped the loop. A hide while still
		// running keeps them, so paint can continue.
		if(!running){
		unselectedFont = null;
		selectedFont=null;
		midlet=null;
		coverImage=null;
		}
	}

	public void run(){
		while(running){

			// Wait until it is time to render the next frame.
			try {
				Thread.sleep(sleepMillis);
			} catch (InterruptedException e) {
			}

			// Repaint is requested from this thread every cycle until running becomes false.
			repaint();

		}
	}
	public void paint(Graphics g) {
		
		// Render green background
		g.setColor(0, 100, 0);
		g.fillRect(0, 0, getWidth(), bottomY);
		if (coverImage != null) {
			g.drawImage(coverImage, (this.getWidth() - coverImage.getWidth()) /2, 0, Graphics.TOP|Graphics.LEFT);
		}
		for (int i = 0; i < items.length; i++) {

			if (i == selected) {
				// Render a selected menu item
				// Render a white rounded rectangle behind the selected item

				g.setColor(255, 255, 255);
				// The rectangle starts half a spacing above the text and is one spacing taller
				// than the font, centring the text vertically.
				g.fillRoundRect(5, top + (i * (selectedFont.getHeight()+itemSpacing)) 
						-(itemSpacing / 2), this.getWidth()-30, selectedFont.getHeight()+ itemSpacing, 10, 10);
				// Render the selected item in black, with a bold font
				g.setColor(0, 0, 0);
				g.setFont(selectedFont);
				g.drawString(items[i], 10, top + (i * (selectedFont.getHeight()+itemSpacing)),Graphics.TOP|Graphics.LEFT);
			} else {
				// Render unselected menu item
				g.setColor(255, 255, 255);
				g.setFont(unselectedFont);
				// Row pitch always uses the selected font's height, so rows do not shift when the
				// highlight moves.
				g.drawString(items[i], 10, top + (i * (selectedFont.getHeight()+ itemSpacing)),Graphics.TOP|Graphics.LEFT);
			}
		}

		g.setColor(255, 255, 255);
		g.setFont(selectedFont);
		g.drawString("Select", getWidth() / 2, bottomY,
				Graphics.BOTTOM | Graphics.HCENTER);
	}

	public void keyPressed(int keyCode) {

		// Key code -8 stops the repaint loop and exits the application directly.
		if (keyCode == -8) {
			running=false;
			midlet.exitApp();
		}
		System.gc();

		if (getGameAction(keyCode) == Canvas.UP)

			selected = Math.max(0, --selected);

		if (getGameAction(keyCode) == Canvas.DOWN)

			selected = Math.min(3, ++selected);

		if (getGameAction(keyCode) == Canvas.FIRE) {

			// A menu item was selected.
			switch (selected) {
			case 0:
				// Start a new game
				
				running=false;
				midlet.displayGame();
				break;
			case 1:
				// Show the help screen
				running=false;
				midlet.displayHelp();
				break;
			case 2:
				// Show the volume settings
				running=false;
				midlet.displayAudio();
				break;
			case 3:
				// Exit the program
				running=false;
				midlet.exitApp();
				break;
			}

		}

	}
}
