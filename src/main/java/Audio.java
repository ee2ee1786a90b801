/*
 * Shows a form with one editable volume gauge (0 to 5), initialised from the MIDlet's shared
 * audioLevel. Choosing Ok writes the gauge value back to audioLevel and returns to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;

public class Audio extends Form implements CommandListener {

	private PearlOpera midlet;
	
	private Command okCommand;
	private Gauge volumeGauge;

	public Audio(PearlOpera pearlOpera) {
		super("Volume Level");
		okCommand = new Command("Ok",Command.OK,1);
		midlet = pearlOpera;
		// The gauge is interactive with a maximum of 5; its initial value of 0 is replaced at once
		// by the stored level.
		volumeGauge = new Gauge("Volume",true,5,0);
		volumeGauge.setValue(midlet.audioLevel);
		volumeGauge.setLayout(Item.LAYOUT_CENTER);
		this.append(volumeGauge);
		this.addCommand(okCommand);
		this.setCommandListener(this);
	}

	public void commandAction(Command cmd, Displayable displayable) {
		if (cmd.getCommandType()==Command.OK){
			// The level is saved only on Ok, and it reaches a game only when displayGame next
			// builds one.
			midlet.audioLevel=volumeGauge.getValue();
			midlet.displayMenu();
		}

	}

}
