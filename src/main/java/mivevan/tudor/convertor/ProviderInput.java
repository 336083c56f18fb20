package mivevan.tudor.convertor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import mivevan.tudor.convertor.provider.ConvertProvider;

/**
 * The form which is used to input values for a specific convertor
 **/
public class ProviderInput extends Form implements CommandListener {

    /**
     * The provider which converts the data from this screen
     **/
    protected ConvertProvider conv = null;

    /**
     * The fields where the data is input
     **/
    protected TextField[] inputs = null;

    /**
     * The current control from which the data has come
     **/
    protected int currCtrl = -1;

    /**
     * Maximum number of characters to show on a display screen
     **/
    public static int MAX_CHARS = 20;

    /**
     * The number of decimals to retain while converting
     **/
    public static int MAX_DECIMALS = 10;

    /**
     * Power of ten computed from the number of decimals
     **/
    protected double mask;

    /**
     * The listener which will modify the input fields for the convertors
     **/
    protected ItemStateListener stateLsnr;

    /**
     * Creates a new provider input screen
     **/
    public ProviderInput() {
        // The title is reset to this same text when the provider is cleared in updateFields.
        super("Convertor");
        // Runs before any field exists, so mask is ready from construction; mask is not read
        // anywhere else.
        setDecimals(MAX_DECIMALS);
        setCommandListener(this);

        stateLsnr = new CheckState();
        setItemStateListener(stateLsnr);

        addCommand(new Command("Close", Command.EXIT, 1));
    }

    /**
     * Sets the number of decimals
     **/
    protected void setDecimals(int decimals) {
        // With 10 decimals the loop leaves mask at 10^10; with 0 or a negative count it stays 1.
        mask = 1;
        for (int i = 0; i < decimals; i++) {
            mask *= 10;
        }
    }

    /**
     * Truncates a string in order to fit into the visible screen
     **/
    protected String truncate(String s) {
        if (s == null) {
            return null;
        }

        if (s.length() > MAX_CHARS) {
            // Keeps MAX_CHARS - 4 characters and adds three dots, so a 25 character string becomes
            // 19 characters.
            s = s.substring(0, MAX_CHARS - 4) + "...";
        }

        return s;
    }

    /**
     * Formats a value in order to match the given parameters
     **/
    protected String format(double v) {
        if (v == 0) {
            return "0";
        }

        // Past the long range the cast would clamp, so the value keeps its exponent and the
        // mantissa is cut to fit the screen.
        if (Math.abs(v) >= Long.MAX_VALUE) {
            String e = String.valueOf(v);
            int exp = e.indexOf('E');
            return e.substring(0, Math.min(exp, MAX_CHARS - e.length() + exp)) + e.substring(exp);
        }

        // The cast drops the fraction toward zero, so -2.75 gives -2 and a fraction of -0.75.
        long intPart = (long)v;
        String s = String.valueOf(intPart);
        if (v - intPart == 0) {
            return truncate(s);
        }

        s += '.';
        // Digits are limited by the space left on screen, so "12345." leaves 14 characters but
        // only 10 decimals are kept.
        int totalChars = Math.min(MAX_DECIMALS, MAX_CHARS - s.length());
        int written = 0;
        v -= intPart;
        // Each pass shifts one decimal digit left and removes it; binary rounding can leave a
        // nonzero remainder, so the count bound is what ends the loop.
        while ((v != 0) && (written < totalChars)) {
            v *= 10;
            // For negative values the digit and the remainder are negative too, so digits after
            // the point can show a minus sign.
            int digit = (int)v;
            s += String.valueOf(digit);
            v -= digit;
            written++;
        }

        return s;
    }

    /**
     * Sets the value converter to be used
     **/
    public void setProvider(ConvertProvider conv) {
        this.conv = conv;
        updateFields();
    }

    /**
     * Updates the fields displayed
     **/
    protected void updateFields() {
        // Clears the old items and the edited-field index before a new provider builds its fields,
        // so no stale index points into the new array.
        deleteAll();
        inputs = null;
        currCtrl = -1;
        if (conv == null) {
            setTitle("Convertor");
            return;
        }

        setTitle(conv.getName());
        String[] names = conv.getFieldNames();
        inputs = new TextField[names.length];
        for (int i = 0; i < names.length; i++) {
            // MAX_CHARS also caps how many characters the user can type into each field.
            inputs[i] = new TextField(names[i], "", MAX_CHARS, TextField.DECIMAL);
            append(inputs[i]);
        }
    }

    /**
     * Updates the values in the input fields
     **/
    protected void updateFieldValues() {
        double[] values = conv.getFieldValues();
        for (int i = 0; i < values.length; i++) {
            // The field being edited is skipped so its text is not reformatted while the user
            // types.
            if (i != currCtrl) {
                inputs[i].setString(format(values[i]));
            }
        }
    }

    /**
     * Processes the commands from the form
     **/
    public void commandAction(Command c, Displayable d) {
        if (d != this) {
            return;
        }

        // Only closing-style commands release the provider and close the screen; any other command
        // is ignored.
        if ((c.getCommandType() != Command.EXIT) &&
            (c.getCommandType() != Command.CANCEL) &&
            (c.getCommandType() != Command.OK) &&
            (c.getCommandType() != Command.STOP))
        {
            return;
        }

        // Clearing the provider empties the form, so reopening it starts with no old fields.
        setProvider(null);
        ConvertorMidlet.closeCurrentScreen();
    }

    /**
     * Checks changes in the item state
     **/
    class CheckState implements ItemStateListener {
        public void itemStateChanged(Item i) {
            if ((inputs == null) || (conv == null)) {
                return;
            }

            if (!(i instanceof TextField)) {
                return;
            }

            for (int idx = 0; idx < inputs.length; idx++) {
                if (inputs[idx] == i) {
                    double val = 0;
                    try {
                        // An empty field counts as zero, so deleting the text converts all the
                        // other fields from 0.
                        if (!"".equals(inputs[idx].getString())) {
                            val = Double.parseDouble(inputs[idx].getString());
                        }
                    } catch (NumberFormatException nfe) {
                        ConvertorMidlet.showMessage("Invalid Data",
                                                    "You must enter a valid number " +
                                                    "in this field!");
                        return;
                    }

                    // Set only after parsing succeeds, so invalid text leaves the last edited
                    // field as the one skipped.
                    currCtrl = idx;

                    try {
                        conv.setFieldValue(idx, val);
                    } catch (IllegalArgumentException iaex) {
                        ConvertorMidlet.showMessage("Wrong Data",
                                                    "Value " + val + " is not accepted " +
                                                    "in this field!");
                        // A rejected value leaves the other fields showing their previous values.
                        return;
                    }

                    updateFieldValues();
                    return;
                }
            }
        }
    }
}
