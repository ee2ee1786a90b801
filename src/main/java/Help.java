/*
 * Builds a static help screen of three text blocks explaining the goal, the controls and the
 * rules, with a single Back command. Back hands control to the MIDlet's displayMenu, which builds
 * a fresh main menu and drops its reference to this form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class Help extends Form implements CommandListener {
	
	private Command backCommand;
	private PearlOpera midlet;

	public Help(PearlOpera pearlOpera) {
		super("Help");
		midlet = pearlOpera;
		backCommand = new Command("Back",Command.BACK,1);
		// A null label makes each StringItem show only its text, so the three blocks read as plain
		// paragraphs.
		StringItem goalText = new StringItem(null,"Goal: Arrange 5 or more pearls of the same color consecutively in vertical, diagonal or horizontal lines. Points are scored in proportion to length of a line. ");
		StringItem controlsText = new StringItem(null,"Use Scroll keys or keys 2,4,6,8 to move cursor. To move a pearl first bring the cursor over it and choose 'Select'. Move cursor to destination and choose 'Move To'. To undo selection, bring cursor back to original cell and choose 'Move To'. A move is possible only if the pearl can be moved in a set of horizontal and vertical moves through empty slots in the grid to the destination. ");
		StringItem rulesText = new StringItem(null, "The 3 pearls in the top left corner enter the grid after each move. The game ends when all slots in the grid are full");
		this.append(goalText);
		this.append(controlsText);
		this.append(rulesText);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public void commandAction(Command cmd, Displayable displayable) {
		// Back is the only command added, so this is the only type that needs handling.
		if (cmd.getCommandType()==Command.BACK){
			midlet.displayMenu();
		}

	}

}
