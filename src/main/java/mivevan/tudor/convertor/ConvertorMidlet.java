package mivevan.tudor.convertor;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import mivevan.tudor.convertor.provider.ConvertProvider;
import mivevan.tudor.convertor.provider.VolumeConvertor;

/**
 * The MIDlet which shows the convertors and opens the chosen one
 **/
public class ConvertorMidlet extends MIDlet implements CommandListener {

    /**
     * The running MIDlet, used by the static calls of the screens
     **/
    protected static ConvertorMidlet instance = null;

    /**
     * The convertors shown on the select screen
     **/
    protected ConvertProvider[] providers = { new VolumeConvertor() };

    /**
     * The screen where a convertor is selected
     **/
    protected List select;

    /**
     * The form where the values of the selected convertor are input
     **/
    protected ProviderInput input = new ProviderInput();

    /**
     * The command which ends the MIDlet
     **/
    protected Command exitCmd = new Command("Exit", Command.EXIT, 1);

    /**
     * The command which shows the description of the selected convertor
     **/
    protected Command infoCmd = new Command("Info", Command.SCREEN, 2);

    /**
     * Creates the select screen
     **/
    public ConvertorMidlet() {
        // Set before anything else, because closeCurrentScreen and showMessage are static and
        // reach the display only through this field.
        instance = this;
        select = new List("Convertor", List.IMPLICIT);
        for (int i = 0; i < providers.length; i++) {
            Image img = null;
            try {
                // A missing image resource throws IOException; img then stays null and the list
                // entry is added with text only.
                img = Image.createImage(providers[i].getImageName());
            } catch (IOException ioe) {
                // The convertor is listed without an image
            }
            // Entries are appended in the order of providers, so a list index is also an index
            // into providers.
            select.append(providers[i].getName(), img);
        }

        select.addCommand(exitCmd);
        select.addCommand(infoCmd);
        select.setCommandListener(this);
    }

    /**
     * Shows the select screen, unless a screen is already shown
     **/
    protected void startApp() {
        // startApp runs again when a paused MIDlet resumes; checking for a current screen keeps
        // the user on the screen they were on.
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(select);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Processes the commands from the select screen
     **/
    public void commandAction(Command c, Displayable d) {
        // The selected index is read first because both Select and Info act on the highlighted
        // convertor.
        ConvertProvider conv = providers[select.getSelectedIndex()];
        if (c == List.SELECT_COMMAND) {
            input.setProvider(conv);
            Display.getDisplay(this).setCurrent(input);
        } else if (c == infoCmd) {
            showMessage(conv.getName(), conv.getInfo());
        } else if (c == exitCmd) {
            // notifyDestroyed does not call destroyApp itself, so cleanup must run before it.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * Closes the current screen and shows the select screen again
     **/
    public static void closeCurrentScreen() {
        Display.getDisplay(instance).setCurrent(instance.select);
    }

    /**
     * Shows a message over the current screen, which is shown again when the
     * message is dismissed
     **/
    public static void showMessage(String title, String text) {
        Alert alert = new Alert(title, text, null, AlertType.INFO);
        alert.setTimeout(Alert.FOREVER);
        Display display = Display.getDisplay(instance);
        // With a FOREVER timeout the alert stays until the user dismisses it, and the display then
        // returns to the screen that was current.
        display.setCurrent(alert, display.getCurrent());
    }
}
